/*
 * Gson request body for sending one offline message: the domain, the sender fromJid, the stanzaId
 * and the message as an xml string.
 */
package app.api.chat.model

import com.google.gson.annotations.SerializedName

data class SendOfflineMsgOnApiReq(
    @field: SerializedName("domain") private val domainName: String,
    @field: SerializedName("fromJid") private val fromJid: String,
    @field: SerializedName("stanzaId") private val stanzaId: String,
    @field: SerializedName("xml") private val xml: String
)
