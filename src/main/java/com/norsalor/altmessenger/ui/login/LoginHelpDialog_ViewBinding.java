/*
 * Binds LoginHelpDialog's title view and makes both the OK and the cross buttons dismiss the
 * dialog. It keeps those two button views so unbind can remove their listeners.
 */
package com.norsalor.altmessenger.ui.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class LoginHelpDialog_ViewBinding implements Unbinder {
    public LoginHelpDialog target;

    public LoginHelpDialog_ViewBinding(final LoginHelpDialog target, View source) {
        this.target = target;

        target.tvDialogLoginHelpTitle = Utils.castView(Utils.findRequiredView(source, R.id.tvDialogLoginHelpTitle, "field 'tvDialogLoginHelpTitle'"), R.id.tvDialogLoginHelpTitle, "field 'tvDialogLoginHelpTitle'", TextView.class);
        // The OK button and the cross button do the same thing: each dismisses the bound dialog.
        View view = Utils.findRequiredView(source, R.id.btnDialogLoginHelpOk, "method 'dismissTheDialog'");
        okButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.dismiss();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btnDialogLoginHelpCross, "method 'dismissTheDialog'");
        crossButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.dismiss();
            }
        });
    }

    @Override
    public void unbind() {
        LoginHelpDialog target = this.target;
        // unbind works only once. target is cleared first, so a second call throws instead of
        // reaching the already-nulled views. The title field is then cleared and both listeners
        // are detached.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvDialogLoginHelpTitle = null;
            okButtonView.setOnClickListener(null);
            okButtonView = null;
            crossButtonView.setOnClickListener(null);
            crossButtonView = null;
        }
    }

    public View okButtonView;
    public View crossButtonView;
}
