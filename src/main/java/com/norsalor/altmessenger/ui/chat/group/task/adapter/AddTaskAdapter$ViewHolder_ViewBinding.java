/*
 * Binds the fields of an AddTaskAdapter.ViewHolder to the views of one task row and attaches text
 * watchers to the title and remarks inputs. The constructor finds each view by id through Butter
 * Knife's Utils, which throws if a required view is absent or of the wrong type, and then stores
 * it on the holder. Each watcher tidies whitespace as the user types and shows, in the matching
 * counter, how many characters remain against a fixed limit. unbind reverses this once: it clears
 * the holder's fields and detaches both watchers.
 */
package com.norsalor.altmessenger.ui.chat.group.task.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

import app.util2.TextHelpers;

import java.util.Locale;

public class AddTaskAdapter$ViewHolder_ViewBinding
implements Unbinder {
    /**
     * Kept so unbind can clear the holder; a null value marks the bindings as already cleared.
     */
    public AddTaskAdapter.ViewHolder target;
    /**
     * The title view and its watcher are kept together so unbind removes the same listener
     * instance that was added.
     */
    public View titleView;
    public TextWatcher titleTextWatcher;
    public View remarksView;
    public TextWatcher remarksTextWatcher;

    public AddTaskAdapter$ViewHolder_ViewBinding(final AddTaskAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // Only checks that the row has a TextView with this id; the result is not stored on the
        // holder.
        Utils.castView(Utils.findRequiredView(view, R.id.text_view_task, "field 'task'"), R.id.text_view_task, "field 'task'", TextView.class);
        View view2 = Utils.findRequiredView(view, R.id.edit_text_title, "field 'title' and method 'onTaskEdit'");
        viewHolder.title = Utils.castView(view2, R.id.edit_text_title, "field 'title'", EditText.class);
        this.titleView = view2;
        // Reads holder.textCounter when an event fires, and that field is assigned further down
        // the constructor, so it relies on no text change arriving before construction ends.
        this.titleTextWatcher = new TextWatcher(){

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
                // Casts the changed text to Editable, throwing if the view supplies another
                // CharSequence type.
                Editable editable = Utils.castParam(charSequence, "onTextChanged", 0, "onTaskEdit", 0, Editable.class);
                String text = editable.toString();
                int length = text.length();
                // collapse a trailing line break, a leading space or a double space
                if (length > 0 && text.charAt(length - 1) == '\n') {
                    // For example "buy milk\n" becomes "buy milk"; setText fires this watcher
                    // again, but the new text ends with neither a newline nor a double space, so
                    // it does not loop.
                    viewHolder.title.setText(text.trim());
                    TextHelpers.moveCursorToEnd(viewHolder.title);
                } else if (length == 1 && text.charAt(length - 1) == ' ') {
                    // A lone " " is trimmed to an empty string, so the title cannot start with a
                    // space.
                    viewHolder.title.setText(text.trim());
                    TextHelpers.moveCursorToEnd(viewHolder.title);
                } else if (length > 1 && text.charAt(length - 2) == ' ' && text.charAt(length - 1) == ' ') {
                    // For example "buy  " becomes "buy " with a single trailing space; trim also
                    // drops any leading or trailing newlines.
                    viewHolder.title.setText(String.format(Locale.US, "%s ", text.trim()));
                    TextHelpers.moveCursorToEnd(viewHolder.title);
                }
                // Counts the text after any rewrite above and ignores outer whitespace, so the
                // counter reflects only what is kept.
                int trimmedLength = viewHolder.title.getText().toString().trim().length();
                // At exactly 250 characters the counter is hidden; at 240 it shows 10, and above
                // 250 the value goes negative, so 252 shows -2.
                if (trimmedLength == 250) {
                    viewHolder.textCounter.setVisibility(View.GONE);
                } else {
                    viewHolder.textCounter.setVisibility(View.VISIBLE);
                }
                viewHolder.textCounter.setText(String.format(Locale.US, "%d", Integer.valueOf(250 - trimmedLength)));
            }
        };
        ((TextView)view2).addTextChangedListener((TextWatcher)this.titleTextWatcher);
        viewHolder.assigne = Utils.castView(Utils.findRequiredView(view, R.id.text_view_assigne, "field 'assigne'"), R.id.text_view_assigne, "field 'assigne'", TextView.class);
        viewHolder.delete = Utils.castView(Utils.findRequiredView(view, R.id.image_view_delete, "field 'delete'"), R.id.image_view_delete, "field 'delete'", ImageView.class);
        viewHolder.dueDateTime = Utils.castView(Utils.findRequiredView(view, R.id.text_view_date, "field 'dueDateTime'"), R.id.text_view_date, "field 'dueDateTime'", TextView.class);
        viewHolder.todayButton = Utils.castView(Utils.findRequiredView(view, R.id.btn_today, "field 'todayButton'"), R.id.btn_today, "field 'todayButton'", Button.class);
        viewHolder.tomorrowButton = Utils.castView(Utils.findRequiredView(view, R.id.btn_tommorow, "field 'tomorrowButton'"), R.id.btn_tommorow, "field 'tomorrowButton'", Button.class);
        viewHolder.threeDayButton = Utils.castView(Utils.findRequiredView(view, R.id.btn_three_day, "field 'threeDayButton'"), R.id.btn_three_day, "field 'threeDayButton'", Button.class);
        viewHolder.fourDatButton = Utils.castView(Utils.findRequiredView(view, R.id.btn_four_day, "field 'fourDatButton'"), R.id.btn_four_day, "field 'fourDatButton'", Button.class);
        viewHolder.fiveDayButton = Utils.castView(Utils.findRequiredView(view, R.id.btn_five_day, "field 'fiveDayButton'"), R.id.btn_five_day, "field 'fiveDayButton'", Button.class);
        viewHolder.oneWeekButton = Utils.castView(Utils.findRequiredView(view, R.id.btn_one_week, "field 'oneWeekButton'"), R.id.btn_one_week, "field 'oneWeekButton'", Button.class);
        viewHolder.twoWeekButton = Utils.castView(Utils.findRequiredView(view, R.id.btn_two_week, "field 'twoWeekButton'"), R.id.btn_two_week, "field 'twoWeekButton'", Button.class);
        viewHolder.oneMonthButton = Utils.castView(Utils.findRequiredView(view, R.id.btn_one_month, "field 'oneMonthButton'"), R.id.btn_one_month, "field 'oneMonthButton'", Button.class);
        viewHolder.selectTimeButton = Utils.castView(Utils.findRequiredView(view, R.id.btn_select_time, "field 'selectTimeButton'"), R.id.btn_select_time, "field 'selectTimeButton'", Button.class);
        viewHolder.textCounter = Utils.castView(Utils.findRequiredView(view, R.id.text_view_counter, "field 'textCounter'"), R.id.text_view_counter, "field 'textCounter'", TextView.class);
        View view3 = Utils.findRequiredView(view, R.id.edit_text_remarks, "field 'remarks' and method 'onRemarkEdit'");
        viewHolder.remarks = Utils.castView(view3, R.id.edit_text_remarks, "field 'remarks'", EditText.class);
        this.remarksView = view3;
        // Applies the same whitespace rules as the title watcher, but with a 150-character limit
        // shown in remarkCounter.
        this.remarksTextWatcher = new TextWatcher(){

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
                Editable editable = Utils.castParam(charSequence, "onTextChanged", 0, "onRemarkEdit", 0, Editable.class);
                String text = editable.toString();
                int length = text.length();
                // collapse a trailing line break, a leading space or a double space
                if (length > 0 && text.charAt(length - 1) == '\n') {
                    viewHolder.remarks.setText(text.trim());
                    TextHelpers.moveCursorToEnd(viewHolder.remarks);
                } else if (length == 1 && text.charAt(length - 1) == ' ') {
                    viewHolder.remarks.setText(text.trim());
                    TextHelpers.moveCursorToEnd(viewHolder.remarks);
                } else if (length > 1 && text.charAt(length - 2) == ' ' && text.charAt(length - 1) == ' ') {
                    viewHolder.remarks.setText(String.format(Locale.US, "%s ", text.trim()));
                    TextHelpers.moveCursorToEnd(viewHolder.remarks);
                }
                int trimmedLength = viewHolder.remarks.getText().toString().trim().length();
                // Hidden only at exactly 150; at 100 characters the counter shows 50.
                if (trimmedLength == 150) {
                    viewHolder.remarkCounter.setVisibility(View.GONE);
                } else {
                    viewHolder.remarkCounter.setVisibility(View.VISIBLE);
                }
                viewHolder.remarkCounter.setText(String.format(Locale.US, "%d", Integer.valueOf(150 - trimmedLength)));
            }
        };
        ((TextView)view3).addTextChangedListener((TextWatcher)this.remarksTextWatcher);
        // Bound after the remarks watcher is attached; the watcher reads this field only when the
        // text changes.
        viewHolder.remarkCounter = Utils.castView(Utils.findRequiredView(view, R.id.text_view_remark_counter, "field 'remarkCounter'"), R.id.text_view_remark_counter, "field 'remarkCounter'", TextView.class);
    }

    /**
     * Must be called at most once per binding; a second call throws because target is already
     * null.
     */
    @Override
    public void unbind() {
        AddTaskAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that any later call hits the guard above.
        this.target = null;
        viewHolder.title = null;
        viewHolder.assigne = null;
        viewHolder.delete = null;
        viewHolder.dueDateTime = null;
        viewHolder.todayButton = null;
        viewHolder.tomorrowButton = null;
        viewHolder.threeDayButton = null;
        viewHolder.fourDatButton = null;
        viewHolder.fiveDayButton = null;
        viewHolder.oneWeekButton = null;
        viewHolder.twoWeekButton = null;
        viewHolder.oneMonthButton = null;
        viewHolder.selectTimeButton = null;
        viewHolder.textCounter = null;
        viewHolder.remarks = null;
        viewHolder.remarkCounter = null;
        ((TextView)this.titleView).removeTextChangedListener((TextWatcher)this.titleTextWatcher);
        // Each watcher is removed from its stored view before those references are dropped, so the
        // text inputs no longer hold callbacks into the holder.
        this.titleTextWatcher = null;
        this.titleView = null;
        ((TextView)this.remarksView).removeTextChangedListener((TextWatcher)this.remarksTextWatcher);
        this.remarksTextWatcher = null;
        this.remarksView = null;
    }

}
