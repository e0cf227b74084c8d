/*
 * Voters request for one poll choice; timestamp defaults to "0" and page_size to "50", so callers
 * that skip timestamp must pass choiceIndex by name.
 */
package app.network.dto

import com.google.gson.annotations.SerializedName

class PollChoiceVotersRequest(
    @SerializedName("poll_id")
    private val pollStanzaId: String,
    @SerializedName("fjid")
    private val jid: String,
    @SerializedName("timestamp")
    private val timestamp: String = "0",
    @SerializedName("choice_id")
    private val choiceIndex: String,
    @SerializedName("page_size")
    private val pageSize: String = "50",
)
