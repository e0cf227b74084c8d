/*
 * A help dialog showing a caller-supplied title. The title is stored at construction and written
 * into the bound TextView once onCreate has inflated and bound the layout.
 */
package com.norsalor.altmessenger.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;

public class LoginHelpDialog extends Dialog {
    public String title;
    @BindView(R.id.tvDialogLoginHelpTitle)
    public TextView tvDialogLoginHelpTitle;

    public LoginHelpDialog(Activity a, String title) {
        super(a);
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(2));
        }
        setContentView(R.layout.dialog_login_help);
        // Binding needs the content view set first; tvDialogLoginHelpTitle is null until this
        // call.
        ButterKnife.bind(this, getWindow().getDecorView());
        tvDialogLoginHelpTitle.setText(title);
    }

}
