/*
 * Submits the typed domain when the keyboard's Done action fires. Returning true consumes that
 * action, and any other action returns false so the default editor handling still applies.
 */
package app.login

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.norsalor.altmessenger.ui.login.DomainActivity

class DomainEditorActionListener(private val activity: DomainActivity) :
    TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.validateAndSubmitDomain()
            return true
        }
        return false
    }

}
