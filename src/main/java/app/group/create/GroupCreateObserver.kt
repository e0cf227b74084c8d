/*
 * Handles the Boolean result of a group creation call. Both the success path and the error path
 * first call disposeUpdate and hide progress. On success the observer logs a group-created
 * analytics event and shows the stored contact detail; otherwise it shows a generic failure
 * message.
 */
package app.group.create

import app.config.UserConfigManager
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.analytics.FabricAnalytics
import com.norsalor.altmessenger.data.entity.ContactDetail

class GroupCreateObserver(private val presenter: CreateGroupPresenter, private val contactDetail: ContactDetail,
                          basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(value: Any) {
        val isSuccess = value as Boolean
        presenter.disposeUpdate()
        presenter.view!!.hideProgress()
        if (isSuccess) {
            FabricAnalytics.logEvent(presenter.context, UserConfigManager.domainName, FabricAnalytics.EventType.GROUP_CREATED)
            // Loads the stored detail for the given contactDetail's JID and shows it through
            // ContactDetailDisplayObserver.
            presenter.subscribeAsync(presenter.preferences.getContactDetail(contactDetail.jid),
                    ContactDetailDisplayObserver(presenter, presenter))
        } else {
            presenter.view!!.showMessage(presenter.context.getString(R.string.something_went_wrong))
        }
    }

    override fun onError(e: Throwable) {
        Logger.log(e)
        presenter.disposeUpdate()
        presenter.view!!.hideProgress()
        presenter.view!!.showMessage(presenter.context.getString(R.string.something_went_wrong))
    }
}
