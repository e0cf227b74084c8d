/*
 * Receives the final Boolean of the login chain built in LoginPresenter.performLoginUser. True
 * installs the presenter's DataManager on the application, hides progress and navigates home,
 * passing whether all contacts were already fetched. False hides progress and reports a generic
 * error through the presenter, which also clears the loading state.
 */
package app.signup

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.enums.LoginMethod

class LoginCompleteObserver(
    private val presenter: LoginPresenter,
    private val loginMethod: LoginMethod,
    untypedPresenter: BasePresenter<*>
) : BaseObserver<Any>(untypedPresenter) {

    override fun onNext(t: Any) {
        val loggedIn = t as Boolean

        if (loggedIn) {
            ApplicationLoader.setDataManager(presenter.dataManager)
            presenter.view.hideProgress()
            presenter.view.navigateHome(presenter.dataManager.isAllContactFetched)

        } else {

            presenter.view.hideProgress()
            val errorMsg: String = presenter.context.getString(R.string.something_went_wrong)
            presenter.handleError(errorMsg, loginMethod)

        }
    }

    override fun onError(e: Throwable) {
        // An error is logged and then treated the same as a false result.
        Logger.logError(e)
        presenter.view.hideProgress()
        val errorMsg: String
        errorMsg = presenter.context.getString(R.string.something_went_wrong)
        presenter.handleError(errorMsg, loginMethod)
    }
}
