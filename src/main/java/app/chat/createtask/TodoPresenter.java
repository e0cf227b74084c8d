package app.chat.createtask;

import android.content.Context;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.enums.TodoIQRequestType;
import com.norsalor.altmessenger.helper.NetworkUtil;

import app.chat.task.listener.TaskFilterView;
import app.search.BasePresenter;
import app.todo.model.TaskItem;
import app.util.AppUtils;
import app.util.BaseObserver;
import io.reactivex.Observable;

import java.util.ArrayList;

public class TodoPresenter extends BasePresenter<TaskFilterView> {

    public Context context;

    public TodoPresenter(Context context) {
        this.context = context;
    }

    /**
     * Result carried to the view: the fetched task items, a message and the request type that
     * produced them. It is an inner class, so each instance holds a reference to its presenter.
     */
    public class TodoResponse {
        public ArrayList<TaskItem> items;
        public String message;
        public TodoIQRequestType type;
    }


    public void loadTodos(TodoIQRequestType todoIQRequestType, String targetJid) {
        // loadTodos gives no feedback when offline or disconnected; it simply returns without
        // touching the view.
        if (!NetworkUtil.isConnected()) return;
        if (ApplicationLoader.connectionManager.isDisconnected())
            return;

        Observable<TodoResponse> todos = Observable.fromCallable(new FetchTodoTask(this, todoIQRequestType, targetJid));

        subscribeAsync(todos, new BaseObserver(this) {
            @Override
            public void onNext(Object o) {
                TodoPresenter.TodoResponse todoResponse = (TodoPresenter.TodoResponse)o;
                view.showFilter(todoResponse);
            }
        });
    }


    public void createTodo(String currentUserJid, String targetJid, TodoIQRequestType todoIQRequestType, String messageId) {
        // Unlike loadTodos, createTodo tells the user about a missing network, but it still
        // returns silently when the connection manager is absent or disconnected.
        if (!AppUtils.isNetworkAvailable(context)) {
            view.showError(context.getString(R.string.no_internet_connection));
            return;
        }
        if (ApplicationLoader.connectionManager == null || ApplicationLoader.connectionManager.isDisconnected())
            return;

        Observable<TodoResponse> todos = Observable.fromCallable(new FetchTodoListTask(this, todoIQRequestType, currentUserJid, targetJid, messageId));

        subscribeAsync(todos, new BaseObserver(this) {
            @Override
            public void onNext(Object o) {
                TodoResponse todoResponse = (TodoResponse)o;
                view.showFilter(todoResponse);
            }
        });
    }


}
