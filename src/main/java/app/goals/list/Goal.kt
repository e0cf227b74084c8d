/*
 * Holds one goal milestone as Gson fills it from the JSON keys named in @SerializedName, and
 * carries it between Android components as a Parcelable. The parcel constructor reads the fields
 * in the same order writeToParcel writes them, and the CREATOR companion hands framework
 * unparceling to that constructor. equals and hashCode cover every stored field. isPastOverdue
 * turns the text due date into an overdue flag, checked against a clock that ConnectionManager may
 * shift toward server time.
 */
package app.goals.list

import android.os.Parcel
import android.os.Parcelable
import app.connection.ConnectionManager
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * milestoneProgressPercentage is the only var, and it takes part in equals and hashCode, so
 * changing it while a Goal is a HashSet element or HashMap key leaves it under a stale hash.
 */
class Goal : Parcelable {

    /**
     * Non-null, unlike the other strings; the parcel constructor asserts it back with !!, which
     * holds because writeToParcel writes this non-null value.
     */
    @SerializedName("published_as_goal")
    val id: String

    /**
     * GoalsAdapter shows milestoneName as the row title and goalName as its description, both
     * highlighted for search.
     */
    @SerializedName("milestone_name")
    val milestoneName: String?

    @SerializedName("goal_name")
    val goalName: String?

    @SerializedName("milestone_owner_name")
    val ownerName: String?

    @SerializedName("milestone_color_status")
    val milestoneColorStatus: String?

    @SerializedName("milestone_due_date")
    val milestoneDueDate: String?

    @SerializedName("milestone_progress_per")
    var milestoneProgressPercentage: Float

    /**
     * When this is exactly METRIC, GoalsAdapter adds a line with the current and target values to
     * two decimals.
     */
    @SerializedName("milestone_progress_type")
    val milestoneProgressType: String?

    @SerializedName("milestone_weightage")
    val milestoneWeightage: Float

    @SerializedName("milestone_id")
    val milestoneId : Int
    @SerializedName("goal_id")
    val goalId : Int

    @SerializedName("metric_start_value")
    val metricStartValue : Float

    @SerializedName("metric_target_value")
    val metricTargetValue : Float

    @SerializedName("metric_curr_value")
    val metricCurrentValue : Float

    // Names the check-in callers and the due-date comparators read.
    val progressType: String? get() = milestoneProgressType
    val currentValue: Float get() = metricCurrentValue
    val progress: Float get() = milestoneProgressPercentage
    val dueDate: String? get() = milestoneDueDate
    val color: String? get() = milestoneColorStatus

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving one line shifts every
     * later value into the wrong field, for example a float read where a string was written.
     */
    constructor(parcel: Parcel) {
        id = parcel.readString()!!
        milestoneName = parcel.readString()
        goalName = parcel.readString()
        ownerName = parcel.readString()
        milestoneColorStatus = parcel.readString()
        milestoneDueDate = parcel.readString()
        milestoneProgressPercentage = parcel.readFloat()
        milestoneProgressType = parcel.readString()
        milestoneWeightage = parcel.readFloat()
        milestoneId = parcel.readInt()
        goalId = parcel.readInt()
        metricStartValue = parcel.readFloat()
        metricTargetValue = parcel.readFloat()
        metricCurrentValue = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(milestoneName)
        parcel.writeString(goalName)
        parcel.writeString(ownerName)
        parcel.writeString(milestoneColorStatus)
        parcel.writeString(milestoneDueDate)
        parcel.writeFloat(milestoneProgressPercentage)
        parcel.writeString(milestoneProgressType)
        parcel.writeFloat(milestoneWeightage)
        parcel.writeInt(milestoneId)
        parcel.writeInt(goalId)
        parcel.writeFloat(metricStartValue)
        parcel.writeFloat(metricTargetValue)
        parcel.writeFloat(metricCurrentValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so it compiles to the static CREATOR field that the Parcelable machinery looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<Goal> {
        override fun createFromParcel(parcel: Parcel): Goal {
            return Goal(parcel)
        }

        override fun newArray(size: Int): Array<Goal?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "Goals(id=$id, milestoneName=$milestoneName, goalName=$goalName, ownerName=$ownerName" +
                ", color=$milestoneColorStatus, dueDate=$milestoneDueDate, progress=$milestoneProgressPercentage" +
                ", type=$milestoneProgressType, milestoneWeightage=$milestoneWeightage, milestoneId=$milestoneId, goalId=$goalId" +
                ", startValue=$metricStartValue, targetValue=$metricTargetValue, currentValue=$metricCurrentValue" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Goal) return false

        if (id != other.id) return false
        if (milestoneName != other.milestoneName) return false
        if (goalName != other.goalName) return false
        if (ownerName != other.ownerName) return false
        if (milestoneColorStatus != other.milestoneColorStatus) return false
        if (milestoneDueDate != other.milestoneDueDate) return false
        // Float.compareTo treats NaN as equal to NaN and -0.0 as unlike 0.0, which matches
        // Float.hashCode, so equal goals always hash alike.
        if (milestoneProgressPercentage.compareTo(other.milestoneProgressPercentage) != 0) return false
        if (milestoneProgressType != other.milestoneProgressType) return false
        if (milestoneWeightage.compareTo(other.milestoneWeightage) != 0) return false
        if (milestoneId != other.milestoneId) return false
        if (goalId != other.goalId) return false
        if (metricStartValue.compareTo(other.metricStartValue) != 0) return false
        if (metricTargetValue.compareTo(other.metricTargetValue) != 0) return false
        if (metricCurrentValue.compareTo(other.metricCurrentValue) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // Each nullable field contributes 0 when null, matching equals, where two nulls compare
        // equal.
        result = 31 * result + (milestoneName?.hashCode() ?: 0)
        result = 31 * result + (goalName?.hashCode() ?: 0)
        result = 31 * result + (ownerName?.hashCode() ?: 0)
        result = 31 * result + (milestoneColorStatus?.hashCode() ?: 0)
        result = 31 * result + (milestoneDueDate?.hashCode() ?: 0)
        result = 31 * result + milestoneProgressPercentage.hashCode()
        result = 31 * result + (milestoneProgressType?.hashCode() ?: 0)
        result = 31 * result + milestoneWeightage.hashCode()
        result = 31 * result + milestoneId
        result = 31 * result + goalId
        result = 31 * result + metricStartValue.hashCode()
        result = 31 * result + metricTargetValue.hashCode()
        result = 31 * result + metricCurrentValue.hashCode()
        return result
    }

    // Overdue once a full day has passed since the due date
    val isPastOverdue: Boolean
        get() {
            // Locale.ENGLISH makes month abbreviations parse the same in every device language.
            // The parsed value is midnight at the start of that day in the default time zone, so
            // after the added day the goal turns overdue at the next midnight.
            val sdf = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
            val overdueOn = sdf.parse(milestoneDueDate).time + 86400000
            val currentTimeMillis = System.currentTimeMillis()
            // When the config expiry check passes, the device clock is shifted by
            // serverTimeOffset; for example, an offset of 60000 treats the device as one minute
            // behind the server.
            val time: Long = if (ConnectionManager.isConfigExpiryValid)
                currentTimeMillis + ConnectionManager.serverTimeOffset
            else
                currentTimeMillis
            // Strict less-than: at exactly the boundary instant the goal is not yet overdue.
            return overdueOn < time
        }
}
