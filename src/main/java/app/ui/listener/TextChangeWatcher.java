package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Null text is skipped. isDeletingText is true only when the text got shorter, e.g. "abc" to "ab".
 */
public abstract class TextChangeWatcher implements TextWatcher {


    public int lengthBeforeChange = 0;


    @Override
    public void afterTextChanged(Editable editable) {
        if (editable != null && editable.length() != 0) {
            int previousLength = lengthBeforeChange;
            editable.length();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
        if (s == null) {
            return;
        }

        lengthBeforeChange = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i2, int i3) {
        if (s == null) {
            return;
        }

        // Only lengths are compared, so replacing "ab" with "xyz" gives false even though
        // characters were removed.
        onFilteredTextChanged(s, i, i2, i3, lengthBeforeChange > s.length());
    }

    public abstract void onFilteredTextChanged(CharSequence s, int start, int before, int count, boolean isDeletingText);
}
