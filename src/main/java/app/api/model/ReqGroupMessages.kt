/*
 * Gson request body for group messages from a timestamp; unless the caller passes others, page is
 * 0 and pageSize 100000.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class ReqGroupMessages(
    @SerializedName("groupId") private val groupId: String,
    @SerializedName("jabberId") private val jid: String,
    @SerializedName("timestamp") private val timestamp: Long,
    @SerializedName("page") private val page: Int = 0,
    @SerializedName("pageSize") private val pageSize: Int = 100000
)
