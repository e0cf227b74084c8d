/*
 * Gson model for a poll's state. The raw poll_status text, expiry time and poll id are private,
 * while the selected choice id, total vote count and the PollChoice list under "data" are exposed.
 * pollStatus maps the raw status through PollStatus.getEnum on each read.
 */
package app.network.dto

import com.norsalor.altmessenger.data.entity.PollChoice
import com.norsalor.altmessenger.enums.PollStatus
import com.google.gson.annotations.SerializedName

class PollDetails {

    @SerializedName("poll_status")
    private var pollStatusName: String? = null

    @SerializedName("expiry_time")
    private var expiryTime: String? = null

    @SerializedName("poll_id")
    private var pollId: String? = null

    @SerializedName("selected_choice_id")
    val selectedChoiceId: Int = 0

    @SerializedName("total_vote_count")
    val totalVoteCount: Int = 0

    @SerializedName("data")
    val choices: ArrayList<PollChoice>? = null

    val pollStatus: PollStatus
        get() = PollStatus.getEnum(pollStatusName)
}
