/*
 * Prepares stored poll messages for display. For each ChatMessage, it copies the text, stanza id
 * and peer jid into the attached MessagePoll. It may mark the poll as submitted by expiry time,
 * and it assigns a random colour. The result is a new list in input order.
 */
package app.chat.task.presenter

import android.text.TextUtils
import app.connection.ConnectionManager
import app.util.AppUtils
import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessagePoll
import java.util.Random

object MessagePollMapper : Function<List<ChatMessage>, ArrayList<MessagePoll>> {
    override fun apply(chatMessages: List<ChatMessage>): ArrayList<MessagePoll> {
        val polls = ArrayList<MessagePoll>()
        for(i in chatMessages.indices) {
            val messagePoll = chatMessages[i].messagePoll
            messagePoll.question = chatMessages[i].text
            messagePoll.pollStanzaId = chatMessages[i].stanzaId
            messagePoll.groupJid = chatMessages[i].msgToOrFromJid
            var randomColor = AppUtils.pickRandomString(Random())
            // An empty pick falls back to a fixed colour, so colorCode is never left empty.
            if(TextUtils.isEmpty(randomColor)) {
                randomColor = "#ee4180"
            }
            if (ConnectionManager.isConfigExpiryValid) {
                // The comparison uses now plus the configured expiry offset. With now 1000, an
                // offset of 500 and expiryTime 1200, 1500 > 1200, so the poll counts as submitted.
                var currentTime = System.currentTimeMillis()
                if (ConnectionManager.isConfigExpiryValid) {
                    currentTime += ConnectionManager.configExpiryMillis
                }
                if (currentTime > messagePoll.expiryTime) {
                    messagePoll.setIsSubmitted(true)
                }
            }
            // keep neighbouring polls in different colours
            if (i > 0) {
                // Compares against the colour held by the previous message's poll, which the prior
                // iteration assigned. Picking repeats until the two differ, while the first poll
                // takes any colour.
                while (chatMessages[i - 1].messagePoll.colorCode == randomColor) {
                    randomColor = AppUtils.pickRandomString(Random())
                }
            }
            messagePoll.colorCode = randomColor
            polls.add(messagePoll)
        }
        return polls
    }

}
