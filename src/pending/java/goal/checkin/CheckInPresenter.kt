package goal.checkin

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter

class CheckInPresenter(context: Context) : BasePresenter<Any>() {
    lateinit var dataManager: DataManager
}
