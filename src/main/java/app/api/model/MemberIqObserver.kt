/*
 * Reports the Boolean result of a member IQ for one ResGroupMember to the GroupInfoPresenter's
 * view. True passes that member to onMemberIqSuccess, while false or an error shows the generic
 * something-went-wrong text.
 */
package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ResGroupMember

class MemberIqObserver(
    @JvmField val presenter: GroupInfoPresenter,
    @JvmField val member: ResGroupMember,
    basePresenter: BasePresenter<*>
) : BaseObserver<Boolean>(basePresenter) {

    override fun onError(e: Throwable) {
        // Errors are also logged; a false result is not.
        Logger.logException(e)
        presenter.view.showMessage(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onNext(t: Boolean) {
        if (t) {
            presenter.view.onMemberIqSuccess(member)
        } else {
            presenter.view.showMessage(presenter.context.getString(R.string.something_went_wrong))
        }
    }
}
