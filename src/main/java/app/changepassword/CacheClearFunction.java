/*
 * Maps a Boolean permission to a reset of stored sync state. When permitted and LogoutManager
 * clears the preferences, it zeroes sync flags and timestamps, marks contacts for clearing,
 * installs a fresh DomainConfig, deletes the app cache directory and emits TRUE. Otherwise it
 * emits FALSE with nothing changed.
 */
package app.changepassword;

import app.config2.DomainConfig;
import app.connection.LogoutManager;
import app.util.Logger;

import io.reactivex.functions.Function;

public final class CacheClearFunction implements Function {
    private final LoginPresenter presenter;

    public CacheClearFunction(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object value) {
        Boolean allowed = (Boolean) value;
        // The && short-circuits, so clearPreferences is not called at all when allowed is false.
        if (allowed && LogoutManager.INSTANCE.clearPreferences(presenter.dataManager)) {
            presenter.dataManager.setMyTasksSynced(false);
            presenter.dataManager.setMyTasksLastFetchedTs(0L);
            presenter.dataManager.setOtherTasksSynced(false);
            presenter.dataManager.setOtherTasksLastFetchedTs(0L);
            presenter.dataManager.setMinPassed15(0L);
            presenter.dataManager.setLastMessageSynced(false);
            presenter.dataManager.setClearContacts(true);
            presenter.dataManager.setAllContactFetched(false);
            presenter.dataManager.setDeltaApiCallTimestamp(0L);
            presenter.dataManager.setDomainConfig(new DomainConfig());
            // A failed cache deletion is only logged; the result stays TRUE because the
            // preferences were already reset.
            try {
                presenter.deleteRecursively(presenter.context.getCacheDir());
                Logger.logDebug(LoginPresenter.TAG, "Cache deleted successfully");
            } catch (Exception e) {
                Logger.logException(e);
                Logger.logError(LoginPresenter.TAG, "Not able to delete cache");
            }
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
