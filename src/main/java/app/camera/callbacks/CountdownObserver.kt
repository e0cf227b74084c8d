/*
 * Drives the video recording countdown from a stream of Long ticks. The subscription is stored on
 * the activity as timerDisposable so it can be cancelled there. Each tick updates the progress bar
 * and the time label, and completion stops the video capture.
 */
package app.camera.callbacks

import android.widget.TextView
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.camera.CameraXActivity
import app.connection.SilentObserver
import io.reactivex.disposables.Disposable
import java.util.Locale

class CountdownObserver(private val activity: CameraXActivity) : SilentObserver<Long>() {
    override fun onSubscribe(d: Disposable) {
        activity.timerDisposable = d
    }

    override fun onNext(t: Long) {
        val tickCount = t
        // The bar is one step ahead of the tick, so tick 0 sets progress 1.
        activity.findViewById<CircularProgressBar>(R.id.progressBar).progress =
            (tickCount + 1).toFloat()
        // Single digits are zero padded, so tick 7 shows 00:07 and tick 12 shows 00:12.
        val seconds: String =
            if (tickCount < 10) String.format(Locale.getDefault(), "00:0%d", tickCount) else String.format(
                Locale.getDefault(),
                "00:%d",
                tickCount
            )
        activity.findViewById<TextView>(R.id.tvRemainingVideoTime).text = seconds
    }

    override fun onComplete() {
        activity.videoCapture?.stopRecording()
    }
}
