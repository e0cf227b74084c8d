package com.messenger.app.feature.share;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.norsalor.altmessenger.ui.preview.LinkPreviewActivity;

/**
 * Posted once the shared text is set: puts the cursor after the text and opens the keyboard on
 * the message field.
 */
public final class FocusEditTextRunnable implements Runnable {
    public final LinkPreviewActivity activity;

    public FocusEditTextRunnable(LinkPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.editTextMessage.setSelection(activity.editTextMessage.getText().length());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(activity.editTextMessage, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
