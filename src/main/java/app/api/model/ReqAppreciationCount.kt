/*
 * Gson request body; domainName is sent under the key host and groupJid under groupId.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class ReqAppreciationCount(
    @SerializedName("userId") private val userId: String,
    @SerializedName("host") private val domainName: String,
    @SerializedName("groupId") private val groupJid: String
)
