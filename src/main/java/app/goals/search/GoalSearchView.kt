/*
 * Defines what the goal search presenter drives: results, errors, hiding progress and confirming a
 * check-in.
 */
package app.goals.search

import app.search.BaseView
import app.goals.list.Goal

interface GoalSearchView : BaseView {

    fun showGoals(goals: ArrayList<Goal>)

    fun showError(message: String)

    fun hideSearchProgress()

    fun showGoalUpdated()
}
