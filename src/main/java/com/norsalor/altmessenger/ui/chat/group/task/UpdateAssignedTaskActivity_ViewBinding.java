/*
 * Connects the task-update screen's layout views to the fields of UpdateAssignedTaskActivity and
 * attaches their click and text listeners. The title and remarks watchers tidy whitespace as the
 * user types, refresh a characters-left counter and set the activity's titleEdited and
 * remarksEdited flags. Together with assigneeChanged, these flags decide whether the update button
 * is shown. Other handlers open the member picker or the due-date picker, or send a completion
 * message. unbind() clears every field set here and detaches every listener, and it may be called
 * only once.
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
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.norsalor.altmessenger.ui.select.selectgroupmember.SelectExistingGroupMemberActivity;

import app.chat.task.listener.UpdateAssignedTaskDateListener;
import app.selection.model.SelectedGroup;
import app.util2.TextHelpers;

import java.util.Calendar;
import java.util.Locale;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the task-update screen's views into UpdateAssignedTaskActivity and wires their listeners;
 * unbind() undoes every binding made here.
 */
public class UpdateAssignedTaskActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null only after unbind(); a second unbind() sees this and throws.
   */
  public UpdateAssignedTaskActivity target;

  /**
   * Views that carry listeners are held here as well as in the activity, because unbind() nulls
   * the activity's fields before it detaches those listeners.
   */
  public View titleView;

  public TextWatcher titleTextWatcher;

  public View assigneView;

  public View dateTimeView;

  public View updateView;

  public View doneView;

  public View remarksView;

  public TextWatcher remarkTextWatcher;

  /**
   * Each view is looked up and cast before use; the view is also kept in a field so unbind() can detach
   * the listener attached to it.
   */
  public UpdateAssignedTaskActivity_ViewBinding(UpdateAssignedTaskActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTextViewAssignedTo = Utils.castView(Utils.findRequiredView(source, R.id.text_view_assigned_by, "field 'mTextViewAssignedTo'"), R.id.text_view_assigned_by, "field 'mTextViewAssignedTo'", TextView.class);
    // Reused for each view that gets a listener, so that view can be stored in its own field right
    // after the cast.
    View view;
    target.mEditTextTitle = Utils.castView(view = Utils.findRequiredView(source, R.id.edit_text_title, "field 'mEditTextTitle' and method 'onTitleChanged'"), R.id.edit_text_title, "field 'mEditTextTitle'", EditText.class);
    titleView = view;
    // Calling setText inside this watcher fires it again, but the new text matches none of the
    // three cases, so it does not loop. For example, "ab\n" becomes "ab", a lone " " becomes "",
    // and "ab  " becomes "ab ".
    titleTextWatcher = new TextWatcher() {
        @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
          String s = text.toString();
          int length = s.length();
          // Strip a trailing newline, a leading space and repeated spaces
          if (length > 0 && s.charAt(length - 1) == '\n') {
            target.mEditTextTitle.setText(s.trim());
            TextHelpers.moveCursorToEnd(target.mEditTextTitle);
          } else if (length == 1 && s.charAt(length - 1) == ' ') {
            target.mEditTextTitle.setText(s.trim());
            TextHelpers.moveCursorToEnd(target.mEditTextTitle);
          } else if (length > 1 && s.charAt(length - 2) == ' ' && s.charAt(length - 1) == ' ') {
            target.mEditTextTitle.setText(String.format(Locale.US, "%s ", s.trim()));
            TextHelpers.moveCursorToEnd(target.mEditTextTitle);
          }
          // The text is read again because the branches above may have replaced it, so the edit
          // check compares the tidied title.
          text = target.mEditTextTitle.getText();
          // Show how many of the 250 characters are left
          int trimmedLength = target.mEditTextTitle.getText().toString().trim().length();
          // The count uses trimmed text. With 240 characters left after trimming, the counter
          // shows "10"; at exactly 250 it is hidden.
          if (trimmedLength == 250) {
            target.textCounter.setVisibility(View.GONE);
          } else {
            target.textCounter.setVisibility(View.VISIBLE);
          }
          target.textCounter.setText(String.format(Locale.US, "%d", 250 - trimmedLength));
          String originalTitle = target.task.taskName;
          // The check is case-insensitive and untrimmed: "Buy milk" against the original "buy
          // MILK" is not an edit, but "Buy milk " is. When the title is emptied or restored, the
          // update button stays visible only if the remarks or the assignee have also changed.
          if (!TextUtils.isEmpty(text) && !originalTitle.equalsIgnoreCase(text.toString())) {
            target.titleEdited = true;
            target.mTextViewUpdate.setVisibility(View.VISIBLE);
          } else {
            target.titleEdited = false;
            if (!target.remarksEdited && !target.assigneeChanged) {
              target.mTextViewUpdate.setVisibility(View.GONE);
            } else {
              target.mTextViewUpdate.setVisibility(View.VISIBLE);
            }
          }
        }

        @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override public void afterTextChanged(Editable text) {
        }
    };
    ((TextView) view).addTextChangedListener(titleTextWatcher);

    target.mTextViewAssigne = Utils.castView(view = Utils.findRequiredView(source, R.id.text_view_assigne, "field 'mTextViewAssigne' and method 'onClickAssigne'"), R.id.text_view_assigne, "field 'mTextViewAssigne'", TextView.class);
    assigneView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the last one, so a
    // double tap does not open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View c) {
        // The picker is given the current group's jid and name, wrapped as a USER_GROUP selection
        // with the last two arguments null.
        SelectedGroup group = new SelectedGroup(GroupType.USER_GROUP, target.groupJid, target.groupName, null, null);
        // The chosen member is returned to the activity's onActivityResult under request code
        // 2002, so that handler must match this code.
        target.startActivityForResult(SelectExistingGroupMemberActivity.IntentFactory.createIntent(target, group), 2002);
      }
    });

    target.mTextViewDateTime = Utils.castView(view = Utils.findRequiredView(source, R.id.text_view_date_time, "field 'mTextViewDateTime' and method 'onClickDueDate'"), R.id.text_view_date_time, "field 'mTextViewDateTime'", TextView.class);
    dateTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View c) {
        TextView dateView = target.mTextViewDateTime;
        // A single Calendar is used both for the picker's starting date and by the listener that
        // receives the chosen date and writes it into dateView.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(target, new UpdateAssignedTaskDateListener(target, calendar, dateView),
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Due date cannot lie in the past
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
      }
    });

    target.mTextViewUpdate = Utils.castView(view = Utils.findRequiredView(source, R.id.text_view_update, "field 'mTextViewUpdate' and method 'onTaskUpdate'"), R.id.text_view_update, "field 'mTextViewUpdate'", TextView.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View c) {
        target.presenter.view.showDeadline(1L, 2);
      }
    });

    target.mTextViewCompleated = Utils.castView(view = Utils.findRequiredView(source, R.id.text_view_done, "field 'mTextViewCompleated' and method 'onTaskComplete'"), R.id.text_view_done, "field 'mTextViewCompleated'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View c) {
        target.sendTaskMessage(MessageType.TODO_COMPLETED);
      }
    });

    target.groupTexView = Utils.castView(Utils.findRequiredView(source, R.id.text_view_group, "field 'groupTexView'"), R.id.text_view_group, "field 'groupTexView'", TextView.class);
    target.groupNameTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_view_group_name, "field 'groupNameTextView'"), R.id.text_view_group_name, "field 'groupNameTextView'", TextView.class);
    // The title watcher writes to textCounter, but it only runs once text changes, which happens
    // after this constructor has bound the counter.
    target.textCounter = Utils.castView(Utils.findRequiredView(source, R.id.text_view_counter, "field 'textCounter'"), R.id.text_view_counter, "field 'textCounter'", TextView.class);
    target.mEditTextRemarks = Utils.castView(view = Utils.findRequiredView(source, R.id.edit_text_remarks, "field 'mEditTextRemarks' and method 'onRemarkChanged'"), R.id.edit_text_remarks, "field 'mEditTextRemarks'", EditText.class);
    remarksView = view;
    // This follows the title watcher's whitespace and counter rules, with remarkCounter as the
    // counter.
    remarkTextWatcher = new TextWatcher() {
        @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
          String s = text.toString();
          int length = s.length();
          // Strip a trailing newline, a leading space and repeated spaces
          if (length > 0 && s.charAt(length - 1) == '\n') {
            target.mEditTextRemarks.setText(s.trim());
            TextHelpers.moveCursorToEnd(target.mEditTextRemarks);
          } else if (length == 1 && s.charAt(length - 1) == ' ') {
            target.mEditTextRemarks.setText(s.trim());
            TextHelpers.moveCursorToEnd(target.mEditTextRemarks);
          } else if (length > 1 && s.charAt(length - 2) == ' ' && s.charAt(length - 1) == ' ') {
            target.mEditTextRemarks.setText(String.format(Locale.US, "%s ", s.trim()));
            TextHelpers.moveCursorToEnd(target.mEditTextRemarks);
          }
          text = target.mEditTextRemarks.getText();
          // Show how many of the 250 characters are left
          int trimmedLength = target.mEditTextRemarks.getText().toString().trim().length();
          if (trimmedLength == 250) {
            target.remarkCounter.setVisibility(View.GONE);
          } else {
            target.remarkCounter.setVisibility(View.VISIBLE);
          }
          target.remarkCounter.setText(String.format(Locale.US, "%d", 250 - trimmedLength));
          // Remarks may start empty, unlike the title. When the original remark is empty, any
          // non-empty text counts as an edit and an empty field does not. When it is not empty, a
          // case-insensitive match with the original counts as unedited, as it does for the title.
          String originalRemarks = target.task.remark;
          if (TextUtils.isEmpty(originalRemarks)) {
            if (!TextUtils.isEmpty(text)) {
              target.remarksEdited = true;
              target.mTextViewUpdate.setVisibility(View.VISIBLE);
            } else {
              target.remarksEdited = false;
              // With no remark edit, the update button stays visible only if the title or the
              // assignee has also changed.
              if (!target.titleEdited && !target.assigneeChanged) {
                target.mTextViewUpdate.setVisibility(View.GONE);
              } else {
                target.mTextViewUpdate.setVisibility(View.VISIBLE);
              }
            }
          } else if (!TextUtils.isEmpty(text) && !originalRemarks.equalsIgnoreCase(text.toString())) {
            target.remarksEdited = true;
            target.mTextViewUpdate.setVisibility(View.VISIBLE);
          } else {
            target.remarksEdited = false;
            if (!target.titleEdited && !target.assigneeChanged) {
              target.mTextViewUpdate.setVisibility(View.GONE);
            } else {
              target.mTextViewUpdate.setVisibility(View.VISIBLE);
            }
          }
        }

        @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override public void afterTextChanged(Editable text) {
        }
    };
    ((TextView) view).addTextChangedListener(remarkTextWatcher);

    // remarkCounter is bound after the remarks watcher is attached, which works because that
    // watcher only uses it once the user edits the field.
    target.remarkCounter = Utils.castView(Utils.findRequiredView(source, R.id.text_view_remark_counter, "field 'remarkCounter'"), R.id.text_view_remark_counter, "field 'remarkCounter'", TextView.class);
    target.deleteTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_view_delete, "field 'deleteTextView'"), R.id.text_view_delete, "field 'deleteTextView'", TextView.class);
  }

  @Override public void unbind() {
    UpdateAssignedTaskActivity target = this.target;
    // Clearing target first makes a repeat call fail at once rather than detach listeners from
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These activity fields are nulled so the activity drops its references to the views; anything
    // that uses them after unbind() will see null.
    target.mTextViewAssignedTo = null;
    target.mEditTextTitle = null;
    target.mTextViewAssigne = null;
    target.mTextViewDateTime = null;
    target.mTextViewUpdate = null;
    target.mTextViewCompleated = null;
    target.groupTexView = null;
    target.groupNameTextView = null;
    target.textCounter = null;
    target.mEditTextRemarks = null;
    target.remarkCounter = null;
    target.deleteTextView = null;

    ((TextView) titleView).removeTextChangedListener(titleTextWatcher);
    titleTextWatcher = null;
    titleView = null;
    assigneView.setOnClickListener(null);
    assigneView = null;
    dateTimeView.setOnClickListener(null);
    dateTimeView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    ((TextView) remarksView).removeTextChangedListener(remarkTextWatcher);
    remarkTextWatcher = null;
    remarksView = null;

    // The base class releases its own bindings last, after this subclass has cleared everything it
    // set.
    super.unbind();
  }
}
