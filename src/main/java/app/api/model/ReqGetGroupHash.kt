/*
 * Gson request body pairing the user's jabberId with a groupId.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class ReqGetGroupHash(
    @SerializedName("jabberId") private val jid: String,
    @SerializedName("groupId") private val groupJid: String
)
