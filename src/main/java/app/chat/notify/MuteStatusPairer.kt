/*
 * RxJava mapper that pairs a looked-up contact's mute flag with the message captured at
 * construction, so callers can filter muted chats.
 */
package app.chat.notify

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.Function

class MuteStatusPairer(
    private val message: ChatMessage
) : Function<ContactDetail, Pair<Boolean, ChatMessage>> {
    override fun apply(contact: ContactDetail): Pair<Boolean, ChatMessage> {
        return contact.isMute to message
    }
}
