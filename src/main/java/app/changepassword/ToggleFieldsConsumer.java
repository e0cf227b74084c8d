/*
 * Forwards each emitted Boolean to PasswordPresenter.setFieldTint along with the two fields bound
 * at construction, so one stream result applies to both fields together.
 */
package app.changepassword;

import android.widget.EditText;

import io.reactivex.functions.Consumer;

public final class ToggleFieldsConsumer implements Consumer {

    public final PasswordPresenter validator;
    public final EditText firstField;
    public final EditText secondField;

    public ToggleFieldsConsumer(PasswordPresenter passwordPresenter,
                                EditText editText,
                                EditText editText2) {
        this.validator = passwordPresenter;
        this.firstField = editText;
        this.secondField = editText2;
    }

    @Override
    public final void accept(Object o) {
        // The item is cast to Boolean and unboxed, so the upstream must emit Booleans.
        validator.setFieldTint((Boolean) o, firstField, secondField);
    }

}
