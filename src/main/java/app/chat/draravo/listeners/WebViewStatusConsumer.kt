/*
 * Rx consumer that writes each received status string into the activity's web view status text
 * view. It must run on the main thread, since it sets view text.
 */
package app.chat.draravo.listeners

import android.widget.TextView
import io.reactivex.functions.Consumer
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity

class WebViewStatusConsumer(private val botActivity: BotActivity) : Consumer<String> {
    override fun accept(status: String) {
        botActivity.findViewById<TextView>(R.id.textViewWebViewStatus).text = status
    }
}
