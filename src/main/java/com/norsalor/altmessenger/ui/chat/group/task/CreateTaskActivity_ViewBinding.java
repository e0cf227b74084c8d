/*
 * Binds CreateTaskActivity's buttons, list and content layout, and attaches debounced click
 * handlers to the add-more and submit buttons. The add-more handler checks only the last row
 * (title, then assignee, then due date) and appends a blank row once it passes, hiding the button
 * at 5 rows. The submit handler checks every row in order and stops at the first invalid one.
 * Otherwise it builds a TaskMessage with one TaskItem per row, wraps it in a ChatMessage and, when
 * both the network and the server connection are up, sends it through the presenter as an
 * UpdateTodoIQ request. unbind nulls the bound fields and listeners, and a second call throws.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.reactivex.Observable;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import app.config.UserConfigManager;
import app.connection.ConnectionManager;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.SentOrReceived;
import com.norsalor.altmessenger.helper.NetworkUtil;
import app.iq.cctodo.UpdateTodoIQ;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.norsalor.altmessenger.ui.chat.group.task.adapter.AddTaskAdapter;
import app.todo.model.TaskItem;
import app.todo.model.TaskList;
import app.todo.model.TaskMessage;
import app.chat.createtask.CreateTaskPresenter;
import app.chat.createtask.CreateTaskSubscriber;
import app.chat.createtask.ResponseMapper;
import app.chat.createtask.SendIqCallable;
import app.selection.model.SelectedGroup;
import app.selection.model.SelectedMember;
import app.util.AppUtils;

import java.util.ArrayList;

public class CreateTaskActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  public CreateTaskActivity target;

  public View addMoreView;

  public View submitView;

  public CreateTaskActivity_ViewBinding(final CreateTaskActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_add_more, "field 'mAddMoreButton' and method 'addMoreClick'");
    target.mAddMoreButton = Utils.castView(view, R.id.button_add_more, "field 'mAddMoreButton'", Button.class);
    addMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The count is read before validation. The button is hidden while the list already holds 5
        // rows and shown otherwise.
        int count = target.taskAdapter.getItemCount();
        if (count == 5) {
          target.mAddMoreButton.setVisibility(View.GONE);
        } else {
          target.mAddMoreButton.setVisibility(View.VISIBLE);
        }
        if (target.taskAdapter != null && count > 0) {
          // Only add a new task once the last one is fully filled in
          AddTaskAdapter.ViewHolder holder = (AddTaskAdapter.ViewHolder) target.recyclerView.findViewHolderForAdapterPosition(count - 1);
          EditText title = holder.title;
          TextView assigne = holder.assigne;
          TextView dueDateTime = holder.dueDateTime;
          String titleText = title.getText().toString();
          String assigneeText = assigne.getText().toString();
          // Checks run in a fixed order. The error branches write the placeholder or error text
          // into the field, and the following checks compare against that same text, so a row
          // still showing it counts as unfilled.
          if (TextUtils.isEmpty(titleText)) {
            title.setError(target.getString(R.string.error_empty_task));
            title.requestFocus();
          } else if (!TextUtils.isEmpty(assigneeText) && !assigne.getText().toString()
              .equalsIgnoreCase(target.getString(R.string.select_assign_task))) {
            if (!TextUtils.isEmpty(dueDateTime.getText()) && !dueDateTime.getText().toString()
                .equalsIgnoreCase(target.getString(R.string.error_empty_date))) {
              // The blank row goes at the end (index count). For example, 4 filled rows become 5
              // and the button is hidden.
              target.taskAdapter.tasks.add(count, new TaskList());
              target.taskAdapter.notifyItemInserted(count);
              if (target.taskAdapter.getItemCount() == 5) {
                target.mAddMoreButton.setVisibility(View.GONE);
              }
            } else {
              dueDateTime.setText(R.string.error_empty_date);
              dueDateTime.setTextColor(target.getResources().getColor(R.color.color_task_error));
              dueDateTime.requestFocus();
            }
          } else {
            assigne.setText(target.getString(R.string.select_assign_task));
            assigne.setTextColor(target.getResources().getColor(R.color.color_task_error));
            assigne.requestFocus();
          }
        }
      }
    });

    view = Utils.findRequiredView(source, R.id.button_submit, "field 'mSubmitButton' and method 'submitClick'");
    target.mSubmitButton = Utils.castView(view, R.id.button_submit, "field 'mSubmitButton'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Any throwable from building or sending is rethrown unchanged through sneakyThrow.
        try {
          int count = target.taskAdapter.getItemCount();
          // Validate every task before building the message
          for (int position = 0; position < count; position++) {
            AddTaskAdapter.ViewHolder holder = (AddTaskAdapter.ViewHolder) target.recyclerView.findViewHolderForAdapterPosition(position);
            EditText title = holder.title;
            TextView assigne = holder.assigne;
            TextView dueDateTime = holder.dueDateTime;
            String titleText = title.getText().toString();
            String assigneeText = assigne.getText().toString();
            if (TextUtils.isEmpty(titleText)) {
              title.setError(target.getString(R.string.error_empty_task));
              title.requestFocus();
              return;
            }
            if (TextUtils.isEmpty(assigneeText)
                || assigneeText.equalsIgnoreCase(target.getString(R.string.select_assign_task))) {
              assigne.setText(target.getString(R.string.select_assign_task));
              assigne.setTextColor(target.getResources().getColor(R.color.color_task_error));
              assigne.requestFocus();
              return;
            }
            if (TextUtils.isEmpty(dueDateTime.getText()) || dueDateTime.getText().toString()
                .equalsIgnoreCase(target.getString(R.string.error_empty_date))) {
              dueDateTime.setText(R.string.error_empty_date);
              dueDateTime.setTextColor(target.getResources().getColor(R.color.color_task_error));
              dueDateTime.requestFocus();
              return;
            }
          }
          // Message metadata comes from the selected group and from the signed-in user in
          // dataStore.
          TaskMessage taskMessage = new TaskMessage();
          SelectedGroup group = target.selectedGroup;
          taskMessage.groupId = group.getJid();
          taskMessage.groupName = group.getName();
          taskMessage.creatorJid = target.dataStore.getJid();
          taskMessage.creator = target.dataStore.getUserName();
          taskMessage.messageType = String.valueOf(MessageType.TODO_CREATE.getVal());
          ArrayList<TaskItem> tasks = new ArrayList<>();
          for (int i = 0; i < count; i++) {
            AddTaskAdapter.ViewHolder holder = (AddTaskAdapter.ViewHolder) target.recyclerView.findViewHolderForAdapterPosition(i);
            TaskItem task = new TaskItem();
            task.taskName = holder.title.getText().toString();
            // When configExpiryValid is set, the time is shifted by configExpiryMillis. Adding the
            // row index keeps ids apart within one millisecond: at time 1000, rows 0 and 1 get ids
            // 1000 and 1001.
            long currentTimeMillis = System.currentTimeMillis();
            // Adjust to server time when an offset is known
            if (ConnectionManager.configExpiryValid) {
              currentTimeMillis += ConnectionManager.configExpiryMillis;
            }
            task.taskId = String.valueOf(i + currentTimeMillis);
            task.startTime = String.valueOf(currentTimeMillis);
            task.remark = holder.remarks.getText().toString();
            // endTime is a duration, not an instant: the due-time tag minus startTime, so a due
            // tag of 5000 with start 2000 gives "3000". This requires the due view's tag to be a
            // Long and the assignee tag to be a SelectedMember.
            task.endTime = String.valueOf(((Long) holder.dueDateTime.getTag()).longValue() - Long.parseLong(task.startTime));
            task.taskAssigneeName = holder.assigne.getText().toString();
            task.taskAssigneeId = ((SelectedMember) holder.assigne.getTag()).getJid();
            tasks.add(task);
          }
          taskMessage.taskItems = tasks;
          CreateTaskPresenter presenter = target.presenter;
          GroupType groupType = GroupType.USER_GROUP;
          SelectedGroup selectedGroup = target.selectedGroup;
          String groupJid = selectedGroup.getJid();
          String groupName = selectedGroup.getName();
          // Connectivity is checked before anything is sent; each failure is reported through
          // presenter.view.showError and the request is skipped.
          if (!NetworkUtil.isConnected()) {
            presenter.view.showError(presenter.context.getString(R.string.no_internet_connection));
          } else if (ApplicationLoader.connectionManager.isDisconnected()) {
            presenter.view.showError(presenter.context.getString(R.string.not_connected_to_server));
          } else {
            presenter.view.showProgress();
            Context context = presenter.context;
            // Progress is shown and a slow-connection toast is scheduled with a delay argument of
            // 30 while the request runs.
            presenter.showDelayedToast(context, context.getString(R.string.slow_internet_connection_request), 30);
            // The chat id pairs the user's own jid with the group jid.
            String chatId = AppUtils.formatPairNames(UserConfigManager.jid, groupJid);
            ChatMessage message = new ChatMessage(SentOrReceived.SENT.getVal(), groupJid, UserConfigManager.userName, groupName, chatId);
            message.setGroupType(groupType.getVal());
            message.setStanzaId(AppUtils.generateUuid());
            long currentTimeMillis = System.currentTimeMillis();
            // The message timestamp uses the same offset rule as the task start times.
            message.setTimeStamp(ConnectionManager.configExpiryValid ? currentTimeMillis + ConnectionManager.configExpiryMillis : currentTimeMillis);
            message.setMessageStatus(1);
            message.setMsgSentByUserJid(UserConfigManager.jid);
            message.setMessageType(MessageType.TODO_CREATE.getVal());
            message.setExtensionMessage(taskMessage);
            ConnectionManager connectionManager = ApplicationLoader.connectionManager;
            UpdateTodoIQ iq = new UpdateTodoIQ(message);
            // The callable sends the IQ with 60000L when the Observable is subscribed; switchMap
            // passes the response to ResponseMapper along with the message, and
            // CreateTaskSubscriber receives the outcome, with the presenter given as both of its
            // arguments.
            Observable request = Observable.fromCallable(new SendIqCallable(connectionManager, iq, 60000L));
            Observable response = request.switchMap(new ResponseMapper(presenter, message));
            presenter.subscribe(response, new CreateTaskSubscriber(presenter, presenter));
          }
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      // Rethrows any exception unchanged, including checked ones
      private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    });

    // The list and content layout are bound after the click listeners, which read them only when a
    // click happens.
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);

    target.layoutContent = Utils.castView(Utils.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'"), R.id.layoutContent, "field 'layoutContent'", RelativeLayout.class);

  }

  @Override
  public void unbind() {
    CreateTaskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddMoreButton = null;
    target.mSubmitButton = null;
    target.recyclerView = null;
    target.layoutContent = null;

    // The listeners are removed from the views, so the views no longer reference the anonymous
    // handlers that hold the activity.
    addMoreView.setOnClickListener(null);
    addMoreView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    super.unbind();
  }
}
