/*
 * View callbacks for task editing: deadline display, clearing tasks and errors.
 */
package app.chat.task.listener;

import app.search.BaseView;

public interface TaskEditView extends BaseView {

    void showDeadline(Long date, int minuteGap);

    void clearTasks();

    void showError(String error);

}
