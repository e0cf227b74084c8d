/*
 * Parses a JSON string into a GoalsResponse via GoalsPresenter.parseGoals, and sorts lists of two
 * or more goals latest due date first.
 */
package app.goals.list

import io.reactivex.functions.Function

class ObjectivesJsonMapper(private val presenter: GoalsPresenter) : Function<String, GoalsResponse?> {
    override fun apply(source: String): GoalsResponse? {
        val response = GoalsPresenter.parseGoals(presenter, source)
        if (null != response.list && response.list!!.size > 1) {
            response.list!!.sortWith(LatestDueDateFirstComparator())
        }
        return response
    }
}
