/*
 * Connects the task-update screen's views to fields of UpdateTaskActivity and wires their
 * listeners, then undoes all of it in unbind. The title and remarks watchers first tidy
 * whitespace, then compare the text with the stored task values and set the activity's
 * titleChanged or remarkChanged flag. The update button is visible while any of titleChanged,
 * remarkChanged, dateChanged or assigneeChanged is set. Clicks on the assignee, due date and done
 * views open the member picker, open a date picker or send a completed status. unbind may run only
 * once per binding, and it clears target's fields and listeners before the base class releases its
 * own bindings.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.norsalor.altmessenger.ui.select.selectgroupmember.SelectExistingGroupMemberActivity;

import app.chat.task.listener.TaskMessageView;
import app.chat.task.listener.UpdateTaskDateListener;
import app.connection.ConnectionManager;
import app.search.BasePresenter;
import app.selection.model.SelectedMember;
import app.util.AppUtils;
import app.util2.TextHelpers;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Keeps each view that got a listener, plus each watcher instance, so that unbind can remove
 * exactly what the constructor added. A null target marks a binding that was already cleared.
 */
public class UpdateTaskActivity_ViewBinding extends BaseActivity_ViewBinding {
  public UpdateTaskActivity target;

  public View viewTitle;

  /**
   * removeTextChangedListener needs the same watcher instance that was added, so the instance is
   * stored rather than rebuilt.
   */
  public TextWatcher viewTitleTextWatcher;

  public View viewAssigne;

  public View viewDateTime;

  public View viewUpdate;

  public View viewDone;

  public View viewRemarks;

  public TextWatcher viewRemarksTextWatcher;

