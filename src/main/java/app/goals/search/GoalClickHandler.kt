/*
 * Answers the check-in dialog for one goal. A check-in passes the new value and comment to the
 * search activity's presenter. Both check-in and cancel then dismiss the dialog.
 */
package app.goals.search

import app.dialog.CheckInDialog
import app.goals.list.Goal
import com.norsalor.altmessenger.ui.searchGoals.SearchGoalsActivity

class GoalClickHandler(private val activity: SearchGoalsActivity, private val goal: Goal
                       , private val view: CheckInDialog) : CheckInDialog.Listener {

    override fun onCheckIn(newValue: Float, comment: String?) {
        activity.presenter.checkInGoals(goal, newValue, comment)
        view.dismissDialog(false, false)
    }

    override fun onCancel() {
        view.dismissDialog(false, false)
    }
}
