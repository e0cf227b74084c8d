/*
 * Builds a MessageInfoPresenter from the shared AppDependencies and a ViewPresenter module. The
 * Builder's public fields are set directly, and build() rejects a missing module or missing
 * dependencies. createCrashReporter creates a new presenter on each call, taking its view from the
 * module's getView and filling dataManager and preferences from two getSettings calls.
 */
package app.di.component;

import android.content.Context;

import app.chat.data.DataManager;
import app.chat.messageinfo.MessageInfoPresenter;
import app.chat.messageinfo.MessageInfoView;
import app.di.providers.ViewPresenter;

import java.util.Objects;

public final class CrashModule implements BaseContract {
    public AppDependencies dependencies;

    public ViewPresenter module;

    private CrashModule(Builder builder) {
        dependencies = builder.dependencies;
        module = builder.module;
    }

    /**
     * Each step checks for null before assigning, so a null context, view or DataManager fails
     * with a NullPointerException and no presenter is returned.
     */
    public final MessageInfoPresenter createCrashReporter() {
        Context context = dependencies.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        MessageInfoPresenter presenter = new MessageInfoPresenter(context);
        MessageInfoView view = module.getView();
        Objects.requireNonNull(view, "Cannot return null from a non-@Nullable @Provides method");
        presenter.view = view;
        DataManager dataManager = dependencies.getSettings();
        Objects.requireNonNull(dataManager, "Cannot return null from a non-@Nullable component method");
        presenter.dataManager = dataManager;
        // A second getSettings call: with AppComponent behind it, dataManager and preferences are
        // two distinct DataManager objects that hold the same cached data sources.
        DataManager appDataManager = dependencies.getSettings();
        Objects.requireNonNull(appDataManager, "Cannot return null from a non-@Nullable component method");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appDataManager, "<set-?>");
        presenter.preferences = appDataManager;
        return presenter;
    }

    public static final class Builder {
        public AppDependencies dependencies;

        public ViewPresenter module;

        public Builder() {
        }

        /**
         * The module is checked first, so with both fields unset the ViewPresenter message is
         * thrown; the return type is BaseContract, so createCrashReporter needs a cast to
         * CrashModule.
         */
        public BaseContract build() {
            if (module == null) {
                throw new IllegalStateException(ViewPresenter.class.getCanonicalName() + " must be set");
            }
            if (dependencies == null) {
                throw new IllegalStateException(AppDependencies.class.getCanonicalName() + " must be set");
            }
            return new CrashModule(this);
        }
    }
}
