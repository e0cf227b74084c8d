/*
 * Click handler that stops the activity's current recording, passing false where the timeout task
 * passes true.
 */
package app.chat.draravo.listeners

import android.view.View
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity

class ToggleRecordListener(private val botActivity: BotActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        botActivity.stopRecording(false)
    }
}
