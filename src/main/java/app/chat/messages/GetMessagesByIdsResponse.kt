/*
 * Gson response whose message_list arrives as one string rather than a list.
 */
package app.chat.messages

import com.google.gson.annotations.SerializedName

data class GetMessagesByIdsResponse(
    @SerializedName("code")
    private var code: String? = null,
    @SerializedName("message_list")
    private var messageList: String? = null
) {
    /**
     * Prints messageList under the label messagesXml; keys absent from the JSON print as null.
     */
    override fun toString(): String {
        return "GetMessagesByIdsResponse(code=$code, messagesXml=$messageList)"
    }
}
