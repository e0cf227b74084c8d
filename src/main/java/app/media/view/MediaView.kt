/*
 * Declares what the media screen offers its presenter and observers: the chat jid, display calls
 * for message lists, file paths and stanza ids, error display and text sending.
 */
package app.media.view

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ChatMessage

interface MediaView : BaseView {

    fun getChatJid(): String

    fun showSentMessages(pendingMessages: ArrayList<ChatMessage>)

    fun showError(error: String?)

    /**
     * TextSendObserver passes notify as true, and TextSendNoNotifyObserver passes false.
     */
    fun sendText(message: String?, notify: Boolean)

    fun showChatMessages(messages: ArrayList<ChatMessage>)

    fun showFilePaths(paths: ArrayList<String>)

    fun showStanzaIds(stanzaIds: ArrayList<String>)

    fun showStarredMessages(messages: ArrayList<ChatMessage>)

}
