/*
 * Holds a message list with defaults: counter 0, scrolled index -1, offset 300, no input string.
 */
package app.chat.listeners

import com.norsalor.altmessenger.data.entity.ChatMessage

data class ThreadWindowMessageData(
        val list: ArrayList<ChatMessage>,
        val messageCounter: Int = 0,
        val scrolledToMessageIndex: Int = -1,
        val offset: Int = 300,
        val lastInputString: String? = null
)
