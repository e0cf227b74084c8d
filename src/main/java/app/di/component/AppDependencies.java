package app.di.component;

import android.content.Context;

import app.chat.data.DataManager;

/**
 * Implemented by AppComponent; each module builder rejects a null instance.
 */
public interface AppDependencies {
    Context getContext();

    DataManager getSettings();

    // The names most screens call these by.
    default Context context() {
        return getContext();
    }

    default DataManager dataManager() {
        return getSettings();
    }
}
