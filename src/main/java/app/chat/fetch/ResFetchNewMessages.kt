package app.chat.fetch

import com.google.gson.annotations.SerializedName

/**
 * Reply of the lost-message calls. Null when message_list is absent; each entry stays an unparsed
 * string.
 */
data class ResFetchNewMessages(
    @SerializedName("message_list")
    var messageList: ArrayList<String>? = null
)
