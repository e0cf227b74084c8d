package app.network.dto

import com.google.gson.annotations.SerializedName
import chat.jinie.nearby.app.config.SharedConfig

/**
 * jid defaults to SharedConfig.jid, which is read at construction.
 */
data class ReqDeletePoll(
    @field: SerializedName("fjid") private val jid: String = SharedConfig.jid,
    @field: SerializedName("poll_id") private val pollStanzaId: String
)
