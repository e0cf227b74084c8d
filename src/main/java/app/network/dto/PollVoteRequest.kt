/*
 * Gson body for a poll vote: pollStanzaId goes out as poll_id and choiceId as a string, while
 * is_anonymous is an integer.
 */
package app.network.dto

import com.google.gson.annotations.SerializedName

class PollVoteRequest(
    pollStanzaId: String,
    jid: String,
    choiceId: String,
    anonymous: Int
) {
    @SerializedName("poll_id")
    private val pollId: String = pollStanzaId

    @SerializedName("fjid")
    private val jid: String = jid

    @SerializedName("choice_id")
    private val choiceId: String = choiceId

    @SerializedName("is_anonymous")
    private val anonymous: Int = anonymous
}
