/*
 * Gson model holding the goals parsed from the JSON "list" field.
 */
package app.goals.list

import com.google.gson.annotations.SerializedName

data class GoalsResponse(@SerializedName("list") val list: ArrayList<Goal>? = null) {
    override fun toString(): String = "ResGoals(list=$list)"
}
