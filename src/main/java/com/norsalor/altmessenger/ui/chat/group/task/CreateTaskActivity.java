/*
 * Shows a form for creating one or more tasks in a chat group, one list row per task, and returns
 * RESULT_OK when the tasks are created. setupSession reads the selected group from the launching
 * intent and starts the list with a single blank row. onSessionReady builds the injected presenter
 * and data manager that the submit handler in the binding class uses. Row clicks either delete a
 * row or open a member picker, and the chosen member comes back through onActivityResult into the
 * assignee view remembered at click time. The reset menu clears the form back to one blank row,
 * and onStop and onDestroy release the presenter's work.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import app.config.UserConfigManager;
import app.di.component.NetworkModule;
import app.chat.task.listener.CreateTaskLayoutListener;
import app.chat.task.listener.TaskListView;
import app.di.providers.ConfigHolder;
import app.ui.listener.ItemClickListener;
import app.chat.data.DataManager;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.norsalor.altmessenger.ui.chat.group.task.adapter.AddTaskAdapter;
import app.todo.model.TaskList;
import app.chat.createtask.CreateTaskPresenter;
import com.norsalor.altmessenger.ui.select.selectgroupmember.SelectExistingGroupMemberActivity;
import app.selection.model.SelectedGroup;
import app.selection.model.SelectedMember;
import app.util.Analytics;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Acts as the presenter's view (showError, clearTasks) and as the adapter's row click listener,
 * since it is passed as the adapter's third argument.
 */
public class CreateTaskActivity extends BaseActivity implements TaskListView, ItemClickListener {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.layoutContent)
    public RelativeLayout layoutContent;
    @BindView(R.id.button_add_more)
    public Button mAddMoreButton;
    @BindView(R.id.button_submit)
    public Button mSubmitButton;
    public AddTaskAdapter taskAdapter;
    public ArrayList<TaskList> taskItems = new ArrayList<>();
    public DataManager dataStore;
    /**
     * Assignee TextView of the row whose assignee was last tapped; onActivityResult writes the
     * picked member into it, so it must be set before the picker returns.
     */
    public TextView assigneeView;
    public Handler handler = new Handler();
    public SelectedGroup selectedGroup;
    public CreateTaskPresenter presenter;
    /**
     * Makes the submit button visible only while it is still bound, because unbind sets
     * mSubmitButton to null.
     */
    public Runnable showSubmitRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSubmitButton != null && mSubmitButton.getContext() != null) {
                mSubmitButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_task;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        showHomeAsUp();
        setToolbarTitle(getString(R.string.create_task));
        if (layoutContent != null)
            layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(new CreateTaskLayoutListener(this));
        // Without an intent or a selected group the screen is finished, but the rest of this
        // method still runs, because finish only schedules the close.
        if (intent == null) {
            finish();
        } else {
            selectedGroup = intent.getParcelableExtra("param_selected_group");
            if (selectedGroup == null) {
                finish();
            }
        }
        taskAdapter = new AddTaskAdapter(this, taskItems, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(taskAdapter);
        // Seeds exactly one blank task row, which the reset action keeps as row 0.
        taskAdapter.tasks.add(0, new TaskList());
        taskAdapter.notifyItemInserted(0);
    }

    @Override
    public void onSessionReady() {
        // Builds the injection component and wires the presenter and data sources
        NetworkModule.Builder builder = NetworkModule.builder();
        builder.dependencies = getAppComponent();
        builder.settings = new ConfigHolder(this);
        NetworkModule component = (NetworkModule) builder.build();
        appData = component.dependencies.dataManager();
        CreateTaskPresenter createTaskPresenter = new CreateTaskPresenter(component.dependencies.context());
        // The presenter's fields are assigned directly instead of through a constructor; all three
        // data fields come from the same dataManager() provider.
        createTaskPresenter.view = component.settings.firstConfig;
        createTaskPresenter.dataManager = component.dependencies.dataManager();
        createTaskPresenter.preferences = component.dependencies.dataManager();
        presenter = createTaskPresenter;
        dataStore = component.dependencies.dataManager();
    }

    @Override
    public void showError(String errorMessage) {
        AppUtils.showToast(this, errorMessage);
    }

    @Override
    public void onItemClicked(View view, int position) {
        switch (view.getId()) {
            case R.id.image_view_delete: {
                // The row's form is cleared through resetForm before the row leaves tasks and the
                // adapter is told of the removal.
                AddTaskAdapter.ViewHolder holder = (AddTaskAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                taskAdapter.resetForm(holder);
                taskAdapter.tasks.remove(position);
                taskAdapter.notifyItemRemoved(position);
                // Visibility follows the count after removal: 5 rows hide the add button and any
                // other count shows it, so deleting from 5 to 4 shows it again.
                if (taskAdapter.getItemCount() == 5) {
                    mAddMoreButton.setVisibility(View.GONE);
                } else {
                    mAddMoreButton.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.text_view_assigne: {
                AddTaskAdapter.ViewHolder holder = (AddTaskAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                // The view is kept so the result for request 2001 can be written into this row.
                assigneeView = holder.assigne;
                Intent intent = SelectExistingGroupMemberActivity.IntentFactory.createIntent(this, selectedGroup);
                startActivityForResult(intent, 2001);
                break;
            }
            default:
        }
    }

    @Override
    public void clearTasks() {
        // The analytics event is logged only when a non-blank username is derived from the jid;
        // the screen then closes with RESULT_OK and an empty intent.
        String userName = AppUtils.getUsername(UserConfigManager.jid);
        if (AppUtils.isNotBlank(userName)) {
            Analytics.logEvent(presenter.context, "User_Chat_add_task", String.valueOf(UserConfigManager.username), userName);
        }
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2001 && data != null) {
                ArrayList<SelectedMember> appUsers = data.getParcelableArrayListExtra("selected_members");
                // Only the first selected member is used; its name is shown and the member object
                // is stored as the tag, which the submit handler reads for the assignee jid.
                if (appUsers.isEmpty()) {
                    return;
                }
                SelectedMember user = appUsers.get(0);
                assigneeView.setText(user.getName());
                assigneeView.setTag(user);
                assigneeView.setTextColor(getResources().getColor(R.color.color_task_assignee));
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_todo_reset, menu);
        menu.findItem(R.id.action_reset);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        presenter.clearDisposables();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reset: {
                // Walks from the last row to the first so each removal leaves the indexes of
                // unvisited rows unchanged; row 0 is only reset. With 3 rows, rows 2 and 1 are
                // removed and row 0 is cleared.
                for (int i = taskAdapter.getItemCount() - 1; i >= 0; i--) {
                    AddTaskAdapter.ViewHolder holder = (AddTaskAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (i == 0) {
                        taskAdapter.resetForm(holder);
                    } else {
                        taskAdapter.resetForm(holder);
                        taskAdapter.tasks.remove(i);
                        taskAdapter.notifyItemRemoved(i);
                    }
                }
                taskAdapter.notifyDataSetChanged();
                // After a reset at most one row remains, so adding is allowed again.
                mAddMoreButton.setVisibility(View.VISIBLE);
                break;
            }
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Pending presenter updates are dropped when the screen stops; onDestroy clears every
        // handler callback (null token) and the presenter's disposables before the superclass
        // teardown.
        presenter.disposeUpdate();
        super.onStop();
    }
}
