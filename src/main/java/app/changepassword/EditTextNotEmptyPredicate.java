/*
 * Lets a stream item through only while the bound EditText holds at least one character; the item
 * itself is ignored.
 */
package app.changepassword;

import android.widget.EditText;

import io.reactivex.functions.Predicate;

public final class EditTextNotEmptyPredicate implements Predicate {

    public final EditText editText;

    public EditTextNotEmptyPredicate(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean test(Object oldPassword) {
        // No trimming is done, so a single space passes.
        return editText.getText().toString().length() > 0;
    }

}
