package app.api.model

import com.google.gson.annotations.SerializedName

class ResGroupMembers {
    @SerializedName("admin")
    val admins: ArrayList<String>? = null

    @SerializedName("moderators")
    val moderators: ArrayList<String>? = null

    @SerializedName("publishers")
    private val publishers: ArrayList<String>? = null

    @SerializedName("subscribers")
    private val subscribers: ArrayList<String>? = null

    @SerializedName("exit")
    val exitedMembers: ArrayList<String>? = null

    @SerializedName("totalPages")
    private val totalPages: Int = 0

    // Publishers followed by subscribers; appends into the publishers list when present.
    fun getParticipants(): ArrayList<String> {
        // A non-null publishers list is modified in place. With publishers [a] and subscribers
        // [b], the first call gives [a, b] and a second gives [a, b, b].
        val participants = publishers ?: ArrayList()
        if (subscribers != null) {
            participants.addAll(subscribers)
        }
        return participants
    }
}
