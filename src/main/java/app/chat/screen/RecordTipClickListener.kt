package app.chat.screen

import android.view.View
import android.widget.LinearLayout
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class RecordTipClickListener(private val activity: ThreadActivity) : View.OnClickListener {
    override fun onClick(view: View) {

        activity.findViewById<LinearLayout>(R.id.tvRecordTip).visibility = View.GONE

        // Dismissing the tip also cancels recordTipDisposable if still active, so its pending work does
        // not run afterwards.
        val recordTipDisposable = activity.recordTipDisposable

        if (recordTipDisposable != null) {
            if (!recordTipDisposable.isDisposed) {
                recordTipDisposable.dispose()
            }
        }
    }
}
