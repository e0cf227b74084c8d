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

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageToDo;
import com.norsalor.altmessenger.data.entity.ResGroupMember;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.helper.NetworkUtil;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.chat.data.DataManager;
import app.di.component.AppDependencies;
import app.di.component.NetworkModule;
import app.di.providers.ConfigHolder;
import app.dialog.GenericTwoActionDialog;
import app.chat.task.listener.TaskMessageView;
import app.chat.task.listener.UpdateTaskClickListener;
import app.chat.task.listener.UpdateTaskDeleteListener;
import app.todo.model.TaskItem;
import app.todo.model.TaskMessage;
import app.chat.createtask.ChatPresenter;
import app.chat.createtask.HighlightConsumer;
import app.chat.createtask.HighlightMapper;
import app.chat.createtask.MessageSaveObserver;
import app.chat.createtask.FetchChatMessageTask;
import app.chat.createtask.ChatSaveMapper;
import app.chat.createtask.TodoUpdateObserver;
import app.chat.createtask.ChatMessageTask;
import app.chat.createtask.ChatUpdateMapper;
import app.selection.model.SelectedGroup;
import app.selection.model.SelectedMember;
import app.util.AppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class UpdateTaskActivity extends BaseActivity implements TaskMessageView {
    public static final int DEFAULT_CODE = 0;

    @BindView(R.id.edit_text_title)
    public EditText mEditTextTitle;
    @BindView(R.id.text_view_assigne)
    public TextView mTextViewAssigne;
    @BindView(R.id.text_view_date_time)
    public TextView mTextViewDateTime;
    @BindView(R.id.text_view_done)
    public TextView mTextViewCompleated;
    @BindView(R.id.text_view_update)
    public TextView mTextViewUpdate;
    @BindView(R.id.edit_text_remarks)
    public EditText mEditTextRemarks;
    @BindView(R.id.text_view_delete)
    public TextView deleteTextView;
    @BindView(R.id.text_view_counter)
    public TextView textCounter;
    @BindView(R.id.text_view_remark_counter)
    public TextView remarkCounter;
    @BindView(R.id.text_view_assigned_by)
    public TextView mTextViewAssignedTo;

    public ChatMessage chatMessage;
    public String creatorJid;
    public String taskAssigneeId;
    public String currentUserJid;

    public String creator, taskName, remark, taskAssignee, startTime, endTime, taskId;
    public MessageType messageType = null;
    public boolean isEditable = true;
    public boolean assigneeChangeAllowed = true;
    public boolean titleChanged;
    public boolean dateChanged;
    public boolean assigneeChanged;
    public boolean remarkChanged;

    public SelectedGroup selectedGroup;

    public MenuItem deleteMenuItem;
    public ChatPresenter presenter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_update_task;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        showHomeAsUp();
        setToolbarTitle(getString(R.string.task_detail));
        if (intent != null) {
            selectedGroup = intent.getParcelableExtra("param_selected_group");
            if (selectedGroup == null) {
                finish();
            }
            final long id = intent.getLongExtra("message_id", DEFAULT_CODE);
            final String groupJid = selectedGroup.getJid();
            presenter.getOwnJid();
            presenter.view.showDeadline(1L, 1);
            if (id > 0) {
                presenter.subscribe(presenter.session.getChatMessageById(id), new MessageSaveObserver(presenter, presenter));
            }
        }
        presenter.mentionPattern = Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)", Pattern.MULTILINE);
        presenter.highlightColor = ContextCompat.getColor(presenter.context, R.color.colorPrimary);
        Objects.requireNonNull(mEditTextTitle, "view == null");
        // Highlights the title text once typing pauses
        final Disposable disposable = RxTextView.textChanges(mEditTextTitle)
                .debounce(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(CharSequence::toString)
                .map(new HighlightMapper(presenter))
                .subscribe(new HighlightConsumer(presenter, mEditTextTitle));
        presenter.disposables.add(disposable);
    }

    @Override
    public void onSessionReady() {
        final NetworkModule.Builder builder = NetworkModule.builder();
        final AppDependencies appComponent = getAppComponent();
        Objects.requireNonNull(appComponent);
        builder.dependencies = appComponent;
        builder.settings = new ConfigHolder(this);
        final NetworkModule component = (NetworkModule) builder.build();
        final DataManager data = component.dependencies.dataManager();
        Objects.requireNonNull(data, "Cannot return null from a non-@Nullable component method");
        appData = data;
        final Context context = component.dependencies.context();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        final ChatPresenter chatPresenter = new ChatPresenter(context);
        final TaskMessageView view = component.settings.thirdConfig;
        Objects.requireNonNull(view, "Cannot return null from a non-@Nullable @Provides method");
        chatPresenter.view = view;
        final DataManager dataManager = component.dependencies.dataManager();
        Objects.requireNonNull(dataManager, "Cannot return null from a non-@Nullable component method");
        chatPresenter.preferences = dataManager;
        final DataManager session = component.dependencies.dataManager();
        Objects.requireNonNull(session, "Cannot return null from a non-@Nullable component method");
        chatPresenter.session = session;
        presenter = chatPresenter;
    }

    @Override
    public void showMessage(ChatMessage message, MessageType messageType) {
        this.chatMessage = message;
        this.messageType = messageType;
        if (message != null) {
            final MessageToDo messageToDo = message.getMessageToDo();
            creatorJid = messageToDo.getCreatorJid();
            taskAssigneeId = messageToDo.getTaskAssigneeId();
            currentUserJid = presenter.getOwnJid();
            final StringBuilder builder = new StringBuilder("@");
            if (TextUtils.isEmpty(presenter.domain)) {
                presenter.domain = presenter.session.getDomainName();
            }
            final String domainSuffix = builder.append(presenter.domain).toString();
            creator = messageToDo.getCreator();
            taskName = AppUtils.urlDecode(messageToDo.getTaskName());
            remark = messageToDo.getRemark();
            taskAssignee = messageToDo.getTaskAsignee();
            startTime = messageToDo.getStartTime();
            endTime = messageToDo.getEndTime();
            taskId = messageToDo.getTaskId();
            final String msgType = String.valueOf(messageType.getVal());

            if (!TextUtils.isEmpty(creatorJid)) {
                if (creatorJid.contains(domainSuffix)) {
                    creatorJid = messageToDo.getCreatorJid();
                } else {
                    creatorJid = new StringBuilder().append(creatorJid).append(domainSuffix).toString();
                }
            }
            if (!TextUtils.isEmpty(taskAssigneeId)) {
                if (taskAssigneeId.contains(domainSuffix)) {
                    taskAssigneeId = messageToDo.getTaskAssigneeId();
                } else {
                    taskAssigneeId = new StringBuilder().append(taskAssigneeId).append(domainSuffix).toString();
                }
            }
            if (creatorJid.equalsIgnoreCase(currentUserJid)) {
                mTextViewAssignedTo.setText(getString(R.string.task_assigned_by, getString(R.string.you)));
            } else {
                mTextViewAssignedTo.setText(getString(R.string.task_assigned_by, creator));
            }
            if (!TextUtils.isEmpty(remark)) {
                mEditTextRemarks.setText(remark);
            } else if (!creatorJid.equalsIgnoreCase(currentUserJid)) {
                mEditTextRemarks.setHint(getString(R.string.text_no_remarks));
            }
            mEditTextTitle.setText(taskName);
            mEditTextTitle.setSelection(mEditTextTitle.getText().length());
            updateTitleCounter();
            mTextViewAssigne.setText(taskAssignee);
            mTextViewDateTime.setText(AppUtils.formatDate(Long.parseLong(startTime) + Long.parseLong(endTime)));

            if (msgType.equalsIgnoreCase(String.valueOf(MessageType.TODO_COMPLETED.getVal()))
                    || msgType.equalsIgnoreCase(String.valueOf(MessageType.TODO_CANCEL.getVal()))
                    || msgType.equalsIgnoreCase(String.valueOf(MessageType.TODO_DELETE.getVal()))
                    || !isEditable) {
                mTextViewDateTime.setEnabled(false);
                mTextViewAssigne.setEnabled(false);
                mTextViewAssigne.setCompoundDrawables(null, null, null, null);
                mEditTextTitle.setEnabled(false);
                mEditTextRemarks.setEnabled(false);
                textCounter.setVisibility(View.GONE);
                remarkCounter.setVisibility(View.GONE);
                mTextViewCompleated.setVisibility(View.GONE);
                mTextViewUpdate.setVisibility(View.GONE);
                if (msgType.equalsIgnoreCase(String.valueOf(MessageType.TODO_DELETE.getVal()))) {
                    deleteTextView.setVisibility(View.VISIBLE);
                } else {
                    deleteTextView.setVisibility(View.GONE);
                }
            } else {
                if (taskAssigneeId.equalsIgnoreCase(currentUserJid)) {
                    deleteTextView.setVisibility(View.GONE);
                    mTextViewDateTime.setEnabled(false);
                    mTextViewAssigne.setEnabled(false);
                    mTextViewAssigne.setCompoundDrawables(null, null, null, null);
                    mEditTextTitle.setEnabled(false);
                    mEditTextRemarks.setEnabled(true);
                    textCounter.setVisibility(View.GONE);
                    remarkCounter.setVisibility(View.GONE);
                    mTextViewCompleated.setVisibility(View.VISIBLE);
                    mTextViewUpdate.setVisibility(View.GONE);
                } else if (creatorJid.equalsIgnoreCase(currentUserJid)) {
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
                    deleteTextView.setVisibility(View.GONE);
                    mTextViewDateTime.setEnabled(false);
                    mTextViewAssigne.setEnabled(false);
                    mTextViewAssigne.setCompoundDrawables(null, null, null, null);
                    mEditTextTitle.setEnabled(false);
                    mEditTextRemarks.setEnabled(false);
                    textCounter.setVisibility(View.GONE);
                    remarkCounter.setVisibility(View.GONE);
                    mTextViewCompleated.setVisibility(View.GONE);
                    mTextViewUpdate.setVisibility(View.GONE);
                }
            }
        }
        updateMenuVisibility();
    }

    public final void sendTaskStatus(final MessageType type) {
        if (chatMessage != null) {
            final TaskMessage taskMessage = new TaskMessage();
            taskMessage.groupId = chatMessage.getMsgToOrFromJid();
            taskMessage.groupName = chatMessage.getGroupName();
            taskMessage.creator = creator;
            taskMessage.creatorJid = creatorJid;
            taskMessage.messageType = String.valueOf(type.getVal());
            final ArrayList<TaskItem> taskItemList = new ArrayList<>();
            final TaskItem taskItem = new TaskItem();
            taskItem.taskName = taskName;
            taskItem.taskId = taskId;
            taskItem.startTime = startTime;
            taskItem.taskAssigneeName = taskAssignee;
            taskItem.taskAssigneeId = taskAssigneeId;
            taskItem.endTime = endTime;
            taskItem.remark = remark;
            taskItemList.add(taskItem);
            taskMessage.taskItems = taskItemList;

            final GroupType groupTypeEnum = chatMessage.getGroupTypeEnum();
            final String msgToOrFromJid = chatMessage.getMsgToOrFromJid();
            final String groupName = chatMessage.getGroupName();
            if (!NetworkUtil.isConnected()) {
                presenter.view.showError(presenter.context.getString(R.string.no_internet_connection));
            } else if (ApplicationLoader.instance.isDisconnected()) {
                presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
            } else {
                presenter.view.showProgress();
                final ChatMessage taskChatMessage = presenter.buildChatMessage(groupTypeEnum, msgToOrFromJid, groupName, type, taskMessage);
                Observable.fromCallable(new FetchChatMessageTask(presenter, taskChatMessage))
                        .switchMap(new ChatSaveMapper(presenter, taskChatMessage))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TodoUpdateObserver(presenter));
            }
        }

    }

    public final void updateTitleCounter() {
        final int length = mEditTextTitle.getText().toString().trim().length();
        if (length == 250) {
            textCounter.setVisibility(View.GONE);
        } else {
            textCounter.setVisibility(View.VISIBLE);
        }
        textCounter.setText(String.format(Locale.US, "%d", 250 - length));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void updateMenuVisibility() {
        if (deleteMenuItem == null) {
            return;
        }
        deleteMenuItem.setVisible(false);
        if (chatMessage != null && messageType != null) {
            // Ordinals of message types that never show the delete action
            switch (messageType.ordinal()) {
                case 12:
                case 13:
                case 14:
                    deleteMenuItem.setVisible(false);
                    break;
                default:
                    if (creatorJid != null && creatorJid.equalsIgnoreCase(currentUserJid)) {
                        deleteMenuItem.setVisible(true);
                    } else {
                        deleteMenuItem.setVisible(false);
                    }
            }
        }
    }

    @Override
    public void showError(String errorMsg) {
        AppUtils.showToast(this, errorMsg);
    }

    @Override
    public void showDeadline(Long userTimeDelta, int overallLimit) {
        if (userTimeDelta != null) {
            if (overallLimit == 1) {
                isEditable = userTimeDelta != 0;
            } else {
                assigneeChangeAllowed = userTimeDelta != 0;
                String title = mEditTextTitle.getText().toString().trim();
                String date = mTextViewAssigne.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    mEditTextTitle.setError(getString(R.string.error_empty_task));
                    mEditTextTitle.requestFocus();
                } else if (TextUtils.isEmpty(date) || mTextViewAssigne.getText().toString().equalsIgnoreCase
                        (getString(R.string.select_assign_task))) {
                    mTextViewAssigne.setText(getString(R.string.select_assign_task));
                    mTextViewAssigne.setTextColor(getResources().getColor(R.color.color_task_error));
                    mTextViewAssigne.requestFocus();
                } else if (TextUtils.isEmpty(mTextViewDateTime.getText()) || mTextViewDateTime.getText().toString()
                        .equalsIgnoreCase(getString(R.string.error_empty_date))) {

                    mTextViewDateTime.setText(R.string.error_empty_date);
                    mTextViewDateTime.setTextColor(getResources().getColor(R.color.color_task_error));
                    mTextViewDateTime.requestFocus();
                } else {
                    if (!assigneeChangeAllowed) {
                        AppUtils.showToast(this, getString(R.string.task_change_assignee));
                    } else if (chatMessage != null) {
                        final TaskMessage taskMessage = new TaskMessage();
                        taskMessage.groupId = selectedGroup.getJid();
                        taskMessage.groupName = chatMessage.getGroupName();
                        taskMessage.creator = creator;
                        final MessageType type = MessageType.TODO_UPDATE;
                        taskMessage.messageType = String.valueOf(type.getVal());
                        taskMessage.creatorJid = creatorJid;
                        final ArrayList<TaskItem> taskItemList = new ArrayList<>();
                        final TaskItem taskItem = new TaskItem();
                        taskItem.taskName = mEditTextTitle.getText().toString().trim();
                        taskItem.taskId = taskId;
                        taskItem.startTime = startTime;
                        taskItem.taskAssigneeName = mTextViewAssigne.getText().toString();
                        if (mTextViewAssigne.getTag() != null && mTextViewAssigne != null) {
                            final SelectedMember member = (SelectedMember) mTextViewAssigne.getTag();
                            final StringBuilder builder = new StringBuilder("@");
                            if (TextUtils.isEmpty(presenter.domain)) {
                                presenter.domain = presenter.session.getDomainName();
                            }
                            final String domainSuffix = builder.append(presenter.domain).toString();
                            taskItem.taskAssigneeId = member.getJid().contains(domainSuffix) ? member.getJid() : member.getJid() + domainSuffix;
                        } else {
                            taskItem.taskAssigneeId = taskAssigneeId;
                        }
                        if (mTextViewDateTime.getTag() != null && (long) mTextViewDateTime.getTag() > 0) {
                            taskItem.endTime = String.valueOf((long) mTextViewDateTime.getTag() - Long.parseLong(startTime));
                        } else {
                            taskItem.endTime = endTime;
                        }
                        taskItem.remark = mEditTextRemarks.getText().toString().trim();
                        taskItemList.add(taskItem);
                        taskMessage.taskItems = taskItemList;

                        final GroupType groupTypeEnum = chatMessage.getGroupTypeEnum();
                        final String msgToOrFromJid = chatMessage.getMsgToOrFromJid();
                        final String groupName = chatMessage.getGroupName();
                        if (!NetworkUtil.isConnected()) {
                            presenter.view.showError(presenter.context.getString(R.string.no_internet_connection));
                        } else if (ApplicationLoader.instance.isDisconnected()) {
                            presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
                        } else {
                            presenter.view.showProgress();
                            final ChatMessage taskChatMessage = presenter.buildChatMessage(groupTypeEnum, msgToOrFromJid, groupName, type, taskMessage);
                            Observable.fromCallable(new ChatMessageTask(presenter, taskChatMessage))
                                    .switchMap(new ChatUpdateMapper(presenter, taskChatMessage))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new TodoUpdateObserver(presenter));
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onActivityResult(int code, int result, Intent data) {
        super.onActivityResult(code, result, data);
        if (result == RESULT_OK && code == 2001) {
            if (data != null) {
                final ArrayList<SelectedMember> members = data.getParcelableArrayListExtra("selected_members");
                if (members.isEmpty())
                    return;
                final SelectedMember member = members.get(0);
                mTextViewAssigne.setText(member.getName());
                mTextViewAssigne.setTag(member);
                mTextViewAssigne.setTextColor(getResources().getColor(R.color.color_task_assignee));
                if (member.getJid().equalsIgnoreCase(taskAssigneeId)) {
                    assigneeChanged = false;
                    if (titleChanged || dateChanged || remarkChanged) {
                        mTextViewUpdate.setVisibility(View.VISIBLE);
                    } else {
                        mTextViewUpdate.setVisibility(View.GONE);
                    }
                } else {
                    assigneeChanged = true;
                    mTextViewUpdate.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_todo_cancel, menu);
        deleteMenuItem = menu.findItem(R.id.action_delete);
        updateMenuVisibility();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        presenter.clearDisposables();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            GenericTwoActionDialog dialog = new GenericTwoActionDialog(this, getString(R.string.delete_task));
            String positiveText = getString(R.string.text_yes);
            UpdateTaskDeleteListener positiveListener = new UpdateTaskDeleteListener(this, dialog);
            dialog.positiveText = positiveText;
            dialog.positiveListener = positiveListener;

            String negativeText = getString(R.string.text_no);
            UpdateTaskClickListener negativeListener = new UpdateTaskClickListener(dialog);
            dialog.negativeText = negativeText;
            dialog.negativeListener = negativeListener;

            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void clearTasks() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onStop() {
        presenter.disposeUpdate();
        super.onStop();
    }

}
