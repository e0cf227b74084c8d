package app.chat.task.listener;

import app.search.BaseView;

/**
 * View callbacks for a task list: clear its tasks or show an error.
 */
public interface TaskListView extends BaseView {

    void clearTasks();

    void showError(String error);

}
