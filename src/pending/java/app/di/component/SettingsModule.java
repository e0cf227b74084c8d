package app.di.component;

public final class SettingsModule implements Feature {
    public AppDependencies dependencies;

    private SettingsModule(Builder builder) {
        dependencies = builder.dependencies;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public AppDependencies dependencies;

        private Builder() {
        }

        /**
         * Throws IllegalStateException naming AppDependencies when dependencies was never set. No
         * other field is required.
         */
        public Feature build() {
            if (dependencies == null) {
                throw new IllegalStateException(AppDependencies.class.getCanonicalName() + " must be set");
            }
            return new SettingsModule(this);
        }
    }
}
