/*
 * Gson response for the offline message call; only stanzaId, which may be null, can be read from
 * outside.
 */
package app.api.chat.model

import com.google.gson.annotations.SerializedName

data class SendOfflineMsgOnApiRes(
    @field: SerializedName("success") private var success: Boolean,
    @field: SerializedName("stanzaId") private var stanzaId: String?
) {
    fun getStanzaId(): String? {
        return stanzaId
    }
}
