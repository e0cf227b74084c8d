/*
 * Receives the final Boolean of the chain built in SplashPresenter.login(). True records the login
 * time, hands the filled DataManager to ApplicationLoader and hides both progress indicators.
 * False hides the main progress and shows the generic failure message. An error in the chain does
 * the same and is also logged.
 */
package app.contact.view

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader

class LoginCompleteSubscriber(private val presenter: SplashPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    @SuppressWarnings("all")
    @Override
    override fun onNext(value: Any) {
        val success = value as Boolean
        if (success) {
            presenter.dataManager.setLoginAtTimestamp(System.currentTimeMillis())
            ApplicationLoader.setDataManager(presenter.dataManager)
            presenter.view.hideProgress()
            presenter.view.hideContactProgress()
        } else {
            presenter.view.hideProgress()
            val errorMsg = presenter.context.getString(R.string.something_went_wrong)
            presenter.view.showError(errorMsg)
        }
    }

    @SuppressWarnings("all")
    @Override
    override fun onError(throwable: Throwable) {
        Logger.logException(throwable)
        presenter.view.hideProgress()
        val errorMsg = presenter.context.getString(R.string.something_went_wrong)
        presenter.view.showError(errorMsg)
    }
}
