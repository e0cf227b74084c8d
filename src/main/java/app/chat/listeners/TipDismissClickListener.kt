/*
 * Dismisses the record tip on click. It first stops any tip timer still running, so no later tick
 * acts on the tip, then hides the tip view.
 */
package app.chat.listeners

import android.view.View
import android.widget.LinearLayout
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity

class TipDismissClickListener(private val chatActivity: ChatActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (chatActivity.recordTipDisposable != null) {
            if (!chatActivity.recordTipDisposable?.isDisposed!!) {
                chatActivity.recordTipDisposable!!.dispose()
            }
        }
        chatActivity.findViewById<LinearLayout>(R.id.tvRecordTip).visibility = View.GONE
    }
}
