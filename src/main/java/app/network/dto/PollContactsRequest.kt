/*
 * Poll contacts request; fjid may be null, is_creator is sent as a string and contact_list
 * defaults to "1".
 */
package app.network.dto

import com.google.gson.annotations.SerializedName

class PollContactsRequest(
    @SerializedName("poll_id")
    private val pollStanzaId: String,
    @SerializedName("fjid")
    private val jid: String?,
    @SerializedName("is_creator")
    private val isCreator: String,
    @SerializedName("contact_list")
    private val contactListSize: String = "1"
)
