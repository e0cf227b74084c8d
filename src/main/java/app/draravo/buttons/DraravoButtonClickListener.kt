/*
 * Holds one button together with the chat it was rendered in and maps each tap to one
 * ChatActionListener callback. It keeps no state besides its constructor values, so repeated taps
 * make the same call using the button's current fields.
 */
package app.draravo.buttons

import android.view.View
import app.ui.listener.ChatActionListener
import app.util.Logger
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoButton
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoButtonActionEnum

/**
 * Turns a tap on a Draravo button into a single presenter call, chosen by the button's action. Title
 * and URL are fixed when the listener is built, while the other fields are read from the button on
 * each tap.
 */
class DraravoButtonClickListener : View.OnClickListener {
    private val button: DraravoButton
    private val presenter: ChatActionListener
    /**
     * chatMode reaches only onOptionSelected, and chatJid reaches only onForwardTo.
     */
    private val chatMode: Int
    private val chatJid: String?
    private val actionTitle: String?
    private val actionUrl: String?

    constructor(
        button: DraravoButton,
        presenter: ChatActionListener,
        chatMode: Int,
        chatJid: String?,
        actionTitle: String?,
        actionUrl: String?
    ) {
        this.button = button
        this.presenter = presenter
        this.chatMode = chatMode
        this.chatJid = chatJid
        this.actionTitle = actionTitle
        this.actionUrl = actionUrl
    }

    override fun onClick(`in`: View) {
        // dispatch on the position of the action in DraravoButtonActionEnum
        when (DraravoButtonActionEnum.getEnum(button.action).ordinal) {
            // Ordinal 0 only logs. Adding or reordering constants in DraravoButtonActionEnum
            // changes which callback each branch below makes.
            0 -> Logger.error("DraravoButtonsTapped", "NULLA")
            // The content is passed as its toString() text, or as null when absent.
            1 -> if (button.content != null) {
                presenter.onForwardTo(button.content.toString(), chatJid)
            } else presenter.onForwardTo(null, chatJid)
            // Unlike the link branches, this uses the title and URL fixed at construction, not the
            // button's own url.
            2 -> presenter.onButtonAction(
                actionTitle,
                actionUrl
            )
            // Any exception thrown by onReplyWith is logged and swallowed, so a failing reply
            // never escapes the click.
            3 -> try {
                if (button.content != null) {
                    presenter.onReplyWith(button.content, button.messageText)
                } else {
                    presenter.onReplyWith(null, button.messageText)
                }
            } catch (exception: Exception) {
                Logger.logException(exception)
            }
            4 -> presenter.onLinkClicked(button.url)
            5 -> presenter.onTagClicked(button.url)
            6 -> presenter.onAutoLoginButton(
                button.url,
                button.autoLoginParams
            )
            7 -> {
                Logger.debug(
                    "DraravoButtonsAdapter",
                    "Hello " + button.actionZippiPageEnum + " and " + button.actionZippiPage
                )
                // Only actionZippiPage is passed on; actionZippiPageEnum is only logged.
                presenter.onPositionChanged(button.actionZippiPage)
            }
            8 -> presenter.onOptionSelected(
                button.content,
                button.messageText,
                chatMode
            )
            9 -> presenter.onMessageCopied(button.content)
            // Ordinal 10 passes textToShare to onMessageDeleted; any higher ordinal does nothing.
            10 -> presenter.onMessageDeleted(button.textToShare)
            else -> {}
        }
    }
}
