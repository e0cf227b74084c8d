/*
 * RxJava mapper that turns a JSON string into an ObjectivesResponse through
 * ObjectivesPresenter.parseObjectives.
 */
package app.goals.objective.ui

import io.reactivex.functions.Function

class CachedObjectivesMapper(private val presenter: ObjectivesPresenter) : Function<String, ObjectivesResponse> {
    override fun apply(source: String): ObjectivesResponse {
        return ObjectivesPresenter.parseObjectives(presenter, source)
    }
}
