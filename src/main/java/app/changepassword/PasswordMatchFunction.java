/*
 * Maps each emitted value to whether its text exactly equals the bound EditText's current text;
 * case and spaces count, so "ab " and "ab" differ.
 */
package app.changepassword;

import android.widget.EditText;

import io.reactivex.functions.Function;

public final class PasswordMatchFunction implements Function {

    public final EditText editText;

    public PasswordMatchFunction(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final Object apply(Object confirmPassword) {
        return confirmPassword.toString().equals(editText.getText().toString());
    }

}
