/*
 * Shows an AlertDialog whose only content is a single-line URI text field prefilled with the
 * current host. OK trims the entry and, when it is not blank, passes it to the login activity's
 * presenter. Cancel, or a blank entry, only closes the dialog.
 */
package com.norsalor.altmessenger.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import app.login.LoginMarker;
import app.util.AppUtils;

/**
 * Asks for a new domain name, starting from the current server host. The listener must be the
 * LoginActivity, which then checks the entered domain as a domain switch.
 */
public class ChangeMyDomainDialog extends AlertDialog {
    public final LoginMarker listener;
    public final String serverHost;
    public EditText etDomain;

    public ChangeMyDomainDialog(Context context, String title, LoginMarker listener, String serverHost) {
        super(context);
        this.listener = listener;
        this.serverHost = serverHost;
        setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        etDomain = new EditText(getContext());
        etDomain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        etDomain.setSingleLine(true);
        etDomain.setText(serverHost);
        setView(etDomain);
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String domainName = etDomain.getText().toString().trim();
                if (AppUtils.isNotBlank(domainName)) {
                    // The cast throws ClassCastException if listener is any LoginMarker other than
                    // a LoginActivity.
                    LoginActivity activity = (LoginActivity) listener;
                    activity.presenter.checkDomain(domainName, null, null, true);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        // This call must come after setView and setButton, because AlertDialog builds its layout
        // from the view and buttons set so far in its own onCreate.
        super.onCreate(savedInstanceState);
    }
}
