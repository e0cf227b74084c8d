/*
 * Turns a list of chat history rows into contact entries, as an RxJava mapping function over
 * untyped values; each output entry takes the row's jid, name, designation and display fields.
 */
package app.chat.contacts

import app.chat.history.ChatHistory
import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.Function

object ChatHistoryMapper : Function<Any, Any> {

    override fun apply(t: Any): Any {
        // The input must be an ArrayList or this cast throws ClassCastException; element types are
        // only checked when the loop reads them.
        val chatHistories = t as ArrayList<ChatHistory>
        val list = ArrayList<ContactDetail>()
        for (chatHistory in chatHistories) {
            val contactDetail = ContactDetail(
                chatHistory.jid,
                chatHistory.name,
                chatHistory.designation
            )
            contactDetail.colorCode = chatHistory.colorCode
            contactDetail.imageOriginalUrl = chatHistory.imageOriginalUrl
            contactDetail.chatType = chatHistory.chatType
            contactDetail.groupType = chatHistory.groupType
            // The email and empCode fields receive the row's previewText and forwardName, so later
            // readers of those fields get these values.
            contactDetail.email = chatHistory.previewText
            contactDetail.empCode = chatHistory.forwardName
            list.add(contactDetail)
        }
        return list
    }
}
