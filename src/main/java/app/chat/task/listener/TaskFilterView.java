package app.chat.task.listener;

import app.chat.createtask.TodoPresenter;
import app.search.BaseView;

public interface TaskFilterView extends BaseView {

    void showFilter(TodoPresenter.TodoResponse todoResponse);

    void showError(String error);

}
