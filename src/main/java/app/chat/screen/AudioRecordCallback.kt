/*
 * Drives voice-message recording on the thread screen from the gestures of a swipe-to-record
 * button, keeping all recording state on the ThreadActivity. A press first needs both the
 * record-audio and storage permissions and no active call. It then swaps the input box for the
 * recording layout, prepares a fresh .wav path and a fixed raw temp path in the external cache,
 * and starts a ChatHelper on them. It also starts a one-second ticker handled by
 * ThreadActivityObserver. Slide-cancel and a too-short release stop recording with the flag true,
 * and a tap stops it with false; a too-short release also shows a tip with a countdown.
 */
package app.chat.screen

import android.Manifest
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import chat.message.task.ChatHelper
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import com.norsalor.altmessenger.widgit.SwipeAudioRecordView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.androidfizz.fizzy.Fizzy
import java.io.File
import java.util.concurrent.TimeUnit

class AudioRecordCallback(private val threadActivity: ThreadActivity) : SwipeAudioRecordView.SwipeListener {
    override fun onSlideCancel() {
        threadActivity.stopRecording(true)
    }

    override fun onTooShort() {
        threadActivity.stopRecording(true)
        threadActivity.findViewById<LinearLayout>(R.id.tvRecordTip).visibility = View.VISIBLE
        // Any earlier tip countdown held in recordTipDisposable is disposed first, so two countdowns never
        // run together.
        if (threadActivity.recordTipDisposable != null && !threadActivity.recordTipDisposable!!.isDisposed) threadActivity.recordTipDisposable!!.dispose()
        // Emits 0, 1, 2, 3 and 4 one second apart, starting at once, so RecordTipObserver gets
        // five ticks over about four seconds and then completes.
        Observable.interval(0,
                1, TimeUnit.SECONDS)
                .take(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(RecordTipObserver(threadActivity))
    }

    override fun onTap() {
        threadActivity.stopRecording(false)
    }

    override fun onPress() {
        // Both permissions must be granted; if either is missing, the press only asks for them and
        // starts nothing.
        if (AppUtils.hasPermission(threadActivity.mContext, Manifest.permission.RECORD_AUDIO) &&
                AppUtils.hasPermission(threadActivity.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            threadActivity.hideAttachmentOptionsIfShown()
            val audioManager = threadActivity.mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The audio mode shows a phone or VoIP call in progress, so recording is refused
            // before any layout changes or files are touched.
            if (audioManager.mode == AudioManager.MODE_IN_CALL || audioManager.mode == AudioManager.MODE_IN_COMMUNICATION) {
                AppUtils.showToast(threadActivity, "Can't record voice messages during a phone call")
                return
            }
            threadActivity.findViewById<LinearLayout>(R.id.layoutRecording).visibility = View.VISIBLE
            threadActivity.findViewById<LinearLayout>(R.id.tvRecordTip).visibility = View.GONE
            threadActivity.findViewById<TextView>(R.id.tvSwipeToCancel).visibility = View.VISIBLE
            threadActivity.findViewById<ConstraintLayout>(R.id.layoutInputBox).visibility = View.INVISIBLE
            // The current epoch milliseconds make a new .wav name on each press, while the raw
            // temp path on the next line is the same for every recording.
            threadActivity.audioPath = "${threadActivity.externalCacheDir?.absoluteFile}/ALT_Audio_" +
                    System.currentTimeMillis() + ".wav"
            this.threadActivity.tempRecordingFilePath = "${threadActivity.externalCacheDir?.absoluteFile}/audioRecTemp.raw"
            val audioFile = File(threadActivity.audioPath!!)
            // An existing file is replaced with an empty one; a missing file is not created here
            // and is left for the recorder.
            if (audioFile.exists()) {
                audioFile.delete()
                audioFile.createNewFile()
            }
            Logger.logi(ThreadActivity.TAG, "created new file " + audioFile.absolutePath)
            val tempAudioFile = File(threadActivity.tempRecordingFilePath!!)
            if (tempAudioFile.exists()) {
                tempAudioFile.delete()
                tempAudioFile.createNewFile()
            }
            threadActivity.threadHelper = ChatHelper(threadActivity.audioPath, this.threadActivity.tempRecordingFilePath)
            threadActivity.threadHelper?.start()
            // Any earlier duration timer is stopped and the display is reset to 0 before the new
            // ticker starts, so two timers never drive the label at once.
            threadActivity.stopDurationTimer()
            threadActivity.findViewById<TextView>(R.id.tvAudioDuration).visibility = View.VISIBLE
            threadActivity.showAudioDuration(0)
            // This interval has no take(), so it ticks until its observer disposes it.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ThreadActivityObserver(threadActivity))
        } else {
            Logger.logi(ThreadActivity.TAG, "Check and request audio permission")
            // A permission request is made only above API 21; on 21 or lower, the press does
            // nothing more.
            if (Build.VERSION.SDK_INT > 21) {
                val permissionRequest = Fizzy.Builder(threadActivity.mContext)
                permissionRequest.multiplePermissionListener = RecordPermissionListener(threadActivity)
                permissionRequest.permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                Fizzy(permissionRequest).request()
            }
        }
    }
}
