/*
 * Wraps the objective list that Gson reads from the list key. Equality and hashing defer to that
 * list, so two responses match when their objectives are equal and in the same order.
 */
package app.goals.objective.ui

import com.google.gson.annotations.SerializedName

class ObjectivesResponse(@SerializedName("list") val objectives: ArrayList<Objective>) {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ObjectivesResponse) return false

        val that = o as ObjectivesResponse?

        return if (objectives != null) objectives == that!!.objectives else that!!.objectives == null

    }

    override fun hashCode(): Int {
        return objectives?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ResObjectives(list=$objectives)"
    }

}
