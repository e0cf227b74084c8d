package goal.checkin

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter
import app.search.BaseView

class CheckInPresenter(context: Context) : BasePresenter<BaseView>() {
    lateinit var dataManager: DataManager
}
