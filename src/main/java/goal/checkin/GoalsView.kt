package goal.checkin

import app.goals.list.Goal
import app.search.BaseView

interface GoalsView : BaseView {
    fun showToast2(s: String)

    fun onRetry()

    fun showGoals(list: ArrayList<Goal>)
}
