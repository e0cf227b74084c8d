/*
 * Holds one milestone of a goal for Gson serialization. It converts its dates between the stored
 * yyyy-MM-dd form and a displayed dd MMM yyyy form. Construction sets the start date from the
 * clock, while the due date starts at a fixed value. Setting the progress type also sets the
 * effort-or-outcome field, so the two stay paired.
 */
package app.goals.objective.ui

import app.config.UserConfigManager
import app.connection.ConnectionManager
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Milestone(@SerializedName("goal_id") var goalId: Int) {

    @SerializedName("milestone_name")
    var milestoneName: String? = null
    @SerializedName("metric_start_value")
    var metricStartValue: Float = 0.0f
    @SerializedName("metric_target_value")
    var metricTargetValue: Float = 0.0f
    @SerializedName("metric_curr_value")
    private var metricCurrValue: Float = 0.0f
    @SerializedName("milestone_owner_name")
    private var milestoneOwnerName: String = UserConfigManager.nickname!!
    @SerializedName("milestone_due_date")
    private var milestoneDueDate = "2020-06-30"
    @SerializedName("milestone_start_date")
    private var milestoneStartDate: String

    @SerializedName("milestone_progress_type")
    var progressType: String = "PERCENTAGE"
        set(progressType) {
            field = progressType
            // Only the exact string PERCENTAGE maps to EFFORT; every other value, including other
            // letter cases, maps to OUTCOME. Gson sets fields reflectively, so this setter runs
            // only for Kotlin assignments, not on deserialization.
            effortOrOutcome = if (this.progressType == "PERCENTAGE") {
                "EFFORT"
            } else {
                "OUTCOME"
            }
        }

    @SerializedName("effort_or_outcome")
    private var effortOrOutcome = "EFFORT"

    @SerializedName("metric_based_target_conditn")
    private val metricBasedTargetCondition = "AT_LEAST"

    fun getDueDateFormatted(): String {
        val out = SimpleDateFormat("dd MMM yyyy", Locale.US)
        val inp = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // parse throws ParseException if the stored text is not year-month-day with dashes; the
        // result puts the day first, then the English month abbreviation, then the year.
        return out.format(inp.parse(milestoneDueDate)).toString()
    }

    @Throws(ParseException::class)
    fun getStartDateFormatted(): String {
        val out = SimpleDateFormat("dd MMM yyyy", Locale.US)
        val inp = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return out.format(inp.parse(milestoneStartDate)).toString()
    }

    fun setDueDate(milestoneDueDate: String) {
        val out = SimpleDateFormat("dd MMM yyyy", Locale.US)
        val inp = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Accepts the display form and stores the wire form, the reverse of getDueDateFormatted.
        // Text in the wrong shape throws ParseException and leaves the old value in place.
        this.milestoneDueDate = inp.format(out.parse(milestoneDueDate)).toString()
    }

    fun setStartDate(milestoneStartDate: String) {
        val out = SimpleDateFormat("dd MMM yyyy", Locale.US)
        val inp = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        this.milestoneStartDate = inp.format(out.parse(milestoneStartDate)).toString()
    }

    init {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Starts from the device clock; configExpiryMillis is added as an offset only while
        // configExpiryValid is true, otherwise the plain current time is used.
        var gmtTimeMillis = System.currentTimeMillis()
        if (ConnectionManager.configExpiryValid) {
            gmtTimeMillis += ConnectionManager.configExpiryMillis
        }
        // sdf has no time zone set, so the day is taken in the device's default zone.
        milestoneStartDate = sdf.format(Date(gmtTimeMillis))
    }
}
