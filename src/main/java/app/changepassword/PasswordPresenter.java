/*
 * Validates a new password against four rules and tints two EditText fields green or red. Both
 * tint lists are built once in the constructor from platform colours and reused by setFieldTint.
 * cacheStore is left for callers to set and is read by the password observers.
 */
package app.changepassword;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.EditText;

import app.chat.data.DataManager;
import app.media.listener.PreviewListener;
import app.search.BasePresenter;

import com.norsalor.altmessenger.R;

import java.util.regex.Pattern;

public class PasswordPresenter extends BasePresenter<PreviewListener> {
    public final Context context;
    public final ColorStateList validTint;
    public final ColorStateList invalidTint;
    public DataManager cacheStore;

    public PasswordPresenter(Context context) {
        this.context = context;
        this.validTint = ColorStateList.valueOf(context.getResources().getColor(android.R.color.holo_green_dark));
        this.invalidTint = ColorStateList.valueOf(context.getResources().getColor(android.R.color.holo_red_light));
    }

    /**
     * Rules are checked in order; the first failure shows its message and returns true, and false
     * means all passed. Example: "abcdef1" passes the length, space and digit rules, then fails
     * the special-character rule, so it returns true.
     */
    public final boolean validatePassword(String password) {
        if (password.length() < 6) {
            view.showToast2(context.getString(R.string.password_short_message));
            return true;
        }

        if (password.contains(" ")) {
            view.showToast2(context.getString(R.string.password_no_space_message));
            return true;
        }

        if (!Pattern.compile("[0-9]").matcher(password).find()) {
            view.showToast2(context.getString(R.string.password_digit_must_message));
            return true;
        }

        // Only the characters in this class count as special; a password whose only symbol is '?'
        // still fails.
        if (!Pattern.compile("[`!~@#$%^&*]").matcher(password).find()) {
            view.showToast2(context.getString(R.string.password_special_character_must_message));
            return true;
        }

        return false;
    }

    public final void setFieldTint(Boolean valid, EditText oldpassword, EditText newpassword) {
        if (valid) {
            oldpassword.setBackgroundTintList(this.validTint);
            newpassword.setBackgroundTintList(this.validTint);

        } else {
            oldpassword.setBackgroundTintList(this.invalidTint);
            newpassword.setBackgroundTintList(this.invalidTint);

        }
    }


}
