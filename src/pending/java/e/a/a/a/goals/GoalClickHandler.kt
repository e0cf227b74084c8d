package e.a.a.a.goals

import app.dialog.CheckInDialog
import app.goals.list.Goal
import com.norsalor.altmessenger.ui.searchGoals.SearchGoalsActivity

class GoalClickHandler(private val activity: SearchGoalsActivity, private val goal: Goal
                       , private val view: CheckInDialog) : CheckInDialog.Listener {

    /**
     * This submits the check-in and then closes the dialog. Dismissing closes it the same way
     * without submitting.
     */
    override fun onGoalSubmitted(newValue: Float, comment: String?) {
        activity.presenter.checkInGoals(goal, newValue, comment)
        view.close(false, false)
    }

    override fun onDismissed() {
        view.close(false, false)
    }
}
