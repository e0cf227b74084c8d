/*
 * Reports the outcome of a profile save. True shows a saved message, logs an analytics event for
 * the account's domain and tells the view. False or an error shows a generic failure toast.
 */
package app.profile.update

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.analytics.FabricAnalytics

class ProfileSaveSubscriber(val presenter: ProfilePresenter, basePresenter: BasePresenter<*>): BaseObserver<Boolean>(basePresenter) {
    override fun onNext(response: Boolean) {
        if(response) {
            presenter.view.showToast(presenter.context.getString(R.string.profile_saved))
            // The presenter's account must be set, or this throws after the toast has already been
            // shown.
            FabricAnalytics.logEvent(presenter.context, presenter.account!!.domainName, FabricAnalytics.EventType.MY_PROFILE_UPDATED)
            presenter.view.onProfileSaved()
        } else {
            presenter.view.showToast(presenter.context.getString(R.string.something_went_wrong))
        }
    }

    override fun onError(e: Throwable) {
        Logger.logThrowable(e)
        presenter.view.showToast(presenter.context.getString(R.string.something_went_wrong))
    }
}
