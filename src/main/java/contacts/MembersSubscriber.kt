/*
 * Shows fetched group members with their selection state restored and fresh colours. It also keeps
 * the subscription so the presenter can cancel it. When the list is empty and a group jid was
 * given, it opens that group's chat after showing the empty list.
 */
package contacts

import app.search.BasePresenter
import app.util.AppUtils
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.disposables.Disposable
import com.norsalor.altmessenger.data.entity.ResGroupMember
import java.security.SecureRandom

class MembersSubscriber internal constructor(private val presenter: GroupContactsPresenter, private val groupJid: String, basePresenter: BasePresenter<*>) : BaseObserver<ArrayList<ResGroupMember>>(basePresenter) {

    override fun onError(e: Throwable) {
        Logger.logException(e)
        presenter.view.showError()
    }

    override fun onSubscribe(d: Disposable) {
        basePresenter.disposables.add(d)
        presenter.disposable = d
    }

    override fun onNext(value: ArrayList<ResGroupMember>) {
        val selectedMembers = presenter.view.selectedMembers
        val random = SecureRandom()
        for (contactDetail in value) {
            // Members with a null or blank name keep their selection flag and colour unchanged.
            if (!contactDetail.name.isNullOrBlank()) {
                // indexOf relies on the member type's equality, so a member counts as selected
                // when it equals an entry in the view's selection.
                if (selectedMembers.indexOf(contactDetail) > -1)
                    contactDetail.isSelected = true
                else
                    contactDetail.isSelected = false
                contactDetail.setColorCode(AppUtils.pickRandomString(random))
            }
        }

        presenter.view.showContacts(value)
        if (value.isEmpty() && AppUtils.isNotBlank(groupJid)) {
            presenter.view.openGroupChat(groupJid)
        }
    }

}
