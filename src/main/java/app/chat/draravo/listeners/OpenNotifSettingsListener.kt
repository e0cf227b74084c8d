package app.chat.draravo.listeners

import android.content.Intent
import android.view.View
import com.norsalor.altmessenger.ui.chat.draravo.BotProfileActivity
import com.norsalor.altmessenger.ui.chat.draravo.DraravoNotifMngrActivity

class OpenNotifSettingsListener(private val botActivity: BotProfileActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val applicationContext = botActivity.applicationContext
        // botJid must be set before a click, or !! throws. It is passed under the "draravo_ki_id"
        // extra.
        val draravoId = botActivity.botJid!!
        val intent = Intent(applicationContext, DraravoNotifMngrActivity::class.java)
        intent.putExtra("draravo_ki_id", draravoId)
        botActivity.startActivity(intent)
    }
}
