package goal.checkin

import com.google.gson.annotations.SerializedName

class CheckInGoalsRequest(
    @SerializedName("userId") private val userId: String,
    @SerializedName("domain") private val domain: String,
    @SerializedName("goal_id") private val goalId: Int,
    @SerializedName("milestone_id") private val milestoneId: Int,
    @SerializedName("progress_type") private val progressType: String,
    @SerializedName("new_value") private val newValue: Float,
    @SerializedName("old_value") private val oldValue: Float,
    @SerializedName("milestone_weightage") private val milestoneWeightage: Float,
    @SerializedName("updation_comment") private val comment: String
) {

    override fun equals(`object`: Any?): Boolean {
        if (this === `object`) return true
        if (`object` == null
            || javaClass !== `object`.javaClass
        ) return false
        val checkInGoalsRequest = `object` as CheckInGoalsRequest
        if (userId != checkInGoalsRequest.userId) return false
        if (domain != checkInGoalsRequest.domain) return false
        if (goalId != checkInGoalsRequest.goalId) return false
        if (milestoneId != checkInGoalsRequest.milestoneId) return false
        if (progressType != checkInGoalsRequest.progressType) return false
        if (newValue.compareTo(checkInGoalsRequest.newValue) != 0) return false
        if (oldValue.compareTo(checkInGoalsRequest.oldValue) != 0) return false
        return if (milestoneWeightage.compareTo(checkInGoalsRequest.milestoneWeightage) != 0) false else comment == checkInGoalsRequest.comment
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + domain.hashCode()
        result = 31 * result + goalId
        result = 31 * result + milestoneId
        result = 31 * result + progressType.hashCode()
        result = 31 * result + newValue.hashCode()
        result = 31 * result + oldValue.hashCode()
        result = 31 * result + milestoneWeightage.hashCode()
        result = 31 * result + comment.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReqCheckInGoals(" +
                "userId=" + userId + ", " +
                "domain=" + domain + ", " +
                "goalId=" + goalId + ", " +
                "milestoneId=" + milestoneId + ", " +
                "progressType=" + progressType + ", " +
                "newValue=" + newValue + ", " +
                "oldValue=" + oldValue + ", " +
                "milestoneWeightage=" + milestoneWeightage + ", " +
                "comment=" + comment + ")"
    }
}
