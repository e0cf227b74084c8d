/*
 * Hides the record tip of a ThreadActivity when the observed stream completes; onNext is not
 * overridden here.
 */
package app.chat.screen

import android.view.View
import android.widget.LinearLayout
import app.connection.SilentObserver
import io.reactivex.disposables.Disposable
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class RecordTipObserver(
    private val activity: ThreadActivity
) : SilentObserver<Long>() {

    override fun onSubscribe(disposable: Disposable) {
        // Kept on the activity so the activity can dispose of it early, in which case onComplete
        // never runs and this observer does not hide the tip.
        activity.recordTipDisposable = disposable
    }

    override fun onComplete() {
        activity.findViewById<LinearLayout>(R.id.tvRecordTip).visibility = View.GONE
    }
}