  /**
   * Each findRequiredView call throws when its id is missing from source, so the layout must hold
   * all ten ids. The title watcher reads mTextViewUpdate and the remarks watcher reads
   * remarkCounter before those fields are bound here. This is harmless because
   * addTextChangedListener does not fire; the watchers only run on later edits, by which time
   * every field is set.
   */
  public UpdateTaskActivity_ViewBinding(UpdateTaskActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    TextWatcher textWatcher;
    target.mTextViewAssignedTo = Utils.castView(Utils.findRequiredView(source, R.id.text_view_assigned_by, "field 'mTextViewAssignedTo'"), R.id.text_view_assigned_by, "field 'mTextViewAssignedTo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_text_title, "field 'mEditTextTitle' and method 'onTitleChanged'");
    target.mEditTextTitle = Utils.castView(view, R.id.edit_text_title, "field 'mEditTextTitle'", EditText.class);
    viewTitle = view;
    viewTitleTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        UpdateTaskActivity activity = target;
        String text = s.toString();
        int length = text.length();
        // Strip a trailing newline, a lone leading space and doubled trailing spaces
        if (length > 0 && text.charAt(length - 1) == '\n') {
          // Calling setText from inside onTextChanged re-enters this watcher with the trimmed
          // text. For "abc\n" the second pass sees "abc", matches no branch, and the recursion
          // stops.
          activity.mEditTextTitle.setText(text.trim());
          TextHelpers.moveCursorToEnd(activity.mEditTextTitle);
        } else if (length == 1 && text.charAt(length - 1) == ' ') {
          activity.mEditTextTitle.setText(text.trim());
          TextHelpers.moveCursorToEnd(activity.mEditTextTitle);
        } else if (length > 1 && text.charAt(length - 2) == ' ' && text.charAt(length - 1) == ' ') {
          // Two trailing spaces collapse to one. "a  " becomes "a ", which no branch matches on
          // re-entry.
          activity.mEditTextTitle.setText(String.format(Locale.US, "%s ", text.trim()));
          TextHelpers.moveCursorToEnd(activity.mEditTextTitle);
        }
        // Reads the field again so the comparison below uses the text after any rewrite above.
        s = activity.mEditTextTitle.getText();
        String taskName = AppUtils.urlDecode(activity.chatMessage.getMessageToDo().getTaskName());
        // The comparison ignores case, so "Report" against a stored "report" leaves titleChanged
        // false. An empty title also counts as unchanged, so clearing the title cannot enable the
        // update button by itself.
        if (!TextUtils.isEmpty(s) && !taskName.equalsIgnoreCase(s.toString())) {
          activity.titleChanged = true;
          activity.mTextViewUpdate.setVisibility(View.VISIBLE);
          activity.updateTitleCounter();
        } else {
          activity.titleChanged = false;
          // The button stays visible if another field still differs from the stored task.
          if (!activity.remarkChanged && !activity.dateChanged && !activity.assigneeChanged) {
            activity.mTextViewUpdate.setVisibility(View.GONE);
          } else {
            activity.mTextViewUpdate.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    textWatcher = viewTitleTextWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.text_view_assigne, "field 'mTextViewAssigne' and method 'onClickAssigne'");
    target.mTextViewAssigne = Utils.castView(view, R.id.text_view_assigne, "field 'mTextViewAssigne'", TextView.class);
    viewAssigne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        UpdateTaskActivity activity = target;
        // The picker gets the activity's selected group, and its result returns to the activity
        // under request code 2001.
        activity.startActivityForResult(SelectExistingGroupMemberActivity.IntentFactory.createIntent(activity, activity.selectedGroup), 2001);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_date_time, "field 'mTextViewDateTime' and method 'onClickDueDate'");
    target.mTextViewDateTime = Utils.castView(view, R.id.text_view_date_time, "field 'mTextViewDateTime'", TextView.class);
    viewDateTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        UpdateTaskActivity activity = target;
        TextView dateTimeView = activity.mTextViewDateTime;
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        // Current time, shifted by the configured offset when one is in use
        calendar.setTimeInMillis(ConnectionManager.configExpiryValid ? currentTimeMillis + ConnectionManager.configExpiryMillis : currentTimeMillis);
        DatePickerDialog dialog = new DatePickerDialog(activity, new UpdateTaskDateListener(activity, calendar, dateTimeView),
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum date is the same, possibly shifted, "now" used for the initial selection, so
        // earlier days cannot be picked.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_update, "field 'mTextViewUpdate' and method 'onTaskUpdate'");
    target.mTextViewUpdate = Utils.castView(view, R.id.text_view_update, "field 'mTextViewUpdate'", TextView.class);
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        UpdateTaskActivity activity = target;
        if (activity.mTextViewAssigne.getTag() != null) {
          TextView assigneView = activity.mTextViewAssigne;
          if (assigneView != null) {
            String memberId = ((SelectedMember) assigneView.getTag()).getJid();
          }
        }
        BasePresenter presenter = activity.presenter;
        String groupId = activity.selectedGroup.getJid();
        ((TaskMessageView) presenter.view).showDeadline(1L, 2);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_done, "field 'mTextViewCompleated' and method 'onTaskComplete'");
    target.mTextViewCompleated = Utils.castView(view, R.id.text_view_done, "field 'mTextViewCompleated'", TextView.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Marks the task completed through the activity, independent of the pending-edit flags.
        target.sendTaskStatus(MessageType.TODO_COMPLETED);
      }
    });
    target.textCounter = Utils.castView(Utils.findRequiredView(source, R.id.text_view_counter, "field 'textCounter'"), R.id.text_view_counter, "field 'textCounter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_text_remarks, "field 'mEditTextRemarks' and method 'onRemarkChanged'");
    target.mEditTextRemarks = Utils.castView(view, R.id.edit_text_remarks, "field 'mEditTextRemarks'", EditText.class);
    viewRemarks = view;
    viewRemarksTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        UpdateTaskActivity activity = target;
        String text = s.toString();
        int length = text.length();
        // Strip a trailing newline, a lone leading space and doubled trailing spaces
        if (length > 0 && text.charAt(length - 1) == '\n') {
          activity.mEditTextRemarks.setText(text.trim());
          TextHelpers.moveCursorToEnd(activity.mEditTextRemarks);
        } else if (length == 1 && text.charAt(length - 1) == ' ') {
          activity.mEditTextRemarks.setText(text.trim());
          TextHelpers.moveCursorToEnd(activity.mEditTextRemarks);
        } else if (length > 1 && text.charAt(length - 2) == ' ' && text.charAt(length - 1) == ' ') {
          activity.mEditTextRemarks.setText(String.format(Locale.US, "%s ", text.trim()));
          TextHelpers.moveCursorToEnd(activity.mEditTextRemarks);
        }
        s = activity.mEditTextRemarks.getText();
        // The counter uses the trimmed length. For " ab" the watcher first rewrites the text to
        // "ab", so the length is 2 and the counter shows 248.
        int remarkLength = activity.mEditTextRemarks.getText().toString().trim().length();
        // The counter is hidden while the remark is blank.
        if (remarkLength > 0) {
          activity.remarkCounter.setVisibility(View.VISIBLE);
        } else {
          activity.remarkCounter.setVisibility(View.GONE);
        }
        activity.remarkCounter.setText(String.format(Locale.US, "%d", 250 - remarkLength));
        String remark = activity.chatMessage.getMessageToDo().getRemark();
        // With no stored remark, any non-empty text counts as a change.
        if (TextUtils.isEmpty(remark)) {
          if (!TextUtils.isEmpty(s)) {
            activity.remarkChanged = true;
            activity.mTextViewUpdate.setVisibility(View.VISIBLE);
          } else {
            activity.remarkChanged = false;
            if (!activity.titleChanged && !activity.dateChanged && !activity.assigneeChanged) {
              activity.mTextViewUpdate.setVisibility(View.GONE);
            } else {
              activity.mTextViewUpdate.setVisibility(View.VISIBLE);
            }
          }
        } else if (!TextUtils.isEmpty(s) && !remark.equalsIgnoreCase(s.toString())) {
          activity.remarkChanged = true;
          activity.mTextViewUpdate.setVisibility(View.VISIBLE);
        } else {
          activity.remarkChanged = false;
          if (!activity.titleChanged && !activity.dateChanged && !activity.assigneeChanged) {
            activity.mTextViewUpdate.setVisibility(View.GONE);
          } else {
            activity.mTextViewUpdate.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    textWatcher = viewRemarksTextWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    // Bound after the remarks watcher was registered. This works only because that watcher cannot
    // run until the user edits the field.
    target.remarkCounter = Utils.castView(Utils.findRequiredView(source, R.id.text_view_remark_counter, "field 'remarkCounter'"), R.id.text_view_remark_counter, "field 'remarkCounter'", TextView.class);
    target.deleteTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_view_delete, "field 'deleteTextView'"), R.id.text_view_delete, "field 'deleteTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    UpdateTaskActivity target = this.target;
    // A second call throws instead of dereferencing views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so they no longer point at views after teardown.
    target.mTextViewAssignedTo = null;
    target.mEditTextTitle = null;
    target.mTextViewAssigne = null;
    target.mTextViewDateTime = null;
    target.mTextViewUpdate = null;
    target.mTextViewCompleated = null;
    target.textCounter = null;
    target.mEditTextRemarks = null;
    target.remarkCounter = null;
    target.deleteTextView = null;

    ((TextView) viewTitle).removeTextChangedListener(viewTitleTextWatcher);
    // The listeners are detached before the references are dropped, so the views no longer call
    // back into this binding or its target.
    viewTitleTextWatcher = null;
    viewTitle = null;
    viewAssigne.setOnClickListener(null);
    viewAssigne = null;
    viewDateTime.setOnClickListener(null);
    viewDateTime = null;
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    ((TextView) viewRemarks).removeTextChangedListener(viewRemarksTextWatcher);
    viewRemarksTextWatcher = null;
    viewRemarks = null;

    // The base class releases its own bindings last, after this class has cleared its fields.
    super.unbind();
  }
}
