/*
 * Gson request body that sends jid under the key jabberId, plus a timestamp.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ReqGetMute(
    @SerializedName("jabberId") val jid: String,
    @SerializedName("timestamp") val timestamp: Long,
)
