package app.selection.member

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter
import io.reactivex.disposables.Disposable

class MembersPresenter(context: Context) : BasePresenter<MembersView>() {

  /**
   * Set in MembersObserver.onSubscribe; null before the first fetch.
   */
  var disposable: Disposable? = null

  lateinit var repository: DataManager
}
