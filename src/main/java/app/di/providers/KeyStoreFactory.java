/*
 * Builds a new PreferenceStore from the injected Context on each get call. The module is only
 * null-checked, and that check happens after the context provider has been called.
 */
package app.di.providers;

import android.content.Context;

import app.prefs.PreferenceStore;
import javax.inject.Provider;

import java.util.Objects;

public final class KeyStoreFactory implements Provider {
    public final AppModule module;
    public final Provider<Context> contextProvider;

    public KeyStoreFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = this.contextProvider.get();
        Objects.requireNonNull(this.module);
        return new PreferenceStore(context);
    }
}
