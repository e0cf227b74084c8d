package app.goals.search

import app.goals.list.Goal
import app.goals.list.GoalsResponse
import io.reactivex.functions.Function

class GoalLocalFilter(private val searchedText: String) : Function<GoalsResponse, ArrayList<Goal>> {

    /**
     * This keeps goals whose milestone name or goal name contains the search text, ignoring case. A
     * null list gives an empty result.
     */
    override fun apply(goalsResponse: GoalsResponse): ArrayList<Goal> {
        val goals: ArrayList<Goal>? = goalsResponse.list
        val quariRo = ArrayList<Goal>()
        goals?.forEach {
            if ((it.milestoneName?.contains(searchedText, ignoreCase = true) == true)
                    || (it.goalName?.contains(searchedText, ignoreCase = true) == true))
                quariRo.add(it)
        }
        // Sorting by due date puts the latest first.
        if (quariRo.size > 1)
            quariRo.sortWith(DueDateSortComparator())
        return quariRo
    }
}
