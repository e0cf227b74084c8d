/*
 * Receives the spannable built by HighlightMapper and puts it into the EditText only when that
 * pass flagged the text as changed, then resets the deleted flag.
 */
package app.chat.createtask;

import android.text.Spannable;
import android.widget.EditText;

import io.reactivex.functions.Consumer;

public final class HighlightConsumer implements Consumer {
    public final ChatPresenter presenter;
    public final EditText textView;

    public HighlightConsumer(ChatPresenter presenter, EditText textView) {
        this.presenter = presenter;
        this.textView = textView;
    }

    @Override
    public void accept(Object o) {
        Spannable spannable = (Spannable) o;
        if (presenter.textChanged) {
            // replace the text with its highlighted form, keeping the cursor in place
            int selectionStart = textView.getSelectionStart();
            textView.setText(spannable);
            // Restoring the saved offset keeps the cursor where the user was typing, since setText
            // moves it.
            textView.setSelection(selectionStart);
        }
        // Clears the deleted flag after either kind of change, so the next pass starts without it.
        if (presenter.textChanged || presenter.textDeleted) {
            presenter.textDeleted = false;
        }
    }
}
