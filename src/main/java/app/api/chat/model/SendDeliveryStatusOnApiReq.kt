/*
 * Gson request body for a delivery status call, sent under the keys jabberid, t, iid and gid. The
 * iid and gid values may be null.
 */
package app.api.chat.model

import com.google.gson.annotations.SerializedName

data class SendDeliveryStatusOnApiReq constructor(
    @field: SerializedName("jabberid") private val fromJid: String,
    @field: SerializedName("t") private val timestamp: String,
    @field: SerializedName("iid") private val individualStanzaIdJidStringMap: String?,
    @field: SerializedName("gid") private val groupStanzaIdJidStringMap: String?
)
