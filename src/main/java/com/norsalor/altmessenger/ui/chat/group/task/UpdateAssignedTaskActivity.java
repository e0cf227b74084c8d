/*
 * Shows one task's details, lets the viewer act on it according to role and task status, and sends
 * changes as task messages into the group chat. onSessionReady builds the presenter, a
 * MessageSender, from the app component; it must run before setupSession, which dereferences the
 * presenter. setupSession reads the TaskItem extra, turns the creator, assignee and group ids into
 * full jids, and fills the fields that updateViews turns into enabled, disabled or hidden
 * controls. Edits are validated and sent by showDeadline when its call id is not 1, while
 * sendTaskMessage sends a message of a given type. Both build a TaskMessage holding one TaskItem
 * and send it through an Rx chain that runs on the io scheduler and delivers on the main thread.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.helper.NetworkUtil;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.util2.TextHelpers;
import app.config.UserConfigManager;
import app.chat.data.DataManager;
import app.di.component.AppDependencies;
import app.di.component.NetworkModule;
import app.di.providers.ConfigHolder;
import app.dialog.GenericTwoActionDialog;
import app.chat.task.listener.AssignedTaskClickListener;
import app.chat.task.listener.AssignedTaskDeleteListener;
import app.chat.task.listener.TaskEditView;
import app.todo.model.TaskItem;
import app.todo.model.TaskMessage;
import app.chat.createtask.MessageSender;
import app.chat.createtask.FetchMessageTask;
import app.chat.createtask.MessageSendObserver;
import app.chat.createtask.SaveMessageMapper;
import app.chat.createtask.SendMessageTask;
import app.chat.createtask.MessageSendRetryObserver;
import app.chat.createtask.UpdateMessageMapper;
import app.selection.model.SelectedMember;
import app.util.AppUtils;
import app.util.Analytics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UpdateAssignedTaskActivity extends BaseActivity implements TaskEditView {

    public static final int NONE = 0x00000000;
    @BindView(R.id.edit_text_title)
    public EditText mEditTextTitle;
    @BindView(R.id.edit_text_remarks)
    public EditText mEditTextRemarks;
    @BindView(R.id.text_view_assigned_by)
    public TextView mTextViewAssignedTo;
    @BindView(R.id.text_view_date_time)
    public TextView mTextViewDateTime;
    @BindView(R.id.text_view_assigne)
    public TextView mTextViewAssigne;
    @BindView(R.id.text_view_group)
    public TextView groupTexView;
    @BindView(R.id.text_view_group_name)
    public TextView groupNameTextView;
    @BindView(R.id.text_view_remark_counter)
    public TextView remarkCounter;
    @BindView(R.id.text_view_counter)
    public TextView textCounter;
    @BindView(R.id.text_view_done)
    public TextView mTextViewCompleated;
    @BindView(R.id.text_view_update)
    public TextView mTextViewUpdate;
    @BindView(R.id.text_view_delete)
    public TextView deleteTextView;
    /**
     * Assigned in onSessionReady. setupSession, sendTaskMessage, onDestroy and onStop all
     * dereference it, so it must be set before any of them runs.
     */
    public MessageSender presenter;
    public TaskItem task;
    public String creatorName;
    public String assigneeName;
    public String taskTitle;
    public String remarks;
    public String taskStatus;
    public String creatorJid;
    public String assigneeJid;
    public String currentUserJid;
    public String createdTime;
    public String dueTime;
    public String groupJid;
    /**
     * Holds the task's own id (task.taskId), sent back unchanged as taskId in every outgoing task
     * message.
     */
    public String assigneeId;
    public String groupName;
    /**
     * Copied from task.isUserProfile. It decides whether updateViews shows the group label and
     * group name.
     */
    public boolean isGroupTask;
    /**
     * Set from the member-selection result: true only when the picked member's jid differs from
     * assigneeJid.
     */
    public boolean assigneeChanged;
    public boolean titleEdited;
    public boolean remarksEdited;
    /**
     * Set by showDeadline with call id 1. When false, updateViews and the menu treat the task as
     * read-only whatever the viewer's role. It starts true, so role and status alone decide until
     * that call arrives.
     */
    public boolean canEdit = true;
    /**
     * Set by showDeadline on its update path from whether the value is non-zero. When false, the
     * update stops with a toast after the fields have validated.
     */
    public boolean canChangeAssignee = true;
    /**
     * The extra key must match the one setupSession reads back with getParcelableExtra.
     */
    public static Intent newIntent(Context context, TaskItem task) {
        Intent intent = new Intent(context, UpdateAssignedTaskActivity.class);
        intent.putExtra("task", task);
        return intent;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        showHomeAsUp();
        setToolbarTitle(getString(R.string.task_detail));
        if (intent == null) {
            return;
        }

        task = intent.getParcelableExtra("task");
        // Returning here leaves every derived field null and skips updateViews. A non-empty sender
        // jid is required because it becomes currentUserJid, which every role check in updateViews
        // compares against.
        if (task == null || TextUtils.isEmpty(task.groupId) || TextUtils.isEmpty(presenter.getSenderJid())) {
            return;
        }
        isGroupTask = task.isUserProfile;
        // The domain is looked up lazily and cached on the presenter
        StringBuilder atBuilder = TextHelpers.newBuilderFromString("@");
        if (TextUtils.isEmpty(presenter.domain)) {
            presenter.domain = presenter.preferences.getDomainName();
        }
        String at_domain = atBuilder.append(presenter.domain).toString();
        StringBuilder confBuilder = TextHelpers.newBuilderFromString("@conference.");
        if (TextUtils.isEmpty(presenter.domain)) {
            presenter.domain = presenter.preferences.getDomainName();
        }
        String conf_domain = confBuilder.append(presenter.domain).toString();

        // These copies are what the rest of the screen uses. Of the task's own fields, only
        // groupName is read again, when an update is sent.
        assigneeJid = task.taskAssigneeId;
        creatorJid = task.creatorId;
        groupJid = task.groupId;
        groupName = task.groupName;
        currentUserJid = presenter.getSenderJid();
        creatorName = task.creatorName;
        taskTitle = task.taskName;
        assigneeName = task.taskAssigneeName;
        createdTime = task.startTime;
        dueTime = task.endTime;
        taskStatus = task.status;
        assigneeId = task.taskId;
        remarks = task.remark;

        // A bare id gets "@" plus the domain appended, so it compares equal to currentUserJid in
        // updateViews. For example, creator id "alice" with domain "d" becomes "alice@d", while
        // "alice@d" is kept as is. The contains check keeps an id that already carries the domain
        // from being suffixed twice.
        if (!TextUtils.isEmpty(creatorJid)) {
            if (creatorJid.contains(at_domain)) {
                creatorJid = task.creatorId;
            } else {
                creatorJid = TextHelpers.appendTwoStrings(new StringBuilder(), creatorJid, at_domain);
            }
        }

        if (!TextUtils.isEmpty(assigneeJid)) {
            if (assigneeJid.contains(at_domain)) {
                assigneeJid = task.taskAssigneeId;
            } else {
                assigneeJid = TextHelpers.appendTwoStrings(new StringBuilder(), assigneeJid, at_domain);
            }
        }

        if (!TextUtils.isEmpty(groupJid)) {
            if (groupJid.contains(conf_domain)) {
                groupJid = task.groupId;
            } else {
                groupJid = TextHelpers.appendTwoStrings(new StringBuilder(), groupJid, conf_domain);
            }
        }

        presenter.getSenderJid();

        // Call id 1 selects the branch of showDeadline that only sets canEdit from the value and
        // refreshes the views. Because 1 is non-zero, this activity's implementation yields
        // canEdit true.
        presenter.view.showDeadline(1L, 1);
        updateViews();
    }

    @Override
    public void clearTasks() {
        // The caller receives RESULT_OK with an empty data intent, and then this screen closes.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onSessionReady() {
        // Builds the component by hand. The app component supplies the data manager and the
        // context, and a ConfigHolder wrapping this activity supplies the TaskEditView the
        // presenter reports to.
        NetworkModule.Builder builder = NetworkModule.builder();
        AppDependencies appComponent = getAppComponent();
        Objects.requireNonNull(appComponent);
        builder.dependencies = appComponent;
        builder.settings = new ConfigHolder(this);
        NetworkModule component = (NetworkModule) builder.build();
        DataManager activityDataManager = component.dependencies.dataManager();
        // Each requireNonNull fails at once with a NullPointerException carrying its message,
        // rather than letting a null dependency surface later.
        Objects.requireNonNull(activityDataManager, "Cannot return null from a non-@Nullable component method");
        appData = activityDataManager;
        Context context = component.dependencies.context();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        MessageSender sender = new MessageSender(context);
        TaskEditView view = component.settings.secondConfig;
        Objects.requireNonNull(view, "Cannot return null from a non-@Nullable @Provides method");
        sender.view = view;
        // The data manager is fetched three times: for appData, for the presenter's session and
        // for its preferences. setupSession reads the domain name through preferences.
        DataManager senderDataManager = component.dependencies.dataManager();
        Objects.requireNonNull(senderDataManager, "Cannot return null from a non-@Nullable component method");
        sender.session = senderDataManager;
        DataManager senderPrefsManager = component.dependencies.dataManager();
        Objects.requireNonNull(senderPrefsManager, "Cannot return null from a non-@Nullable component method");
        sender.preferences = senderPrefsManager;
        presenter = sender;
    }

    /**
     * Nothing is sent without a loaded task. Delete and complete each log an analytics event
     * before the message is built; other types send with no event.
     */
    public final void sendTaskMessage(MessageType status) {
        if (task == null) {
            return;
        }

        if (status == MessageType.TODO_DELETE) {
            Analytics.logScreenEvent(presenter.context, "User_Chat_delete_task", String.valueOf(UserConfigManager.loginStatus), UserConfigManager.username);
        } else if (status == MessageType.TODO_COMPLETED) {
            Analytics.logScreenEvent(presenter.context, "", String.valueOf(UserConfigManager.loginStatus), UserConfigManager.username);
        }

        TaskMessage taskMessage = new TaskMessage();
        taskMessage.groupId = groupJid;
        taskMessage.groupName = groupName;
        taskMessage.creator = creatorName;
        taskMessage.creatorJid = creatorJid;
        // The type travels as the enum's numeric value in string form.
        taskMessage.messageType = String.valueOf(status.getVal());

        List<TaskItem> items = new ArrayList<>();
        TaskItem taskItem = new TaskItem();
        taskItem.taskName = taskTitle;
        taskItem.taskId = assigneeId;
        taskItem.startTime = createdTime;
        taskItem.taskAssigneeName = assigneeName;
        taskItem.taskAssigneeId = assigneeJid;
        // endTime is sent as the time from creation to the due time, not as the due time itself:
        // created 1000 and due 4600 give "3600". Both strings must parse as longs, or parseLong
        // throws NumberFormatException.
        taskItem.endTime = String.valueOf(Long.parseLong(dueTime) - Long.parseLong(createdTime));
        taskItem.remark = remarks;
        items.add(taskItem);
        taskMessage.taskItems = items;

        // The checks run in order. With no network, a no-connection message is shown; if
        // ApplicationLoader reports itself disconnected, a generic error is shown. Only when both
        // pass is progress shown and the message built.
        if (!NetworkUtil.isConnected()) {
            presenter.view.showError(presenter.context.getString(R.string.no_internet_connection));
        } else if (ApplicationLoader.instance.isDisconnected()) {
            presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
        } else {
            presenter.view.showProgress();
            ChatMessage message = presenter.buildMessage(GroupType.USER_GROUP, groupJid, groupName, status, taskMessage);
            // subscribeOn puts the callable on the io scheduler, and its result is switched into
            // the observable from SaveMessageMapper. observeOn makes MessageSendObserver receive
            // the outcome on the main thread.
            Observable.fromCallable(new FetchMessageTask(presenter, message))
                    .switchMap(new SaveMessageMapper(presenter, message))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MessageSendObserver(presenter));
        }
    }

    /**
     * It dereferences creatorJid, assigneeJid, taskStatus and dueTime, so all four must be
     * non-null once a task is set.
     */
    public final void updateViews() {
        if (task == null) {
            return;
        }

        // Jids are compared case-insensitively against the full forms built in setupSession.
        if (creatorJid.equalsIgnoreCase(currentUserJid)) {
            mTextViewAssignedTo.setText(getString(R.string.task_assigned_by,
                    getString(R.string.you)));
        } else {
            mTextViewAssignedTo.setText(getString(R.string.task_assigned_by, creatorName));
        }

        mEditTextTitle.setText(taskTitle);
        if (!TextUtils.isEmpty(remarks)) {
            mEditTextRemarks.setText(remarks);
        } else {
            // The no-remarks hint is set only for viewers other than the creator; the creator
            // keeps the layout's own hint.
            if (!creatorJid.equalsIgnoreCase(currentUserJid)) {
                mEditTextRemarks.setHint(R.string.text_no_remarks);
            }
        }
        mTextViewAssigne.setText(assigneeName);

        if (isGroupTask) {
            groupNameTextView.setText(groupName);
            groupTexView.setVisibility(View.VISIBLE);
            groupNameTextView.setVisibility(View.VISIBLE);
        } else {
            groupTexView.setVisibility(View.GONE);
            groupNameTextView.setVisibility(View.GONE);
        }
        // dueTime must parse as a long; AppUtils.formatDate turns it into the shown text.
        mTextViewDateTime.setText(AppUtils.formatDate(Long.parseLong(dueTime)));

        // Statuses "3", "4" and "5", or canEdit false, lock the whole screen, and only status "5"
        // still shows the delete control. Clearing the compound drawables removes the assignee
        // view's icon as well as disabling the view.
        if (taskStatus.equalsIgnoreCase("4") ||
                taskStatus.equalsIgnoreCase("3") || taskStatus.equalsIgnoreCase("5") || !canEdit) {

                mTextViewDateTime.setEnabled(false);
                mTextViewAssigne.setEnabled(false);
                mTextViewAssigne.setCompoundDrawables(null,
                        null, null, null);

                mEditTextTitle.setEnabled(false);
                mEditTextRemarks.setEnabled(false);
                textCounter.setVisibility(View.GONE);
                remarkCounter.setVisibility(View.GONE);
                mTextViewCompleated.setVisibility(View.GONE);
                mTextViewUpdate.setVisibility(View.GONE);

            if (taskStatus.equalsIgnoreCase("5")) {
                deleteTextView.setVisibility(View.VISIBLE);
            } else {
                deleteTextView.setVisibility(View.GONE);
            }
        }
        else if (assigneeJid.equalsIgnoreCase(currentUserJid)) {
            // The assignee branch is tested before the creator branch, so a viewer who is both
            // gets this view. Only the remarks stay editable, and the complete control is shown.
            deleteTextView.setVisibility(View.GONE);
            mTextViewDateTime.setEnabled(false);
            mTextViewAssigne.setEnabled(false);


            textCounter.setVisibility(View.GONE);
            remarkCounter.setVisibility(View.GONE);
            mTextViewAssigne.setCompoundDrawables(null,
                    null, null, null);
            mEditTextTitle.setEnabled(false);

            mEditTextRemarks.setEnabled(true);
            mTextViewCompleated.setVisibility(View.VISIBLE);
            mTextViewUpdate.setVisibility(View.GONE);
        } else if (creatorJid.equalsIgnoreCase(currentUserJid)) {
            // The creator may edit the title, remarks, assignee and due date. The update control
            // stays hidden until a change makes it visible, as onActivityResult does for the
            // assignee.
            deleteTextView.setVisibility(View.GONE);
            mTextViewDateTime.setEnabled(true);
            mTextViewAssigne.setEnabled(true);
            mEditTextTitle.setEnabled(true);
            mEditTextRemarks.setEnabled(true);
            textCounter.setVisibility(View.VISIBLE);
            remarkCounter.setVisibility(View.VISIBLE);
            mTextViewCompleated.setVisibility(View.VISIBLE);
            mTextViewUpdate.setVisibility(View.GONE);
        } else {
            // Any other viewer gets a read-only screen with no action controls.
            deleteTextView.setVisibility(View.GONE);
            mTextViewDateTime.setEnabled(false);
            mTextViewAssigne.setEnabled(false);
            mTextViewAssigne.setCompoundDrawables(null,
                    null, null, null);
            mEditTextTitle.setEnabled(false);
            mEditTextRemarks.setEnabled(false);
            textCounter.setVisibility(View.GONE);
            remarkCounter.setVisibility(View.GONE);
            mTextViewCompleated.setVisibility(View.GONE);
            mTextViewUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String errorMessage) {
        AppUtils.showToast(this, errorMessage);
    }

    @Override
    public void showDeadline(Long dateTime, int callId) {
        if (dateTime == null) {
            return;
        }
        if (callId == 1) {
            canEdit = dateTime != 0;
            updateViews();
            return;
        }
        canChangeAssignee = dateTime != 0;
        String taskTitle = TextHelpers.getTrimmedText(mEditTextTitle);
        String taskAssignee = mTextViewAssigne.getText().toString();
        if (TextUtils.isEmpty(taskTitle)) {
            mEditTextTitle.setError(getString(R.string.error_empty_task));
            mEditTextTitle.requestFocus();
            return;
        }

        // The check also matches the placeholder text written by an earlier failed attempt, so
        // tapping again without choosing a member fails again.
        if (TextUtils.isEmpty(taskAssignee) || mTextViewAssigne.getText().toString().equalsIgnoreCase(getString(R.string.select_assign_task))) {
            mTextViewAssigne.setText(getString(R.string.select_assign_task));
            mTextViewAssigne.setTextColor(getResources().getColor(R.color.color_task_error));
            mTextViewAssigne.requestFocus();
            return;
        }
        // The date view is handled the same way, and it shows the error string itself as its text.
        if (TextUtils.isEmpty(mTextViewDateTime.getText()) || mTextViewDateTime.getText().toString().equalsIgnoreCase(getString(R.string.error_empty_date))) {
            mTextViewDateTime.setText(R.string.error_empty_date);
            mTextViewDateTime.setTextColor(getResources().getColor(R.color.color_task_error));
            mTextViewDateTime.requestFocus();
            return;
        }

        // Permission is checked only after the fields validate, so an invalid form shows its field
        // errors first.
        if (!canChangeAssignee) {
            AppUtils.showToast(this, getString(R.string.task_change_assignee));
            return;
        }
        TaskMessage taskMessage = new TaskMessage();
        taskMessage.groupId = groupJid;
        taskMessage.groupName = groupName;
        taskMessage.creator = creatorName;
        taskMessage.messageType = String.valueOf(MessageType.TODO_UPDATE.getVal());
        taskMessage.creatorJid = creatorJid;
        List<TaskItem> items = new ArrayList<>();
        TaskItem taskItem = new TaskItem();
        taskItem.taskName = mEditTextTitle.getText().toString();
        taskItem.taskId = assigneeId;
        taskItem.startTime = createdTime;
        taskItem.taskAssigneeName = mTextViewAssigne.getText().toString();
        // A tag exists only after a member was picked in onActivityResult. Without one, the
        // original assignee jid is sent.
        if (mTextViewAssigne.getTag() != null && mTextViewAssigne != null) {
            SelectedMember member = (SelectedMember) mTextViewAssigne.getTag();
            taskItem.taskAssigneeId = member.getJid();
        } else {
            taskItem.taskAssigneeId = assigneeJid;
        }

        // When set, the date view's tag must be a Long, and a positive value replaces the stored
        // due time. Either way, the sent endTime is an offset from createdTime: tag 9000 with
        // created 1000 gives "8000".
        if (mTextViewDateTime.getTag() != null && (long)mTextViewDateTime.getTag() > 0) {
            taskItem.endTime = String.valueOf((long) mTextViewDateTime.getTag() - Long.parseLong(createdTime));
        } else {
            taskItem.endTime = String.valueOf(Long.parseLong(dueTime) - Long.parseLong(createdTime));
        }
        taskItem.remark = mEditTextRemarks.getText().toString();
        items.add(taskItem);
        taskMessage.taskItems = items;
        Analytics.logScreenEvent(presenter.context, "User_Chat_Update_task", String.valueOf(UserConfigManager.loginStatus), UserConfigManager.username);
        if (!NetworkUtil.isConnected()) {
            presenter.view.showError(presenter.context.getString(R.string.no_internet_connection));
        } else if (ApplicationLoader.instance.isDisconnected()) {
            presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
        } else {
            presenter.view.showProgress();
            // Uses the group name from the task object. The chain has the same shape as in
            // sendTaskMessage, but with SendMessageTask, UpdateMessageMapper and
            // MessageSendRetryObserver.
            ChatMessage message = presenter.buildMessage(GroupType.USER_GROUP, groupJid, task.groupName, MessageType.TODO_UPDATE, taskMessage);
            Observable.fromCallable(new SendMessageTask(presenter, message))
                    .switchMap(new UpdateMessageMapper(presenter, message))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MessageSendRetryObserver(presenter));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A successful result carrying "selected_members"; only the first member in the
                // list is used.
                case 2002:
                    if (data == null) {
                        return;
                    }

                    ArrayList<SelectedMember> selected =
                            data.getParcelableArrayListExtra("selected_members");
                    if (selected.isEmpty()) {
                        return;
                    }

                    SelectedMember member = selected.get(0);
                    mTextViewAssigne.setText(member.getName());
                    mTextViewAssigne.setTag(member);
                    mTextViewAssigne.setTextColor(getResources().getColor(R.color.color_task_assignee));
                    // Picking the current assignee again clears assigneeChanged, and the update
                    // control then shows only if the title or remarks were edited. Any other
                    // member shows it at once.
                    if (member.getJid().equalsIgnoreCase(assigneeJid)) {
                        assigneeChanged = false;
                        if (titleEdited || remarksEdited) {
                            mTextViewUpdate.setVisibility(View.VISIBLE);
                        } else {
                            mTextViewUpdate.setVisibility(View.GONE);
                        }
                    } else {
                        assigneeChanged = true;
                        mTextViewUpdate.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_update_task;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_todo_cancel, menu);
        MenuItem item = menu.findItem(R.id.action_delete);
        if (task != null && taskStatus != null) {
            // Uses the same rule as updateViews: hidden when closed or not editable, and shown
            // only to the creator. Without a loaded task, the item keeps its visibility from the
            // menu resource.
            if (taskStatus.equalsIgnoreCase("4") ||
                    taskStatus.equalsIgnoreCase("3") || taskStatus.equalsIgnoreCase("5") || !canEdit) {
                item.setVisible(false);
            } else if (creatorJid.equalsIgnoreCase(currentUserJid)) {
                item.setVisible(true);

            } else {
                item.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public void onDestroy() {
        // Releases the presenter's disposables before teardown; the presenter must be non-null
        // here.
        presenter.clearDisposables();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_delete) {
            // Deletion asks for confirmation first. The positive listener receives this activity
            // and the dialog, and the negative listener receives only the dialog.
            GenericTwoActionDialog dialog = new GenericTwoActionDialog(this, getString(R.string.delete_task));
            String positiveText = getString(R.string.text_yes);
            final AssignedTaskDeleteListener assignedTaskDeleteListener = new AssignedTaskDeleteListener(this, dialog);
            dialog.positiveText = positiveText;
            dialog.positiveListener = assignedTaskDeleteListener;
            String negativeText = getString(R.string.text_no);
            final AssignedTaskClickListener assignedTaskClickListener = new AssignedTaskClickListener(dialog);
            dialog.negativeText = negativeText;
            dialog.negativeListener = assignedTaskClickListener;
            dialog.show();

        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onStart() {
        // The screen is logged before the base onStart runs.
        Analytics.setScreen(this, "User_Chat_Group_View_Task_details");
        super.onStart();
    }

    @Override
    public void onStop() {
        // disposeUpdate runs on every stop, before the base class; the presenter must be assigned
        // by then.
        presenter.disposeUpdate();
        super.onStop();
    }


}
