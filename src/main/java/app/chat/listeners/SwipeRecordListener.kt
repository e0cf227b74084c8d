/*
 * Drives voice recording from the swipe-to-record control's gestures. A press checks permissions
 * and call state, swaps the input box for the recording layout, prepares the output files, and
 * starts recording through a new ChatHelper with a one-second duration timer. Cancel, too-short
 * and tap gestures all end through stopRecording. A too-short press also shows the record tip on a
 * five-tick timer.
 */
package app.chat.listeners

import android.Manifest
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppUtils
import app.util.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.widgit.SwipeAudioRecordView
import chat.message.task.ChatHelper
import java.io.File
import java.util.concurrent.TimeUnit

class SwipeRecordListener(private val chatActivity: ChatActivity) : SwipeAudioRecordView.SwipeListener {

    /**
     * Cancel and too-short both pass true to stopRecording, while a tap passes false.
     */
    override fun onSlideCancel() {
        chatActivity.stopRecording(true)
    }

    override fun onTooShort() {
        chatActivity.stopRecording(true)
        chatActivity.findViewById<LinearLayout>(R.id.tvRecordTip).visibility = View.VISIBLE
        // Any earlier tip timer that is still running is disposed first, so two countdowns never
        // run against the same tip.
        if (chatActivity.recordTipDisposable != null) {
            if (!chatActivity.recordTipDisposable?.isDisposed!!) {
                chatActivity.recordTipDisposable!!.dispose()
            }
        }
        //five one-second ticks while the record tip is shown
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RecordTipObserver(chatActivity))
    }

    override fun onTap() {
        chatActivity.stopRecording(false)
    }

    override fun onPress() {
        val ctx = chatActivity.mContext
        // Both microphone and storage permission must already be held. If either is missing, the
        // else branch requests them instead of recording.
        if (AppUtils.hasPermission(ctx, Manifest.permission.RECORD_AUDIO) && AppUtils.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            chatActivity.hideAttachmentPanel()
            try {
                chatActivity.findViewById<com.norsalor.altmessenger.widgit.SwipeAudioRecordView>(R.id.ivRecord)?.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            } catch (e: Exception) {
                // ignored
            }
            val audioManager = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Recording is refused while the phone is in a call or in communication mode. By this
            // point the attachment panel has already been hidden.
            if (audioManager.mode == AudioManager.MODE_IN_CALL || audioManager.mode == AudioManager.MODE_IN_COMMUNICATION) {
                AppUtils.showToast(chatActivity, "Can't record voice messages during a phone call")
                return
            }
            chatActivity.findViewById<LinearLayout>(R.id.layoutRecording).visibility = View.VISIBLE
            chatActivity.findViewById<LinearLayout>(R.id.tvRecordTip).visibility =  View.GONE

            chatActivity.findViewById<TextView>(R.id.tvSwipeToCancel).visibility = View.VISIBLE
            // INVISIBLE, unlike GONE, keeps the input box's space in the layout.
            chatActivity.findViewById<ConstraintLayout>(R.id.layoutInputBox).visibility = View.INVISIBLE
            // Each press gets a new timestamped output path, such as ALT_Audio_<millis>.wav. The
            // raw temp file always uses the same name and is reused across recordings.
            chatActivity.recordingFilePath = "${chatActivity.externalCacheDir?.absoluteFile}/ALT_Audio_${System.currentTimeMillis()}.wav"
            chatActivity.tempRecordingFilePath = "${chatActivity.externalCacheDir?.absoluteFile}/audioRecTemp.raw"
            val audioFile = File(chatActivity.recordingFilePath!!)
            // A leftover file at the path is replaced with an empty one. When no file exists,
            // nothing is created here.
            if (audioFile.exists()) {
                audioFile.delete()
                audioFile.createNewFile()
            }
            Logger.debug("ChatActivity", "created new file ${audioFile.absolutePath}")

            val tempAudioFile = File(chatActivity.tempRecordingFilePath!!)
            if (tempAudioFile.exists()) {
                tempAudioFile.delete()
                tempAudioFile.createNewFile()
            }

            chatActivity.chatHelper = ChatHelper(chatActivity.recordingFilePath, chatActivity.tempRecordingFilePath)
            chatActivity.chatHelper?.startRecording()
            chatActivity.hideAudioDuration()
            chatActivity.findViewById<TextView>(R.id.tvAudioDuration).visibility = View.VISIBLE
            chatActivity.showAudioDuration(0L)
            // This timer has no take limit, so it ticks every second until its subscription is
            // disposed.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ChatTimerObserver(chatActivity))
        } else {
            Logger.debug("ChatActivity", "Check and request audio permission")
            // A request is made only above API level 21. On 21 and below, the press does nothing
            // beyond the log.
            if (Build.VERSION.SDK_INT > 21) {
                com.androidfizz.fizzy.Fizzy(com.androidfizz.fizzy.Fizzy.Builder(ctx).apply {
                    multiplePermissionListener = RecordPermissionListener(chatActivity)
                    permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }).request()
            }
        }
    }
}
