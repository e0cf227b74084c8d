/*
 * Carries one of three task view listeners. Each constructor sets only its own field and leaves
 * the other two null, so readers must check which field is set.
 */
package app.di.providers;

import app.chat.task.listener.TaskEditView;
import app.chat.task.listener.TaskListView;
import app.chat.task.listener.TaskMessageView;

public class ConfigHolder {
    public TaskListView firstConfig;
    public TaskEditView secondConfig;
    public TaskMessageView thirdConfig;

    public ConfigHolder(TaskListView firstConfig) {
        this.firstConfig = firstConfig;
    }

    public ConfigHolder(TaskMessageView thirdConfig) {
        this.thirdConfig = thirdConfig;
    }

    public ConfigHolder(TaskEditView secondConfig) {
        this.secondConfig = secondConfig;
    }
}
