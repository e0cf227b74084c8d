package app.selection.member

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter
import io.reactivex.disposables.Disposable

class MembersPresenter(context: Context) : BasePresenter<MembersView>() {

  /**
   * Set in MembersObserver.onSubscribe; reading it before that throws.
   */
  lateinit var disposable: Disposable

  lateinit var repository: DataManager
}
