/*
 * Emits true when an item's string form matches the bound EditText's text at that moment, compared
 * exactly with no trimming.
 */
package app.changepassword;

import android.widget.EditText;

import io.reactivex.functions.Function;

public final class TextEqualityFunction implements Function {

    public final EditText editText;

    public TextEqualityFunction(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final Object apply(Object text) {
        return text.toString().equals(editText.getText().toString());
    }

}
