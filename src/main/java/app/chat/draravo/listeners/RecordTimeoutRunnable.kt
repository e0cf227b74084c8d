/*
 * Timer task that stops the activity's recording, passing true, only if a recorder is still set.
 */
package app.chat.draravo.listeners

import com.norsalor.altmessenger.ui.chat.draravo.BotActivity

class RecordTimeoutRunnable(private val botActivity: BotActivity) : Runnable {

    override fun run() {
        if (botActivity.audioRecorder != null) {
            botActivity.stopRecording(true)
        }
    }
}
