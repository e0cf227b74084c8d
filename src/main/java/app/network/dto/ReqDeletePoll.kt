/*
 * Delete poll request; fjid defaults to UserConfigManager.jid, and throws NullPointerException
 * when that is null and no jid is passed.
 */
package app.network.dto

import com.google.gson.annotations.SerializedName
import app.config.UserConfigManager

data class ReqDeletePoll(
    @field: SerializedName("fjid") private val jid: String = UserConfigManager.jid!!,
    @field: SerializedName("poll_id") private val pollStanzaId: String
)
