/*
 * Starts a voice recording once record-audio permission is granted. It switches the activity to
 * the listening UI, gives haptic feedback on the send icon and resets the audio and temp files. It
 * then creates a ChatHelper over both paths, starts it, and schedules RecordTimeoutRunnable on a
 * new Handler to stop recording after 10000 ms. A denial is only logged, and a null or any other
 * type does nothing.
 */
package app.chat.draravo.listeners

import android.os.Handler
import android.view.HapticFeedbackConstants
import android.widget.ImageView
import chat.message.task.ChatHelper
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity
import app.util.Logger
import java.io.File

class RecordAudioPermissionListener(private val activity: BotActivity) : com.androidfizz.fizzy.Fizzy.SinglePermissionListener {

    override fun onPermissionChecked(permissionInfo: PermissionInfo) {
        permissionInfo.type?.also {
            if (it == PermissionInfo.Type.GRANTED) {
                Logger.info(BotActivity.TAG, "Permission Granted (RECORD AUDIO)")
                Logger.info(BotActivity.TAG, "startRecordingUsingAudioRecord")
                activity.toggleListeningUi(true)
                try {
                    // An IllegalStateException from the haptic call is swallowed so recording
                    // still starts.
                    activity.findViewById<ImageView>(R.id.ivSend).performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                }catch (ex: IllegalStateException) {
                }

                val audioFileNamePath = activity.audioFileName
                val audioFile = File(audioFileNamePath)
                // An existing file is deleted and recreated empty; a missing file is not created
                // here.
                if (audioFile.exists()) {
                    audioFile.delete()
                    audioFile.createNewFile()
                }

                val audioFileNamePathTemp = activity.tempAudioFileName!!
                val audioFileTemp = File(audioFileNamePathTemp)
                if (audioFileTemp.exists()) {
                    audioFileTemp.delete()
                    audioFileTemp.createNewFile()
                }

                // Pending callbacks on the old handler are dropped before the recorder starts, so
                // an earlier timeout cannot stop the new recording.
                activity.handler?.removeCallbacksAndMessages(null)
                activity.audioRecorder = ChatHelper(audioFileNamePath, audioFileNamePathTemp)
                activity.audioRecorder?.start()

                activity.handler?.removeCallbacksAndMessages(null)
                activity.handler = Handler()
                activity.handler?.postDelayed(RecordTimeoutRunnable(activity), 10000)
            } else if (it == PermissionInfo.Type.DENIED) {
                Logger.error(BotActivity.TAG, "Permission Denied (RECORD AUDIO)")
            }
        }
    }
}
