/*
 * Gives access to the app's DataManager through an AppDependencies supplied to a fluent Builder,
 * which rejects missing dependencies at build time.
 */
package app.di.component;

import app.chat.data.DataManager;

public final class SettingsModule implements Feature {
    public AppDependencies dependencies;

    private SettingsModule(Builder builder) {
        dependencies = builder.dependencies;
    }

    /**
     * Forwards to getSettings on every call; with AppComponent behind it, each call returns a
     * newly built DataManager, so keep the result if one instance is needed.
     */
    public DataManager getDataManager() {
        return dependencies.getSettings();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public AppDependencies dependencies;

        private Builder() {
        }

        public Builder dependencies(AppDependencies dependencies) {
            this.dependencies = dependencies;
            return this;
        }

        public SettingsModule build() {
            if (dependencies == null) {
                throw new IllegalStateException(AppDependencies.class.getCanonicalName() + " must be set");
            }
            return new SettingsModule(this);
        }
    }
}
