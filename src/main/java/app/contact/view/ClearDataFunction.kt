/*
 * Runs in the login chain after the local tables are deleted for a user switch. On true it clears
 * stored preferences through LogoutManager and, only if that succeeds, resets the task, message,
 * contact and delta sync markers, sets a new DomainConfig and empties the cache directory. It
 * returns true only on that path. A false input or a failed clear returns false, so
 * LoginAfterClearFunction stores no new login data.
 */
package app.contact.view

import app.config2.DomainConfig
import app.connection.LogoutManager
import app.util.Logger
import io.reactivex.functions.Function

class ClearDataFunction(private val presenter: SplashPresenter) : Function<Boolean, Boolean> {

    @SuppressWarnings("all")
    @Override
    override fun apply(value: Boolean): Boolean {
        if (value) {
            //now clear all user preference and then setup again
            val success = LogoutManager.clearPreferences(presenter.dataManager)
            if (success) {
                //do additional clearing
                presenter.dataManager.setMyTasksSynced(false)
                presenter.dataManager.setMyTasksLastFetchedTs(0)
                presenter.dataManager.setOtherTasksSynced(false)
                presenter.dataManager.setOtherTasksLastFetchedTs(0)
                presenter.dataManager.setMinPassed15(0)

                presenter.dataManager.setLastMessageSynced(false)
                presenter.dataManager.setClearContacts(true)
                presenter.dataManager.setAllContactFetched(false)
                presenter.dataManager.setDeltaApiCallTimestamp(0)
                presenter.dataManager.domainConfig = DomainConfig()

                // Cache removal does not affect the result: an exception is logged and true is
                // still returned, since the preferences are already cleared.
                try {
                    presenter.deleteRecursively(presenter.context.cacheDir)
                    Logger.d("SplashPresenter", "Cache deleted successfully")
                } catch (e: Exception) {
                    Logger.logException(e)
                    Logger.error("SplashPresenter", "Not able to delete cache")
                }

                return true
            }
            return false
        }
        return false
    }
}
