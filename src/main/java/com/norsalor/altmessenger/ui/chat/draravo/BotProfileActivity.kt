/*
 * Shows a bot's profile from the extras its caller sets: the chat type, name and jid. It hides or
 * shows the notification card based on the user's online-status setting. Clear-chat and
 * notification rows are handed to listeners that receive this activity. On back, the screen
 * reports clear_chat_done to its caller when clearChatDone is set.
 */
package com.norsalor.altmessenger.ui.chat.draravo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.chat.data.DataManager
import app.chat.draravo.listeners.ClearChatListener
import app.chat.draravo.listeners.OpenNotifSettingsListener
import app.config.UserConfigManager
import app.dialog.GenericTwoActionDialog
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.ui.base.BaseActivity
import javax.inject.Inject

/**
 * Bot Profile class
 */
class BotProfileActivity : BaseActivity() {
    /**
     * The injected value is replaced in onSessionReady by appComponent.settings, so from then on
     * the field holds that instance.
     */
    @Inject
    lateinit var repository: DataManager
    var dialog: GenericTwoActionDialog? = null
    var botJid: String? = null
    var botName: String? = null
    lateinit var chatType: ChatType
    /**
     * onBackPressed reads this flag; nothing in this class sets it to true.
     */
    var clearChatDone = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_bot_profile
    }

    public override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)
        //Default settings
        showHomeAsUp()
        // The card's visibility is set on every setupSession call, so it follows the current
        // config value.
        if (UserConfigManager.onlineStatusEnabled) {
            findViewById<CardView>(R.id.cardManageNotification).visibility = View.VISIBLE
        } else {
            findViewById<CardView>(R.id.cardManageNotification).visibility = View.GONE
        }
        // Throws if the extra is missing or is not a ChatType.
        chatType = intent.getSerializableExtra("chat_type") as ChatType
        intent.getStringExtra("image_url")
        intent.getStringExtra("color_code")

        botName = intent.getStringExtra("name")
        botJid = intent.getStringExtra("bot_jid")
        //Show independent design according to the chat type
        if (chatType == ChatType.BOT) {
            // Only BOT sets the title, designation and name; other chat types keep the layout's
            // defaults.
            setToolbarTitle(botName)
            findViewById<TextView>(R.id.tvDesignation)!!.setText(R.string.text_personal_assistant)
            findViewById<TextView>(R.id.tvName)!!.text = botName

        }

        findViewById<TextView>(R.id.tvClearChat).setOnClickListener(ClearChatListener(this))
        findViewById<TextView>(R.id.tvManageNotification).setOnClickListener(
            OpenNotifSettingsListener(
                this
            )
        )
    }

    override fun onSessionReady() {
        repository = appComponent.settings
    }

    override fun onBackPressed() {
        // Without a clear, no result is set, so the caller gets the platform default,
        // RESULT_CANCELED.
        if (clearChatDone) {
            val intent = Intent()
            intent.putExtra("clear_chat_done", true)
            setResult(Activity.RESULT_OK, intent)
        }
        // Runs any shared-element exit transition before finishing.
        supportFinishAfterTransition()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
