/*
 * Builds a LoginPresenter whose view is a ProgressListener, from the shared AppDependencies and a
 * ChannelHolder. The Builder's public fields are set directly, and build() requires both of them.
 * createStorage creates a new presenter on each call, taking its view from ChannelHolder.channel
 * and filling dataManager and preferences through two getSettings calls.
 */
package app.di.component;

import android.content.Context;

import app.changepassword.LoginPresenter;
import app.chat.data.DataManager;
import app.di.providers.ChannelHolder;
import app.media.listener.ProgressListener;

import java.util.Objects;

public final class StorageModule implements Analytics {
    public AppDependencies dependencies;

    public ChannelHolder module;

    private StorageModule(Builder builder) {
        dependencies = builder.dependencies;
        module = builder.module;
    }

    /**
     * Every requireNonNull throws a NullPointerException with its message before a null context,
     * channel or DataManager reaches the presenter; with AppComponent behind it, the two
     * getSettings calls yield separate DataManager holders.
     */
    public final LoginPresenter createStorage() {
        Context context = dependencies.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        LoginPresenter presenter = new LoginPresenter(context);
        ProgressListener channel = module.channel;
        Objects.requireNonNull(channel, "Cannot return null from a non-@Nullable @Provides method");
        presenter.view = channel;
        DataManager dataManager = dependencies.getSettings();
        Objects.requireNonNull(dataManager, "Cannot return null from a non-@Nullable component method");
        presenter.dataManager = dataManager;
        DataManager appDataManager = dependencies.getSettings();
        Objects.requireNonNull(appDataManager, "Cannot return null from a non-@Nullable component method");
        presenter.preferences = appDataManager;
        return presenter;
    }

    public static final class Builder {
        public AppDependencies dependencies;

        public ChannelHolder module;

        public Builder() {
        }

        /**
         * The module is checked before dependencies, so with neither set the ChannelHolder message
         * appears; the result is typed as Analytics, so calling createStorage needs a cast to
         * StorageModule.
         */
        public Analytics build() {
            if (module == null) {
                throw new IllegalStateException(ChannelHolder.class.getCanonicalName() + " must be set");
            }
            if (dependencies == null) {
                throw new IllegalStateException(AppDependencies.class.getCanonicalName() + " must be set");
            }
            return new StorageModule(this);
        }
    }
}
