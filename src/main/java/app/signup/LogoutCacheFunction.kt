/*
 * Runs after the local tables are deleted when a different user logs in. Given true, it clears
 * preferences, resets sync flags and timestamps, marks contacts for clearing, resets the domain
 * config and deletes the cache directory. It returns true only when the input was true and
 * clearPreferences succeeded, and false makes LoginAfterLogoutFunction skip the login.
 */
package app.signup

import app.connection.LogoutManager
import app.config2.DomainConfig
import app.util.Logger
import io.reactivex.functions.Function

class LogoutCacheFunction(val presenter: LoginPresenter) : Function<Boolean, Boolean> {

    override fun apply(t: Boolean): Boolean {
        // Once the preferences are cleared, reset the sync state and clear the cache
        if (t && LogoutManager.clearPreferences(presenter.dataManager)) {
            presenter.dataManager.isMyTasksSynced = false
            presenter.dataManager.myTasksLastFetchedTs = 0L
            presenter.dataManager.isOtherTasksSynced = false
            presenter.dataManager.otherTasksLastFetchedTs = 0L
            presenter.dataManager.setMinPassed15(0L)
            presenter.dataManager.isLastMessageSynced = false
            presenter.dataManager.isClearContacts = true
            presenter.dataManager.isAllContactFetched = false
            presenter.dataManager.deltaApiCallTimestamp = 0L
            presenter.dataManager.domainConfig = DomainConfig()
            // A cache deletion failure is only logged and true is still returned, so cache
            // problems do not block the login.
            try {
                presenter.deleteRecursively(presenter.context.cacheDir)
            } catch (e: Exception) {
                Logger.logError(e)
            }
            return true
        }
        return false
    }

}
