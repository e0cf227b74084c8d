/*
 * Holds a goal as received through Gson. Its dates are kept as UTC timestamp strings and exposed
 * as dd MMM yyyy text in the device's time zone. Equality and hashing cover all four fields, so
 * two objectives match only when the name, the id and both raw date strings all match.
 */
package app.goals.objective.ui

import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class Objective {

    @SerializedName("goal_name")
    val goalName: String? = null
    @SerializedName("goal_id")
    val goalId: Int = 0
    @SerializedName("goal_start_date")
    private val goalStartDate: String? = null
    @SerializedName("goal_due_date")
    private val goalDueDate: String? = null

    @get:Throws(ParseException::class)
    val dueDateFormatted: String
        get() {
            // The pattern treats Z as literal text, so the zone comes only from the UTC setting on
            // the next line; without it the stamp would be read as local time.
            val inp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            inp.timeZone = TimeZone.getTimeZone("UTC")

            // A string not in this exact shape, with milliseconds, makes parse throw
            // ParseException.
            val convertedDate = inp.parse(goalDueDate)

            val out = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
            // Converting to the default zone can shift the shown day: a stamp late in the UTC day
            // shows as the next day in zones east of UTC.
            out.timeZone = TimeZone.getDefault()

            return out.format(convertedDate)
        }

    @get:Throws(ParseException::class)
    val startDateFormatted: String
        get() {
            val inp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            inp.timeZone = TimeZone.getTimeZone("UTC")

            val convertedDate = inp.parse(goalStartDate)

            val out = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
            out.timeZone = TimeZone.getDefault()

            return out.format(convertedDate)
        }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Objective) return false

        val objective = o as Objective

        if (goalId != objective!!.goalId) return false
        if (if (goalName != null) goalName != objective.goalName else objective.goalName != null)
            return false
        if (if (goalStartDate != null) goalStartDate != objective.goalStartDate else objective.goalStartDate != null)
            return false
        return if (goalDueDate != null) goalDueDate == objective.goalDueDate else objective.goalDueDate == null

    }

    override fun hashCode(): Int {
        var result = if (goalName != null) goalName!!.hashCode() else 0
        // Int arithmetic wraps on overflow here, which hashing tolerates.
        result = 31 * result + goalId
        result = 31 * result + if (goalStartDate != null) goalStartDate.hashCode() else 0
        result = 31 * result + if (goalDueDate != null) goalDueDate.hashCode() else 0
        return result
    }

    override fun toString(): String {
        // Prints the raw date strings, not the formatted ones.
        return "Objective(description=$goalName, id=$goalId, startDateUnFormatted=$goalStartDate, endDateUnFormatted=$goalDueDate)"
    }

}
