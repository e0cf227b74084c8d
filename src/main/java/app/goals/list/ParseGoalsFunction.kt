/*
 * Adapts GoalsPresenter.parseGoals to an RxJava map step from a JSON string to a GoalsResponse.
 */
package app.goals.list

import io.reactivex.functions.Function

class ParseGoalsFunction(private val presenter: GoalsPresenter): Function<String, GoalsResponse> {
    override fun apply(t: String): GoalsResponse {
        return GoalsPresenter.parseGoals(presenter, t)
    }
}
