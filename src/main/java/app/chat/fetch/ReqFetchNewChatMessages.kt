/*
 * Gson request body for fetching chat messages for one user, identified by host, userId and msgId.
 */
package app.chat.fetch

import com.google.gson.annotations.SerializedName

/**
 * The defaults send pageSize 20 and ignoreDraravoMsgs 1.
 */
data class ReqFetchNewChatMessages(
    @SerializedName("host")
    private val domainName: String,
    @SerializedName("userId")
    private val userId: String,
    @SerializedName("msgId")
    private val msgId: String,
    @SerializedName("pageSize")
    private val pageSize: Int = 20,
    @SerializedName("ignoreDraravoMsgs")
    private val ignoreDraravoMsgs: Int = 1
)
