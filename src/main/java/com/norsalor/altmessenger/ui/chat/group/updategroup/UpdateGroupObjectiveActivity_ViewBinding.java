/*
 * Binds the objective EditText into UpdateGroupObjectiveActivity, on top of the base activity
 * bindings, and adds a TextWatcher that tidies whitespace as the user types. The view and watcher
 * are kept in fields so unbind can remove that same listener, clear the references and then call
 * the base unbind. A second unbind throws.
 */
package com.norsalor.altmessenger.ui.chat.group.updategroup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import app.util2.TextHelpers;

import java.util.Locale;

import butterknife.internal.Utils;

public class UpdateGroupObjectiveActivity_ViewBinding extends BaseActivity_ViewBinding {
    public UpdateGroupObjectiveActivity target;

    public View objectiveView;

    public TextWatcher textWatcher;

    public UpdateGroupObjectiveActivity_ViewBinding(final UpdateGroupObjectiveActivity target, View view) {
        super(target, view);
        this.target = target;

        View objectiveView = Utils.findRequiredView(view, R.id.etUpdateObjective,
                "field 'etUpdateObjective' and method 'afterSubjectInput'");
        target.etUpdateObjective = Utils
                .castView(objectiveView, R.id.etUpdateObjective, "field 'etUpdateObjective'", EditText.class);
        this.objectiveView = objectiveView;
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str=editable.toString();

                int length = str.length();

                // Pressing Enter trims the whole text, so "goal\n" becomes "goal". The new text
                // has no trailing newline, so the setText call that fires this watcher again
                // changes nothing more.
                if(length > 0 && str.charAt(length-1)=='\n'){
                    target.etUpdateObjective.setText(str.trim());
                    // setText resets the cursor, so it is moved back to the end to let typing
                    // continue.
                    TextHelpers.moveCursorToEnd(target.etUpdateObjective);
                }
                else if(length == 1 && str.charAt(length-1)==' '){
                    target.etUpdateObjective.setText(str.trim());
                    TextHelpers.moveCursorToEnd(target.etUpdateObjective);
                }else if(length > 1 && str.charAt(length-2)==' ' && str.charAt(length-1)==' '){
                    target.etUpdateObjective.setText(String.format(Locale.US, "%s ",str.trim()));
                    TextHelpers.moveCursorToEnd(target.etUpdateObjective);
                }
            }
        };
        ((TextView) objectiveView).addTextChangedListener(textWatcher);
    }

    @Override
    public void unbind() {
        UpdateGroupObjectiveActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etUpdateObjective = null;

        ((TextView) objectiveView).removeTextChangedListener(textWatcher);
        textWatcher = null;
        objectiveView = null;

        super.unbind();
    }
}
