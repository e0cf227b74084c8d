/*
 * Groups a message list with an optional counter summary, scroll index, offset and last input
 * text.
 */
package app.chat.listeners

import com.norsalor.altmessenger.data.entity.ChatMessage

data class ChatWindowMessageData(
    val list: ArrayList<ChatMessage>,
    val messageCounterSummary: MessageCounterSummary? = null,
    val scrolledToMessageIndex: Int = -1,
    val offset: Int = 300,
    val lastInputString: String? = null
)
