/*
 * Handles a group-member fetch. It registers its subscription with the presenter and reports
 * errors to the view. On success it shows every member except the current user.
 */
package app.selection.member

import app.config.UserConfigManager
import app.search.BasePresenter
import app.util.AppUtils
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.disposables.Disposable
import com.norsalor.altmessenger.data.entity.ResGroupMember
import java.security.SecureRandom

class MembersObserver(val presenter: MembersPresenter, view: BasePresenter<*>) : BaseObserver<Any>(view) {

  override fun onSubscribe(d: Disposable) {
    basePresenter.disposables.add(d)
    // Also stored on the presenter, which holds only the latest subscription, since each call
    // overwrites it.
    presenter.disposable = d
  }

  override fun onError(e: Throwable) {
    Logger.logError(e)
    presenter.view.showError()
  }

  override fun onNext(t: Any) {
    val members = t as ArrayList<ResGroupMember>
    val memberList = ArrayList<ResGroupMember>()

    // An empty response still reaches showMembers, as an empty list.
    if (!members.isEmpty()) {
      val rand = SecureRandom()
      val username = UserConfigManager.username

      // Skip the current user and give every other member a random color.
      members.forEach {
        val jid = it.userId

        if (jid != username) {
          // This overwrites colorCode on the incoming objects themselves, not on copies.
          it.colorCode = AppUtils.pickRandomString(rand)
          memberList.add(it)
        }
      }
    }
    presenter.view.showMembers(memberList)
  }
}
