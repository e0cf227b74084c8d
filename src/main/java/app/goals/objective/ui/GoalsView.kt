/*
 * Screen contract for the objectives list, including errors and an empty state.
 */
package app.goals.objective.ui

import app.search.BaseView

interface GoalsView: BaseView{
    fun showError(text: String)
    fun showEmptyState()
    fun showObjectives(objectives: ArrayList<Objective>, fromDatabase: Boolean)
}
