/*
 * Screen contract for showing goals, hiding the empty state and reporting messages.
 */
package app.goals.list

import app.search.BaseView

interface ObjectivesView: BaseView {
    fun showObjectives(objectives: ArrayList<Goal>?, hideEmpty: Boolean)
    fun hideEmptyState()
    fun showToast(message: String)
    fun showError(text: String)
}
