/*
 * Reports a Boolean member action result to a MemberSearchPresenter's view. true calls
 * onMemberPromoted for the member given at construction. false or any error shows the generic
 * error message, and errors are also logged.
 */
package app.api.model

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ResGroupMember

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

class MemberRemoveObserver(private val presenter: MemberSearchPresenter, private val member: ResGroupMember,
        basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onNext(o: Any) {
        val success = o as Boolean

        if (success) {
            presenter.view.onMemberPromoted(member)
        } else {
            presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
        }
    }
}
