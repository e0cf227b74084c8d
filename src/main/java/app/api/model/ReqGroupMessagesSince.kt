/*
 * Gson request body with groupId, jabberId and timestamp only, carrying no paging fields.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class ReqGroupMessagesSince(
    @SerializedName("groupId") private val groupId: String,
    @SerializedName("jabberId") private val jid: String,
    @SerializedName("timestamp") private val timestamp: Long
)
