package app.di.component;

import android.content.Context;

import app.chat.createtask.TodoPresenter;
import app.chat.data.DataManager;
import app.chat.task.listener.TaskFilterView;
import app.di.providers.NodeHolder;

import java.util.Objects;

public final class CloudModule implements Logging {
    public AppDependencies dependencies;

    public NodeHolder module;

    private CloudModule(Builder builder) {
        dependencies = builder.dependencies;
        module = builder.module;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call returns a new presenter; every requireNonNull turns a null context, view or
     * DataManager into a NullPointerException with the given message, before that value reaches
     * the presenter.
     */
    public final TodoPresenter createCloudClient() {
        Context context = dependencies.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        TodoPresenter presenter = new TodoPresenter(context);
        TaskFilterView taskFilterView = module.node;
        Objects.requireNonNull(taskFilterView, "Cannot return null from a non-@Nullable @Provides method");
        presenter.view = taskFilterView;
        DataManager dataManager = dependencies.getSettings();
        Objects.requireNonNull(dataManager, "Cannot return null from a non-@Nullable component method");
        presenter.preferences = dataManager;
        // Only checked; the value is not kept.
        Objects.requireNonNull(dependencies.getSettings(), "Cannot return null from a non-@Nullable component method");
        return presenter;
    }

    public static final class Builder {
        public AppDependencies dependencies;

        public NodeHolder module;

        private Builder() {
        }

        /**
         * module is checked before dependencies, so with both missing the error names NodeHolder;
         * the result is typed as Logging, so a cast to CloudModule is needed to call
         * createCloudClient.
         */
        public Logging build() {
            if (module == null) {
                throw new IllegalStateException(NodeHolder.class.getCanonicalName() + " must be set");
            }
            if (dependencies == null) {
                throw new IllegalStateException(AppDependencies.class.getCanonicalName() + " must be set");
            }
            return new CloudModule(this);
        }
    }
}
