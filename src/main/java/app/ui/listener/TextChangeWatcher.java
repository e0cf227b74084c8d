/*
 * TextWatcher base that records the text length before each edit. It forwards every change to
 * onFilteredTextChanged with a flag that says whether the text got shorter. Null text is skipped
 * in both steps.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class TextChangeWatcher implements TextWatcher {


    /**
     * Updated only in beforeTextChanged, so it stays 0 until the first edit.
     */
    public int lengthBeforeChange = 0;


    @Override
    public void afterTextChanged(Editable editable) {
        if (editable != null && editable.length() != 0) {
            int previousLength = lengthBeforeChange;
            editable.length();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s == null) {
            return;
        }

        lengthBeforeChange = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            return;
        }

        // For example, "hello" (length 5) edited to "hell" (length 4) gives isDeletingText true,
        // while replacing one character keeps the length and gives false.
        onFilteredTextChanged(s, start, before, count, lengthBeforeChange > s.length());
    }

    public abstract void onFilteredTextChanged(CharSequence s, int start, int before, int count, boolean isDeletingText);
}
