/*
 * Holds an AppDependencies and a ConfigHolder once its Builder has checked that both are set. It
 * has no methods of its own beyond holding them, and its builder returns it as a Capability.
 */
package app.di.component;

import app.di.providers.ConfigHolder;

public final class NetworkModule implements Capability {
    public AppDependencies dependencies;

    public ConfigHolder settings;

    private NetworkModule(Builder builder) {
        dependencies = builder.dependencies;
        settings = builder.settings;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public AppDependencies dependencies;

        public ConfigHolder settings;

        private Builder() {
        }

        /**
         * settings is checked first, so with neither field set the ConfigHolder message is the one
         * thrown.
         */
        public Capability build() {
            if (settings == null) {
                throw new IllegalStateException(ConfigHolder.class.getCanonicalName() + " must be set");
            }
            if (dependencies == null) {
                throw new IllegalStateException(AppDependencies.class.getCanonicalName() + " must be set");
            }
            return new NetworkModule(this);
        }
    }
}
