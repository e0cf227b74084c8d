/*
 * Drives the audio duration display of a ThreadActivity from a stream of numbers and stops
 * recording when the value reaches 300.
 */
package app.chat.screen

import app.connection.SilentObserver
import io.reactivex.disposables.Disposable
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class ThreadActivityObserver(
    private val activity: ThreadActivity
) : SilentObserver<Any>() {

    override fun onNext(objects: Any) {
        val duration = (objects as Number).toLong()
        activity.showAudioDuration(duration)
        // recording is stopped once the duration reaches its limit
        if (duration == 300L) {
            activity.stopRecording(false)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        // Stored on the activity so the activity can cancel the duration stream.
        activity.audioDurationDisposable = disposable
    }
}
