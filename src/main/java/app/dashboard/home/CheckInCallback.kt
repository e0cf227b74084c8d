/*
 * Handles the check-in dialog's buttons for one goal. On check-in without a network, it shows a
 * message. Otherwise it shows progress and sends a check-in request through ErrorObserver. The
 * dialog closes in every case.
 */
package app.dashboard.home

import app.config.UserConfigManager
import app.dialog.CheckInDialog
import app.goals.list.Goal
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.helper.NetworkUtil
import goal.checkin.CheckInGoalsRequest

class CheckInCallback(
    private val owner: HomeFragment,
    private val goal: Goal,
    private val dialog: CheckInDialog,
) : CheckInDialog.Listener {

    override fun onCancel() {
        dialog.dismiss()
    }

    override fun onCheckIn(newValue: Float, comment: String?) {
        val presenter = owner.presenter
        if (!NetworkUtil.isConnected()) {
            presenter.view.showMessage(presenter.context.getString(R.string.no_internet_connection))
        } else {
            presenter.view.showProgress()
            val dataManager = presenter.dataManager
            val token = dataManager.getToken()
            // Throws if the user id, domain name or progress type is null.
            val request =
                CheckInGoalsRequest(
                    UserConfigManager.userid!!,
                    UserConfigManager.domainName!!,
                    goal.goalId,
                    goal.milestoneId,
                    goal.progressType!!,
                    newValue,
                    if (goal.progressType == "METRIC") goal.currentValue else goal.progress,
                    goal.milestoneWeightage,
                    comment ?: "",
                )
            presenter.subscribeAsync(
                dataManager.doCheckInGoals(token, request),
                ErrorObserver(presenter, presenter),
            )
        }
        dialog.dismiss()
    }
}
