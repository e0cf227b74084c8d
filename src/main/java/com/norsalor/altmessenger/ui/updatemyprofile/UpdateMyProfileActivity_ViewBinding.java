/*
 * Attaches one TextWatcher each to the status and about-me fields of UpdateMyProfileActivity and
 * detaches both on unbind. On each change, a watcher reports a one-time message through the
 * presenter and normalises whitespace. It then writes the remaining characters, 140 for status and
 * 250 for about-me minus the trimmed length, into a counter TextView. Rewriting the field inside
 * onTextChanged fires the watcher again, and the nested call stops because the rewritten text
 * matches no rule; for example, "  " becomes " ", which then becomes "", which matches nothing.
 */
package com.norsalor.altmessenger.ui.updatemyprofile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import java.util.Arrays;
import java.util.Locale;

import butterknife.internal.Utils;

public final class UpdateMyProfileActivity_ViewBinding extends BaseActivity_ViewBinding {
    public UpdateMyProfileActivity target;
    public View statusView;
    public TextWatcher statusWatcher;

    public View aboutMeView;
    public TextWatcher aboutMeWatcher;

    public UpdateMyProfileActivity_ViewBinding(final UpdateMyProfileActivity target, View source) {
        super(target, source);
        this.target = target;
        // ButterKnife throws if etStatus is missing from the layout.
        statusView = Utils.findRequiredView(source, R.id.etStatus, "method 'onStatusEdit'");
        this.statusWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The changed text is cast to Editable, and ButterKnife names onStatusEdit in the
                // error if the cast fails.
                Editable editable = Utils.castParam(charSequence, "onTextChanged", 0, "onStatusEdit", 0, Editable.class);
                // The flag limits the presenter message to the first status edit and is never
                // reset here.
                if (!target.isUploading) {
                    target.presenter.showMessage("User_Profile_My Profile_Status");
                    target.isUploading = true;
                }
                String string = editable.toString();
                int strLength = string.length();
                // A trailing newline from Enter is trimmed away, so "busy\n" becomes "busy" and
                // the status stays on one line; trim also strips leading spaces.
                if (strLength > 0 && string.charAt(strLength - 1) == '\n') {
                    ((EditText) target.findViewCached(R.id.etStatus)).setText(string.trim());
                    ((EditText) target.findViewCached(R.id.etStatus)).setSelection(((EditText) target.findViewCached(R.id.etStatus)).getText().length());
                } else if (strLength == 1 && string.charAt(strLength - 1) == ' ') {
                    ((EditText) target.findViewCached(R.id.etStatus)).setText(string.trim());
                    ((EditText) target.findViewCached(R.id.etStatus)).setSelection(((EditText) target.findViewCached(R.id.etStatus)).getText().length());
                } else if (strLength > 1 && string.charAt(strLength - 2) == ' ' && string.charAt(strLength - 1) == ' ') {
                    // A second trailing space collapses to one after trimming; for example, "at
                    // work  " becomes "at work ".
                    Locale locale = Locale.US;
                    ((EditText) target.findViewCached(R.id.etStatus)).setText(String.format(locale, "%s ", Arrays.copyOf(
                            new Object[]{string.trim()}, 1)));
                    ((EditText) target.findViewCached(R.id.etStatus)).setSelection(((EditText) target.findViewCached(R.id.etStatus)).getText().length());
                }
                // The count uses trimmed text, so trailing spaces are free; "busy" leaves 136.
                String textCounter = ((EditText) target.findViewCached(R.id.etStatus)).getText().toString().trim();
                TextView textView = (TextView) target.findViewCached(R.id.tvStatusCharLeft);
                String charsLeftText = String.format(Locale.US, "%d",
                        Arrays.copyOf(new Object[]{Integer.valueOf(140 - textCounter.length())}, 1));
                textView.setText(charsLeftText);
            }
        };
        ((TextView) this.statusView).addTextChangedListener(statusWatcher);

        // ButterKnife throws if etAboutMe is missing from the layout.
        this.aboutMeView = Utils.findRequiredView(source, R.id.etAboutMe, "method 'onAboutMeEdit'");
        this.aboutMeWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Editable editable = Utils.castParam(charSequence, "onTextChanged", 0, "onAboutMeEdit", 0, Editable.class);
                // The about-me field uses the separate isSaving flag, so each field's first edit
                // sends its own message.
                if (!target.isSaving) {
                    target.presenter.showMessage("User_Profile_My Profile_AboutMe");
                    target.isSaving = true;
                }
                String string = editable.toString();
                int strLength = string.length();
                // The same whitespace rules as for status apply: a trailing newline is trimmed, a
                // lone space is cleared and a double trailing space becomes one.
                if (strLength > 0 && string.charAt(strLength - 1) == '\n') {
                    ((EditText) target.findViewCached(R.id.etAboutMe)).setText(string.trim());
                    ((EditText) target.findViewCached(R.id.etAboutMe)).setSelection(((EditText) target.findViewCached(R.id.etAboutMe)).getText().length());
                } else if (strLength == 1 && string.charAt(strLength - 1) == ' ') {
                    ((EditText) target.findViewCached(R.id.etAboutMe)).setText(string.trim());
                    ((EditText) target.findViewCached(R.id.etAboutMe)).setSelection(((EditText) target.findViewCached(R.id.etAboutMe)).getText().length());
                } else if (strLength > 1 && string.charAt(strLength - 2) == ' ' && string.charAt(strLength - 1) == ' ') {
                    Locale locale = Locale.US;
                    String trimmed = string.trim();
                    ((EditText) target.findViewCached(R.id.etAboutMe)).setText(String.format(locale, "%s ", Arrays.copyOf(
                            new Object[]{trimmed}, 1)));
                    ((EditText) target.findViewCached(R.id.etAboutMe)).setSelection(((EditText) target.findViewCached(R.id.etAboutMe)).getText().length());
                }
                String textCounter = ((EditText) target.findViewCached(R.id.etAboutMe)).getText().toString().trim();
                TextView textView = (TextView) target.findViewCached(R.id.tvAboutMeCharLeft);
                // The about-me limit is 250, so 10 trimmed characters show "240".
                String charsLeftText = String.format(Locale.US, "%d",
                        Arrays.copyOf(new Object[]{Integer.valueOf(250 - textCounter.length())}, 1));
                textView.setText(charsLeftText);
            }
        };
        ((TextView) this.aboutMeView).addTextChangedListener(aboutMeWatcher);
    }

    @Override
    public void unbind() {
        UpdateMyProfileActivity target = this.target;
        if (target != null) {
            // Clearing target first makes any later unbind take the throwing branch.
            this.target = null;
            ((TextView) this.statusView).removeTextChangedListener(this.statusWatcher);
            // Each watcher is removed before its references are nulled, so the watchers no longer
            // fire on the activity after unbind.
            this.statusWatcher = null;
            this.statusView = null;
            ((TextView) this.aboutMeView).removeTextChangedListener(this.aboutMeWatcher);
            this.aboutMeWatcher = null;
            this.aboutMeView = null;
            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
