/*
 * Shows a paged list of one group's tasks, either all (type 1) or completed (type 2), for the
 * group whose jid and name arrive as intent extras. loadTasks asks the presenter for a page, and
 * the TaskFilterView callback showFilter appends matching results to the tasks list behind the
 * adapter. The scroll listener posts an OverAllTaskRunnable when it wants more rows. Every request
 * goes through createTodo with the group's id and name. A tapped task opens
 * UpdateAssignedTaskActivity with those values stamped on it, and an OK result reloads from the
 * first page.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.enums.TodoIQRequestType;
import com.norsalor.altmessenger.ui.chat.group.task.adapter.TaskAdapter;

import app.chat.data.DataManager;
import app.di.component.AppDependencies;
import app.di.component.CloudModule;
import app.di.providers.NodeHolder;
import app.ui.listener.ItemClickListener;
import app.search.BaseFragment;
import app.chat.task.listener.OverAllTaskRunnable;
import app.chat.task.listener.TaskFilterView;
import app.todo.model.TaskItem;
import app.chat.createtask.TodoPresenter;
import app.util.Analytics;
import app.util.AppUtils;
import app.webview.EndlessScrollListener;

import java.util.ArrayList;
import java.util.Objects;

public class OverAllTaskFragment extends BaseFragment implements TaskFilterView, ItemClickListener {
    @BindView(R.id.recycler_view_tasks)
    public RecyclerView mRecyclerViewTasks;
    @BindView(R.id.view_animator)
    public ViewAnimator mViewAnimator;
    public TaskAdapter taskAdapter;
    /**
     * Passed to the adapter. It is cleared on first-page loads and extended by showFilter, and
     * each change is followed by notifyDataSetChanged.
     */
    public ArrayList<TaskItem> tasks = new ArrayList<>();
    public TodoPresenter presenter;
    public Context context;
    public int taskType = 0; //1 - all group tasks, 2 - completed group tasks
    public String groupJid;
    public String groupName;
    /**
     * Holds the message field of the last response whose type matched requestType.
     */
    public String nextPageToken;
    /**
     * The scroll listener's isLoading reports this flag, and its loadMore sets it to true.
     */
    public boolean loadingMore = false;
    /**
     * Returned as the scroll listener's visible threshold; each first-page load puts it back to
     * 50.
     */
    public int pageSize = 50;
    /**
     * Starts false and is set at the end of onArgumentsReady, which gates loading both there and
     * in setUserVisibleHint.
     */
    public boolean initialized;
    public DataManager dataManager;
    public TodoIQRequestType requestType;

    public OverAllTaskFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the type under the key "type" for onArgumentsReady. Without arguments taskType stays
     * 0 and loadTasks sends nothing.
     */
    public static OverAllTaskFragment newInstance(int taskType) {
        OverAllTaskFragment overAllTaskFragment = new OverAllTaskFragment();
        Bundle args = new Bundle();
        args.putInt("type", taskType);
        overAllTaskFragment.setArguments(args);
        return overAllTaskFragment;
    }

    @Override
    public void onDestroy() {
        // clearDisposables is also called from onDestroyView, so it runs twice when both callbacks
        // fire.
        presenter.clearDisposables();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        presenter.clearDisposables();
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tasks;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        // Hints before setup are ignored. After setup, each time the page becomes visible the
        // screen name is logged and the list reloads from the first page.
        if (isFragmentVisible_ && initialized) {
            if (taskType == 1) {
                Analytics.setScreen(getActivity(), "User_Groupdetails_tasks_all");
            } else if (taskType == 2) {
                Analytics.setScreen(getActivity(), "User_Groupdetails_tasks_completed");
            }
            loadTasks(null);
        }
    }

    @Override
    public void onArgumentsReady(Bundle savedInstanceState, Intent intent) {
        // initViews must run first because it sets dataManager and presenter, which the adapter
        // and loadTasks need.
        initViews();
        context = getActivity();
        this.groupJid = intent.getStringExtra("jid");
        this.groupName = intent.getStringExtra("name");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only types 1 and 2 set a request type. Any other value leaves requestType null, and
            // loadTasks then sends nothing.
            taskType = bundle.getInt("type");
            if (taskType == 1) {
                requestType = TodoIQRequestType.TODO_FETCH_ALL_OVERALL;
            } else if (taskType == 2) {
                requestType = TodoIQRequestType.TODO_FETCH_COMPLETED_OVERALL;
            }
        }
        // The user-profile flag passed to the adapter is always false for this fragment.
        taskAdapter = new TaskAdapter(context, tasks, dataManager.getJid(), dataManager.getDomainName(), false, taskType, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);

        mRecyclerViewTasks.setLayoutManager(mLayoutManager);
        mRecyclerViewTasks.setAdapter(taskAdapter);
        mRecyclerViewTasks.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public int getVisibleThreshold() {
                return pageSize;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }

            @Override
            public void loadMore() {
                // Raises the flag at once, then posts an OverAllTaskRunnable holding this fragment
                // to the current thread's looper, to run after 1000 ms.
                loadingMore = true;
                new Handler().postDelayed(new OverAllTaskRunnable(OverAllTaskFragment.this), 1000);
            }
        });

        // On a repeat call the new adapter wraps the existing tasks list and no fetch starts here.
        if (!initialized) {
            loadTasks(null);
        }
        this.initialized = true;
    }

    @Override
    public void initViews() {
        // Builds the DI component and takes the data manager and presenter from it
        CloudModule.Builder builder = CloudModule.builder();
        AppDependencies appDependencies = getComponent();
        Objects.requireNonNull(appDependencies);
        builder.dependencies = appDependencies;
        builder.module = new NodeHolder(this);
        CloudModule component = (CloudModule) builder.build();
        DataManager manager = component.dependencies.dataManager();
        Objects.requireNonNull(manager, "Cannot return null from a non-@Nullable component method");
        dataManager = manager;
        presenter = component.createCloudClient();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4001 matches onItemClicked; only an OK result from that editor reloads the
        // list.
        if (resultCode == Activity.RESULT_OK && requestCode == 4001) {
            loadTasks(null);
        }
    }

    /**
     * A null pageToken empties the list, notifies the adapter and resets pageSize before
     * requesting. Without a network connection, or for types other than 1 and 2, no request is
     * made and no error is shown.
     */
    public final void loadTasks(String pageToken) {
        if (AppUtils.isNetworkAvailable(context)) {
            if (taskType > 0) {
                if (this.tasks != null) {
                    if (pageToken == null) {
                        this.tasks.clear();
                        if (this.taskAdapter != null) {
                            this.taskAdapter.notifyDataSetChanged();
                        }
                        this.pageSize = 50;
                    }
                }

                if (taskType == 1 || taskType == 2) {
                    presenter.createTodo(this.groupJid, this.groupName, requestType, pageToken);
                }
            }
        }
    }

    @Override
    public void showError(String errorMessage) {
        AppUtils.showToast(context, errorMessage);
    }

    @Override
    public void onItemClicked(View view, int position) {
        // Positions outside the current list are ignored. Every opened item carries this group's
        // id and name into the editor.
        if (tasks != null && tasks.size() > 0 && position >= 0 && position < tasks.size()) {
            TaskItem taskItem = tasks.get(position);
            taskItem.groupId = groupJid;
            taskItem.groupName = groupName;
            startActivityForResult(UpdateAssignedTaskActivity.newIntent(context, taskItem), 4001);
        }
    }

    @Override
    public void onStop() {
        presenter.disposeUpdate();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws NullPointerException if initViews has not yet built the presenter.
        Objects.requireNonNull(presenter);
    }

    @Override
    public void showFilter(TodoPresenter.TodoResponse response) {
        // Responses for another request type are ignored. A non-empty page is appended and child 0
        // is shown. An empty answer shows child 1 only while the list is still empty, so rows
        // already loaded stay visible.
        if (requestType == response.type) {
            this.nextPageToken = response.message;
            if (response.items != null && response.items.size() > 0) {
                this.tasks.addAll(response.items);
                this.taskAdapter.notifyDataSetChanged();

                if (this.mViewAnimator != null) {
                    this.mViewAnimator.setDisplayedChild(0);
                }
            } else {
                if (this.mViewAnimator != null) {
                    if (this.tasks != null && this.tasks.size() == 0) {
                        this.mViewAnimator.setDisplayedChild(1);
                    } else {
                        this.mViewAnimator.setDisplayedChild(0);
                    }
                }
            }
        }
    }

}
