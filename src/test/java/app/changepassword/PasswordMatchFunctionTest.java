/*
 * Checks on Robolectric, with the app's resources loaded, that a PasswordMatchFunction built over
 * a password field accepts a confirmation only when it equals the field's text exactly.
 */
package app.changepassword;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import com.norsalor.altmessenger.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build: Java and Kotlin classes of src/main/java run on Robolectric with the app's own resources. */
@RunWith(RobolectricTestRunner.class)
public class PasswordMatchFunctionTest {
    @Test
    public void confirmationMatchesOnlyTheSamePassword() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("AltMessenger", context.getString(R.string.app_name));
        EditText password = new EditText(context);
        password.setText("s3cret");
        PasswordMatchFunction match = new PasswordMatchFunction(password);
        assertEquals(true, match.apply("s3cret"));
        // The trailing space makes it fail: the comparison is exact, with no trimming.
        assertEquals(false, match.apply("s3cret "));
    }
}
