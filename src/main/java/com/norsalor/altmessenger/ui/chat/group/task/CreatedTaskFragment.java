/*
 * Shows a paged list of tasks the current user created. Types 1 and 2 cover one group and types 3
 * and 4 cover the user's profile, each in an all and a completed variant. The type comes from the
 * fragment arguments and picks the request type sent to the presenter; the group jid and name come
 * from the host activity's intent extras. loadTasks starts a fetch, and results come back through
 * the TaskFilterView callback showFilter, which appends to the tasks list behind the adapter.
 * Tapping a row opens UpdateAssignedTaskActivity, and an OK result reloads from the first page.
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
import app.chat.task.listener.CreatedTaskRunnable;
import app.chat.task.listener.TaskFilterView;
import app.todo.model.TaskItem;
import app.chat.createtask.TodoPresenter;
import app.util.Analytics;
import app.util.AppUtils;
import app.webview.EndlessScrollListener;

import java.util.ArrayList;
import java.util.Objects;

public class CreatedTaskFragment extends BaseFragment implements TaskFilterView, ItemClickListener {
    @BindView(R.id.recycler_view_tasks)
    public RecyclerView mRecyclerViewTasks;
    @BindView(R.id.view_animator)
    public ViewAnimator mViewAnimator;

    /**
     * Created in initViews. The lifecycle overrides below all dereference it, so none of them may
     * run before initViews has.
     */
    public TodoPresenter presenter;
    public Context context;
    public DataManager dataManager;
    /**
     * Passed to the TaskAdapter. loadTasks clears it on a first-page load and showFilter appends
     * to it, and each change is followed by notifyDataSetChanged.
     */
    public ArrayList<TaskItem> tasks = new ArrayList<>();
    public TaskAdapter taskAdapter;
    public int taskType = 0; //1 - created by me, 2 - created by me completed, 3 - my created, 4 - my created completed
    public TodoIQRequestType requestType;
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
     * Set at the end of onArgumentsReady. Visibility hints load tasks only once it is true, and
     * onArgumentsReady loads only while it is false.
     */
    public boolean initialized = false;

    public CreatedTaskFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the type under the key "type", which onArgumentsReady reads back. A fragment built
     * with the plain constructor has no arguments and keeps taskType 0, so loadTasks does nothing
     * for it.
     */
    public static CreatedTaskFragment newInstance(int taskType) {
        CreatedTaskFragment createdTaskFragment = new CreatedTaskFragment();
        Bundle args = new Bundle();
        args.putInt("type", taskType);
        createdTaskFragment.setArguments(args);
        return createdTaskFragment;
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
        // Hints that arrive before setup are ignored. After setup, each time the page becomes
        // visible the screen name for its type is logged and the list reloads from the first page.
        if (isFragmentVisible_ && initialized) {

            if (taskType == 1) {
                Analytics.setScreen(getActivity(), "User_group_detail_tasks_created_by_me");
            } else if (taskType == 2) {
                Analytics.setScreen(getActivity(), "User_group_detail_tasks_created_by_me_completed");
            } else if (taskType == 3) {
                Analytics.setScreen(getActivity(), "User_Profile_MyTasks_CreatedByMe");
            } else if (taskType == 4) {
                Analytics.setScreen(getActivity(), "User_Profile_MyTasks_Completed_CreatedByMe");
            }

            loadTasks(null);
        }
    }

    @Override
    public void onArgumentsReady(Bundle savedInstanceState, Intent intent) {
        // initViews must run first because it sets dataManager and presenter, which the adapter
        // and loadTasks below need.
        initViews();
        context = getActivity();
        this.groupJid = intent.getStringExtra("jid");
        this.groupName = intent.getStringExtra("name");

        boolean isUserProfile = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.taskType = bundle.getInt("type");
            if (taskType == 1) {
                this.requestType = TodoIQRequestType.TODO_FETCH_ALL_CREATED_ME;
            } else if (taskType == 2) {
                this.requestType = TodoIQRequestType.TODO_FETCH_COMPLETED_CREATED_ME;
            } else if (taskType == 3) {
                this.requestType = TodoIQRequestType.TODO_FETCH_MY_ALL_CREATED_ME;
            } else {
                this.requestType = TodoIQRequestType.TODO_FETCH_MY_COMPLETED_CREATED_ME;
            }

            if (taskType == 3 || taskType == 4) {
                isUserProfile = true;
            }
        }

        taskAdapter = new TaskAdapter(context, tasks, dataManager.getJid(), dataManager.getDomainName(),
                isUserProfile, taskType, this);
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
                // Raises the flag at once, then posts a CreatedTaskRunnable holding this fragment
                // to the current thread's looper, to run after 1000 ms.
                loadingMore = true;
                new Handler().postDelayed(new CreatedTaskRunnable(CreatedTaskFragment.this), 1000);
            }
        });

        // On a repeat call, such as after the view is rebuilt, the new adapter wraps the
        // already-filled tasks list and no fetch starts here.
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
        // Request code 4003 matches the one onItemClicked uses; only an OK result from that editor
        // triggers a full reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 4003) {
            loadTasks(null);
        }
    }

    /**
     * A null pageToken means a first-page load: the list is emptied, the adapter notified and
     * pageSize reset before the request goes out. Nothing happens without a network connection or
     * with taskType 0, and no error is shown in either case. Types 1 and 2 call createTodo with
     * the group's jid and name; the profile types call loadTodos with only the request type.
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
                } else {
                    presenter.loadTodos(this.requestType, pageToken);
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
        // Positions outside the current list are ignored, including any click while it is empty.
        // Group types stamp the item with this group's id and name; profile types only set
        // isUserProfile.
        if (tasks != null && tasks.size() > 0 && position >= 0 && position < tasks.size()) {
            TaskItem taskItem = tasks.get(position);
            if(taskType == 1 || taskType == 2){
                taskItem.groupId = groupJid;
                taskItem.groupName = groupName;
                taskItem.isUserProfile = false;
            }else {
                taskItem.isUserProfile = true;
            }
            startActivityForResult(UpdateAssignedTaskActivity.newIntent(context, taskItem), 4003);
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
        // is shown. An empty answer shows child 1 only while the list is still empty, so an empty
        // later page keeps the rows already loaded.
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
