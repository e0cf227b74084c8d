/*
 * Turns a list of chat messages into the list of their attached polls, copying group name, chat
 * jid, question text and stanza id from each message onto its poll and changing those poll objects
 * in place. Each poll gets a random colour that differs from the previous poll's, and may be
 * marked submitted when config expiry is valid. An empty list yields an empty list.
 */
package app.chat.task.presenter

import android.text.TextUtils
import app.connection.ConnectionManager
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessagePoll
import io.reactivex.functions.Function as ObservableMapper
import java.util.Random

object PollMessageMapper : ObservableMapper<Any, Any> {
    @Throws(Exception::class)
    override fun apply(o: Any): Any {
        val chatMessages = o as List<ChatMessage>
        val messagePolls: MutableList<MessagePoll> = ArrayList()
        for (i in chatMessages.indices) {
            val chatMessage = chatMessages[i]
            // Every message must carry a poll; a null one throws here and fails the stream.
            val messagePoll = chatMessage.messagePoll!!
            messagePoll.groupName = chatMessage.groupName
            messagePoll.groupJid = chatMessage.msgToOrFromJid
            messagePoll.question = chatMessage.text
            messagePoll.pollStanzaId = chatMessage.stanzaId
            var colorCode = AppUtils.pickRandomString(Random())
            if (TextUtils.isEmpty(colorCode)) {
                colorCode = "#ee4180"
            }
            if (ConnectionManager.isConfigExpiryValid) {
                var currDateTime = System.currentTimeMillis()
                if (ConnectionManager.isConfigExpiryValid) currDateTime += ConnectionManager.configExpiryMillis
                // Example: now 1000 plus an offset of 500 gives 1500, which is past an expiry of
                // 1200, so the poll is marked submitted.
                if (currDateTime > messagePoll.expiryTime) messagePoll.setIsSubmitted(true)
            }
            if (i > 0) {
                //for color clash
                while (chatMessages[i - 1].messagePoll!!.colorCode == colorCode) {
                    colorCode = AppUtils.pickRandomString(Random())
                }
            }
            messagePoll.colorCode = colorCode
            messagePolls.add(messagePoll)
        }
        return messagePolls
    }

}
