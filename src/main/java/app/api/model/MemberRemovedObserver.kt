/*
 * Tells the settings view to drop the member with the stored jid, but only when the removal result
 * is true.
 */
package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver

class MemberRemovedObserver(
    @JvmField val presenter: GroupSettingsPresenter,
    @JvmField val jid: String,
    basePresenter: BasePresenter<*>
) : BaseObserver<Boolean>(basePresenter) {

    override fun onNext(t: Boolean) {
        if (t) {
            presenter.view.onMemberRemoved(jid)
        }
    }
}
