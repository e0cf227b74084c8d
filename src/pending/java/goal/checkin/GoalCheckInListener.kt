package goal.checkin

import app.chat.data.DataManager
import app.config.UserConfigManager
import app.dialog.CheckInDialog
import app.goals.list.Goal
import com.norsalor.altmessenger.ui.dashboard.fragment.goals.goalDetail.GoalsDetailTaskActivity

class GoalCheckInListener(
    private val activity: GoalsDetailTaskActivity,
    private val dialog: CheckInDialog
) : CheckInDialog.CheckInListener {
    override fun submitCheckIn(newValue: Float, comment: String?) {
        val presenter: CheckInPresenter = activity.presenter
        val goal: Goal = activity.goal
        val dataManager: DataManager = presenter.dataManager
        val versionCode: String = dataManager.getVersionCode()
        val username: String = UserConfigManager.userid!!
        val domain: String = UserConfigManager.domainName!!
        val id: Int = goal.getId()
        val milestoneId: Int = goal.getMilestoneId()
        val progressType: String = goal.getProgressType()!!
        var oldValue: Float
        if ((goal.getProgressType() == "METRIC")) {
            oldValue = goal.getCurrentValue()
        } else {
            oldValue = goal.getProgress()
        }
        val milestoneWeightage: Float = goal.getMilestoneWeightage()
        val checkInComment: String = comment ?: ""
        presenter.subscribeAsync<Any>(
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
