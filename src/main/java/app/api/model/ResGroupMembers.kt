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

    // Publishers followed by subscribers, in a new list: with publishers [a] and subscribers [b],
    // each call gives [a, b], and the response's own lists stay as they came.
    fun getParticipants(): ArrayList<String> {
        val participants = ArrayList(publishers.orEmpty())
        if (subscribers != null) {
            participants.addAll(subscribers)
        }
        return participants
    }
}
