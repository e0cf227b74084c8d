/*
 * Shows a paged list of tasks assigned to the user, either for a group or for the user's profile,
 * depending on the type passed to newInstance. onArgumentsReady builds the presenter and data
 * manager through initViews, maps the type to a request type, wires the adapter and an endless
 * scroll listener, and starts the first load. loadTasks asks the presenter for a page, and results
 * come back through showFilter, which appends them to the tasks list the adapter draws. Tapping a
 * task opens its update screen, and a successful return reloads from the first page.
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

import app.chat.createtask.TodoPresenter;
import app.chat.data.DataManager;
import app.chat.task.listener.AssignedTaskRunnable;
import app.chat.task.listener.TaskFilterView;
import app.di.component.AppDependencies;
import app.di.component.CloudModule;
import app.di.providers.NodeHolder;
import app.search.BaseFragment;
import app.todo.model.TaskItem;
import app.ui.listener.ItemClickListener;
import app.util.Analytics;
import app.util.AppUtils;
import app.webview.EndlessScrollListener;

import java.util.ArrayList;
import java.util.Objects;

public class AssigenedTaskFragment extends BaseFragment implements TaskFilterView, ItemClickListener {

  @BindView(R.id.recycler_view_tasks) public RecyclerView mRecyclerViewTasks;
  @BindView(R.id.view_animator) public ViewAnimator mViewAnimator;
  /**
   * lastPageToken holds the token taken from the latest matching response's message field.
   */
  public String jid, name, lastPageToken;
  public ArrayList<TaskItem> tasks = new ArrayList();
  /**
   * Types 1 and 2 are group lists and types 3 and 4 are profile lists. The value stays 0 when no
   * arguments were set, and then loadTasks requests nothing.
   */
  public int taskType = 0;
  public TaskAdapter taskAdapter;
  public DataManager dataManager;
  public TodoPresenter presenter;
  public Context context;
  public boolean isLoading = false;
  /**
   * Used as the scroll listener's visible threshold, and reset to 50 whenever loading restarts
   * from the first page.
   */
  public int pageSize = 50;
  public TodoIQRequestType requestType;
  /**
   * Set after the first setup, so a later onArgumentsReady skips the initial load, and
   * setUserVisibleHint reloads only once setup has run.
   */
  public boolean initialized = false;;

  public static AssigenedTaskFragment newInstance(int taskType) {
    AssigenedTaskFragment fragment = new AssigenedTaskFragment();
    Bundle args = new Bundle();

    args.putInt("type", taskType);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_tasks;
  }

  @Override
  public void onArgumentsReady(Bundle bundle, Intent intent) {
    // initViews must run first because it sets dataManager and presenter, which the adapter and
    // the first load below need.
    initViews();
    context = getActivity();
    jid = intent.getStringExtra("jid");
    name = intent.getStringExtra("name");
    boolean isFromProfile = false;
    Bundle args = getArguments();
    if (args != null) {
      taskType = args.getInt("type");
      // Types 1 to 3 each pick their own request, and any other value, 4 included, falls through
      // to the completed profile request. Without arguments, requestType stays null.
      if (taskType == 1){
        requestType = TodoIQRequestType.TODO_FETCH_ALL_ASSIGNED_ME;
      }else if (taskType == 2){
        requestType = TodoIQRequestType.TODO_FETCH_COMPLETED_ASSIGNED_ME;
      }else if (taskType == 3){
        requestType = TodoIQRequestType.TODO_FETCH_MY_ALL_ASSIGNED_TO_ME;
      }else {
        requestType = TodoIQRequestType.TODO_FETCH_MY_COMPLETED_ASSIGNED_TO_ME;
      }

      // Types 3 and 4 are the user's own profile task lists.
      if (taskType == 3 || taskType == 4) {
        isFromProfile = true;
      }

    }


    taskAdapter = new TaskAdapter(context, tasks, dataManager.getJid(), dataManager.getDomainName(), isFromProfile, taskType, this);
    LinearLayoutManager llm = new LinearLayoutManager(context);
    mRecyclerViewTasks.setLayoutManager(llm);
    mRecyclerViewTasks.setAdapter(taskAdapter);
    mRecyclerViewTasks.addOnScrollListener(new EndlessScrollListener(llm) {
      @Override
      public int getVisibleThreshold() {
        return pageSize;
      }

      @Override
      public boolean isLoading() {
        return isLoading;
      }

      @Override
      public void loadMore() {
        // The flag is set first so the listener stops asking for more while this request waits.
        // The runnable is posted on the current thread's looper one second later.
        isLoading = true;
        new Handler().postDelayed(new AssignedTaskRunnable(AssigenedTaskFragment.this), 1000);
      }
    });

    if(!initialized){
      loadTasks(null);
    }

    initialized = true;

  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Each time the page becomes visible after setup, an event named for the type is logged and
    // the list reloads from the first page.
    if(isVisibleToUser&&initialized){
      switch (taskType){
        case  1:
          Analytics.logEvent(getActivity(), "User_group_detail_tasks_assigned_to_me");
          break;
        case  2:
          Analytics.logEvent(getActivity(), "User_group_detail_tasks_assigned_to_me_completed");
          break;
        case  3:
          Analytics.logEvent(getActivity(), "User_Profile_MyTasks_AssignedToMe");
          break;
        case  4:
          Analytics.logEvent(getActivity(), "User_Profile_MyTasks_Completed_AssignedtoMe");
          break;
      }
      Objects.requireNonNull(presenter);
      loadTasks(null);
    }
  }

  @Override
  public void initViews() {
    CloudModule.Builder builder = CloudModule.builder();
    AppDependencies appDependencies = getComponent();
    Objects.requireNonNull(appDependencies);
    builder.dependencies = appDependencies;
    builder.module = new NodeHolder(this);
    CloudModule cloudModule = (CloudModule) builder.build();
    DataManager manager = cloudModule.dependencies.dataManager();
    Objects.requireNonNull(manager, "Cannot return null from a non-@Nullable component method");
    this.dataManager = manager;
    this.presenter = cloudModule.createCloudClient();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 4002 is the request code used when opening a task for update.
    if (resultCode == Activity.RESULT_OK && requestCode == 4002) {
      loadTasks(null);
    }
  }

  public final void loadTasks(String pageToken) {
    // With no network or a type of 0, nothing is requested and the list is left as it is.
    if (AppUtils.isNetworkAvailable(context)) {
      if (taskType > 0) {
        // A null token starts over from the first page.
        if (tasks != null && pageToken == null) {
          tasks.clear();
          taskAdapter.notifyDataSetChanged();
          pageSize = 50;
        }
        // Group lists pass the group jid and name, while profile lists need only the request type.
        if (taskType == 1 || taskType == 2) {
          this.presenter.createTodo(jid, name, requestType, pageToken);
        } else {
          this.presenter.loadTodos(requestType, pageToken);
        }
      }
    }
  }

  @Override
  public void showError(String message) {
    AppUtils.showToast(context, message);
  }

  @Override
  public void onItemClicked(View v, int position) {
    if (tasks != null && tasks.size() > 0 && position >= 0 && position < tasks.size()) {
      TaskItem taskItem = tasks.get(position);
      // Group tasks are tagged with this group's jid and name before being passed on, while
      // profile tasks are only flagged as profile tasks.
      if (taskType == 1 || taskType == 2) {
        taskItem.groupId = jid;
        taskItem.groupName = name;
        taskItem.isUserProfile = false;
      } else {
        taskItem.isUserProfile = true;
      }
      Intent intent = UpdateAssignedTaskActivity.newIntent(context, taskItem);
      startActivityForResult(intent, 4002);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Objects.requireNonNull(presenter);
  }

  @Override
  public void onDestroy() {
    // Both onDestroyView and onDestroy clear the presenter's disposables, while onStop only calls
    // disposeUpdate.
    presenter.clearDisposables();
    super.onDestroy();
  }

  @Override
  public void onStop() {
    presenter.disposeUpdate();
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    presenter.clearDisposables();
    super.onDestroyView();
  }

  @Override
  public void showFilter(TodoPresenter.TodoResponse response) {
    // Responses for any other request type are ignored.
    if(requestType == response.type) {
      lastPageToken = response.message;
      // New items are appended, not swapped in, so pages add up until a null-token load clears the
      // list. Child 1 is shown only when a response has no items and no tasks are held; in every
      // other case child 0 is shown.
      if (response.items != null && response.items.size() > 0) {
        tasks.addAll(response.items);
        taskAdapter.notifyDataSetChanged();
        if (mViewAnimator != null)
          mViewAnimator.setDisplayedChild(0);
      } else {
        if (mViewAnimator != null) {
          if (tasks != null && tasks.size() == 0) {
            mViewAnimator.setDisplayedChild(1);
          } else {
            mViewAnimator.setDisplayedChild(0);
          }
        }
      }
    }
  }
}
