/*
 * Gson model listing who submitted a poll. It converts each submitted user into a ContactDetail
 * and the timestamp text into a Long whenever they are read.
 */
package app.network.dto

import com.norsalor.altmessenger.data.entity.ContactDetail
import com.google.gson.annotations.SerializedName

data class PollSubmittedResponse(
        @SerializedName("poll_id") private var pollId: String? = null,
        @SerializedName("timestampNew") private var timestampText: String? = null,
        @SerializedName("contacts") private var submittedUsers: ArrayList<PollSubmittedUser>? = null
) {

    /**
     * Builds a new list on every read. Each entry passes jid, full name and role to ContactDetail
     * and then sets the original image URL. A null contacts array yields an empty list.
     */
    val submittedContacts: ArrayList<ContactDetail>
        get() {
        val contactDetailList = ArrayList<ContactDetail>()

        submittedUsers?.forEach {
            val contactDetail = ContactDetail(it.getJid(), it.getFullName(), it.getRole())
            contactDetail.setImageOriginalUrl(it.getImageUrl())
            contactDetailList.add(contactDetail)
        }
        return contactDetailList
    }

    /**
     * A null or blank timestampNew gives 0. Any other text must be a whole decimal number, since
     * toLong throws NumberFormatException otherwise.
     */
    val timestamp: Long
        get() {

        if (timestampText.isNullOrBlank()){
            return 0L
        }
        return timestampText?.toLong()!!
    }

    override fun toString(): String {
        return "ResPollSubmittedByUsers(pollStanzaId=$pollId, nts=$timestampText, pollSubmittedByUsers=$submittedUsers)"
    }

    /**
     * One entry of the "contacts" array. Its getters expose the private constructor fields that
     * submittedContacts reads.
     */
    data class PollSubmittedUser(
            @SerializedName("full_name") private var fullName: String? = null,
            @SerializedName("role") private var role: String? = null,
            @SerializedName("jid") private var jid: String? = null,
            @SerializedName("image_url") private var imageUrl: String? = null
    ) {

        fun getRole(): String? {
            return role
        }

        fun getImageUrl(): String? {
            return imageUrl
        }

        fun getJid(): String? {
            return jid
        }

        fun getFullName(): String? {
            return fullName
        }

        override fun toString(): String {
            return "PollSubmittedUser(name=$fullName, designation=$role, jid=$jid, imageUrl=$imageUrl)"
        }
    }
}
