package goal.checkin

import app.chat.data.DataManager
import app.config.UserConfigManager
import app.dialog.CheckInDialog
import app.goals.list.Goal
import com.norsalor.altmessenger.ui.dashboard.fragment.goals.goalDetail.GoalsDetailTaskActivity

class GoalCheckInListener(
    private val activity: GoalsDetailTaskActivity,
    private val dialog: CheckInDialog
) : CheckInDialog.Listener {
    override fun onCheckIn(newValue: Float, comment: String?) {
        val presenter: CheckInPresenter = activity.presenter
        val goal: Goal = activity.goal
        val dataManager: DataManager = presenter.dataManager
        val versionCode: String = dataManager.getVersionCode()
        val username: String = UserConfigManager.userid!!
        val domain: String = UserConfigManager.domainName!!
        val id: Int = goal.goalId
        val milestoneId: Int = goal.milestoneId
        val progressType: String = goal.progressType!!
        var oldValue: Float
        if ((goal.progressType == "METRIC")) {
            oldValue = goal.currentValue
        } else {
            oldValue = goal.progress
        }
        val milestoneWeightage: Float = goal.milestoneWeightage
        val checkInComment: String = comment ?: ""
        presenter.subscribeAsync(
            dataManager.doCheckInGoals(
                versionCode, CheckInGoalsRequest(
                    userId = username,
                    domain = domain,
                    goalId = id,
                    milestoneId = milestoneId,
                    progressType = progressType,
                    newValue = newValue,
                    oldValue = oldValue,
                    milestoneWeightage = milestoneWeightage,
                    comment = checkInComment
                )
            ), CheckInResponseObserver(presenter, presenter)
        )
        dialog.dismiss()
    }

    override fun onCancel() {
        dialog.dismiss()
    }
}
