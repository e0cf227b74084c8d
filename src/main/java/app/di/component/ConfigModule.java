/*
 * Builds a RemoteSessionPresenter from the shared AppDependencies and an ItemHolder. The Builder's
 * public fields are set directly, and build() requires both. createConfig creates a new presenter
 * on each call, taking its view from ItemHolder.item and its session and preferences from two
 * separate getSettings calls.
 */
package app.di.component;

import android.content.Context;

import app.chat.data.DataManager;
import app.chat.groupupdate.RemoteSessionPresenter;
import app.chat.groupupdate.RemoteView;
import app.di.providers.ItemHolder;

import java.util.Objects;

public final class ConfigModule implements Sync {
    public AppDependencies dependencies;

    public ItemHolder module;

    private ConfigModule(Builder builder) {
        dependencies = builder.dependencies;
        module = builder.module;
    }

    /**
     * When dependencies is an AppComponent, each getSettings call builds its own DataManager, so
     * session and preferences end up as different holders around the same cached data sources.
     */
    public final RemoteSessionPresenter createConfig() {
        Context context = dependencies.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        RemoteSessionPresenter presenter = new RemoteSessionPresenter(context);
        RemoteView item = module.item;
        Objects.requireNonNull(item, "Cannot return null from a non-@Nullable @Provides method");
        presenter.view = item;
        DataManager dataManager = dependencies.getSettings();
        Objects.requireNonNull(dataManager, "Cannot return null from a non-@Nullable component method");
        presenter.session = dataManager;
        DataManager appDataManager = dependencies.getSettings();
        Objects.requireNonNull(appDataManager, "Cannot return null from a non-@Nullable component method");
        presenter.preferences = appDataManager;
        return presenter;
    }

    public static final class Builder {
        public AppDependencies dependencies;

        public ItemHolder module;

        public Builder() {
        }

        /**
         * With both fields missing, the ItemHolder error is thrown first; the result is typed as
         * Sync, so reaching createConfig needs a cast to ConfigModule.
         */
        public Sync build() {
            if (module == null) {
                throw new IllegalStateException(ItemHolder.class.getCanonicalName() + " must be set");
            }
            if (dependencies == null) {
                throw new IllegalStateException(AppDependencies.class.getCanonicalName() + " must be set");
            }
            return new ConfigModule(this);
        }
    }
}
