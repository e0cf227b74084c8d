/*
 * Passes recording-timer ticks to ChatActivity so it can show the recorded duration. It also
 * stores the subscription's Disposable on the activity so the activity can cancel the timer.
 */
package app.chat.listeners

import app.connection.SilentObserver
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import io.reactivex.disposables.Disposable

class ChatTimerObserver(private val activity: ChatActivity) : SilentObserver<Any>() {
    override fun onNext(elapsedTime: Any) {
        val timeToShow = elapsedTime as Long
        activity.showAudioDuration(timeToShow)
        // Recording stops when the tick value equals 300 (60 × 5), and false is passed to
        // stopRecording.
        if (timeToShow == 60L * 5) {
            activity.stopRecording(false)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        activity.disposable = disposable
    }
}
