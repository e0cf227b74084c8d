/*
 * Forwards the check-in dialog's outcome: a submitted value goes to the fragment's presenter, and
 * the dialog is dismissed either way.
 */
package app.goals.list

import app.dialog.CheckInDialog

class GoalCheckInListener(private val fragment: GoalsFragment, val goal: Goal, val dialog: CheckInDialog): CheckInDialog.Listener {
    override fun onCancel() {
        dialog.dismissDialog(false, false)
    }

    override fun onCheckIn(newValue: Float, comment: String?) {
        fragment.presenter.checkIn(goal, newValue, comment)
        dialog.dismissDialog(false, false)
    }
}
