/*
 * Hides the record-tip view when its source completes. It also stores the subscription's
 * Disposable on ChatActivity so the activity can cancel it before then.
 */
package app.chat.listeners

import android.view.View
import android.widget.LinearLayout
import app.connection.SilentObserver
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import io.reactivex.disposables.Disposable

class RecordTipObserver(private val activity: ChatActivity): SilentObserver<Long>() {
    override fun onComplete() {
        activity.findViewById<LinearLayout>(R.id.tvRecordTip).visibility = View.GONE
    }

    override fun onSubscribe(disposable: Disposable) {
        activity.recordTipDisposable = disposable
    }
}
