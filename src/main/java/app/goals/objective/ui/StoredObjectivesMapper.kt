/*
 * RxJava mapper that parses stored objectives JSON via ObjectivesPresenter.parseObjectives; blank
 * or malformed input gives an empty list.
 */
package app.goals.objective.ui

import io.reactivex.functions.Function

class StoredObjectivesMapper(private val presenter: ObjectivesPresenter) : Function<String, ObjectivesResponse> {

    override fun apply(source: String): ObjectivesResponse {
        return ObjectivesPresenter.parseObjectives(presenter, source)
    }
}
