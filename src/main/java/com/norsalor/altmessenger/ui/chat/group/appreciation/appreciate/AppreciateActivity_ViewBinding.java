/*
 * Wires the appreciation screen's views into AppreciateActivity. The constructor stores the remark
 * field, counter, recipient name and preview button on the activity. It also adds three hooks: a
 * text watcher that tidies whitespace and refreshes the counter, a debounced recipient tap that
 * opens the member picker, and a debounced preview tap. The preview tap validates input and shows
 * AppreciationPreviewDialog. unbind nulls the activity's view fields and detaches the listeners.
 * It may run only once.
 */
package com.norsalor.altmessenger.ui.chat.group.appreciation.appreciate;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.norsalor.altmessenger.ui.select.selectgroupmember.SelectExistingGroupMemberActivity;

import app.config.UserConfigManager;
import app.dialog.AppreciationPreviewDialog;
import app.appreciate.presenter.AppreciateCallback;
import app.selection.model.SelectedGroup;
import app.selection.model.SelectedMember;
import app.util.AppUtils;
import app.util2.TextHelpers;

import java.util.Locale;
import java.util.Objects;

public class AppreciateActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Non-null from construction until unbind; unbind uses null to detect a repeated call.
     */
    public AppreciateActivity target;

    /**
     * Kept so unbind can remove exactly the listeners this binding attached.
     */
    public View remarkView;
    public TextWatcher remarkWatcher;
    public View recipientView;
    public View previewView;


    public AppreciateActivity_ViewBinding(final AppreciateActivity appreciateActivity, View view) {
        super(appreciateActivity, view);
        this.target = appreciateActivity;
        View etRemarkView = Utils.findRequiredView(view, R.id.etRemark, "field 'etRemark' and method 'onRemarkChanged'");

        appreciateActivity.etRemark = Utils.castView(etRemarkView, R.id.etRemark, "field 'etRemark'", EditText.class);
        remarkView = etRemarkView;
        // This watcher runs alongside the hashtag watcher that AppreciateActivity.setupSession
        // adds to the same field.
        remarkWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Objects.requireNonNull(appreciateActivity);
                String remark = s.toString();
                int length = remark.length();
                // Drop a typed line break, a leading space and runs of spaces
                if (length > 0 && remark.charAt(length - 1) == '\n') {
                    // setText re-enters this watcher, but the trimmed text no longer ends in a
                    // newline, so the nested call changes nothing. Example: "Great\n" becomes
                    // "Great".
                    appreciateActivity.etRemark.setText(remark.trim());
                    TextHelpers.moveCursorToEnd(appreciateActivity.etRemark);
                } else if (length == 1 && remark.charAt(length - 1) == ' ') {
                    // A lone space trims to "", and that empty text matches no branch on re-entry.
                    appreciateActivity.etRemark.setText(remark.trim());
                    TextHelpers.moveCursorToEnd(appreciateActivity.etRemark);
                } else if (length > 1 && remark.charAt(length - 2) == ' ' && remark.charAt(length - 1) == ' ') {
                    // Collapses a doubled trailing space to one. Example: "Good  " (length 6, last
                    // two chars spaces) becomes "Good ", whose last two chars are "d " and so
                    // match no branch.
                    appreciateActivity.etRemark.setText(String.format(Locale.US, "%s ", remark.trim()));
                    TextHelpers.moveCursorToEnd(appreciateActivity.etRemark);
                }
                // Runs on every change, including the nested call made by setText, so the counter
                // always reflects the final text.
                appreciateActivity.updateCounter();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) etRemarkView).addTextChangedListener(remarkWatcher);

        appreciateActivity.mCounterTextView = Utils.castView(Utils.findRequiredView(view, R.id.tv_counter, "field 'mCounterTextView'"), R.id.tv_counter, "field 'mCounterTextView'", TextView.class);

        View recipientNameView = Utils.findRequiredView(view, R.id.tvRecipientName, "field 'tvRecipientName' and method 'onSelectClick'");

        appreciateActivity.tvRecipientName = Utils.castView(recipientNameView, R.id.tvRecipientName, "field 'tvRecipientName'", TextView.class);

        recipientView = recipientNameView;
        // DebouncingOnClickListener ignores rapid repeat taps, so the picker is not opened twice.
        recipientNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // In edit mode the recipient comes from the intent and is fixed, so taps do
                // nothing.
                if (!appreciateActivity.editMode) {
                    // Request code 2001 matches AppreciateActivity.onActivityResult, which puts
                    // the first selected member's name into tvRecipientName and stores that member
                    // as the view's tag.
                    appreciateActivity.startActivityForResult(SelectExistingGroupMemberActivity.IntentFactory.createIntent(appreciateActivity.activityContext,
                            new SelectedGroup(appreciateActivity.groupType, appreciateActivity.groupJid, appreciateActivity.groupName, null, null)), 2001);
                }
            }
        });

        View previewButton = Utils.findRequiredView(view, R.id.btnPreview, "method 'onAppreciateClick'");
        previewView = previewButton;
        previewButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                String recipientName = appreciateActivity.tvRecipientName.getText().toString();
                String remark = appreciateActivity.etRemark.getText().toString();
                // An empty name, or the select-user prompt text in any letter case, means no
                // recipient has been chosen yet.
                if (!TextUtils.isEmpty(recipientName) && !recipientName.equalsIgnoreCase(appreciateActivity.getString(R.string.select_user_appreciate))) {
                    if (TextUtils.isEmpty(remark)) {
                        appreciateActivity.etRemark.setError(appreciateActivity.getString(R.string.error_empty_remark));
                        appreciateActivity.etRemark.requestFocus();
                    } else if (appreciateActivity.editMode && appreciateActivity.originalRemark.equals(remark)) {
                        AppUtils.showToast(appreciateActivity, "Remarks unchanged...");
                    } else {
                        // The tag is set either from the intent's appreciated user (edit mode) or
                        // from the picker result for request 2001.
                        SelectedMember recipient = (SelectedMember) appreciateActivity.tvRecipientName.getTag();
                        // Dismisses any earlier preview before the field is replaced, so onDestroy
                        // only has to dismiss the latest dialog.
                        AppUtils.dismissDialog(appreciateActivity.previewDialog);
                        appreciateActivity.previewDialog = new AppreciationPreviewDialog(appreciateActivity, recipient, remark, UserConfigManager.userName,
                                new AppreciateCallback(appreciateActivity, remark, recipient));
                        appreciateActivity.previewDialog.show();
                    }
                } else {
                    // Sets the prompt text in the error color. The next preview tap then sees the
                    // prompt, treats it as no recipient and comes back here.
                    appreciateActivity.tvRecipientName.setText(appreciateActivity.getString(R.string.select_user_appreciate));
                    appreciateActivity.tvRecipientName.setTextColor(appreciateActivity.getResources().getColor(R.color.color_task_error));
                    appreciateActivity.tvRecipientName.requestFocus();
                }
            }
        });
    }


    @Override
    public void unbind() {

        AppreciateActivity appreciateActivity = this.target;

        // A second unbind throws, because target was nulled by the first.
        if (appreciateActivity == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Clears the activity's view fields first, then detaches the watcher and click listeners,
        // so the views no longer call back into the activity.
        appreciateActivity.etRemark = null;

        appreciateActivity.mCounterTextView = null;

        appreciateActivity.tvRecipientName = null;

        ((TextView) remarkView).removeTextChangedListener(remarkWatcher);
        remarkWatcher = null;
        remarkView = null;

        recipientView.setOnClickListener(null);
        recipientView = null;

        previewView.setOnClickListener(null);
        previewView = null;
        super.unbind();

    }
}
