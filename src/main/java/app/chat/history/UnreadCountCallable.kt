package app.chat.history

import com.norsalor.altmessenger.enums.ChatType
import java.util.concurrent.Callable

class UnreadCountCallable(private val chatHistories: ArrayList<ChatHistory>) : Callable<Long> {
    override fun call(): Long {
        var timestamp: Long = 0
        for (chatHistory in chatHistories) {
            if (chatHistory.chatType !== ChatType.BOT) {
                val longValue: Int = chatHistory.unreadMessageCount
                if (longValue > 0) {
                    timestamp += longValue.toLong()
                }
            }
        }
        return timestamp
    }
}
