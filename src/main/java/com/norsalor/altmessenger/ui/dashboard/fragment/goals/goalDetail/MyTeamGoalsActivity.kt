/*
 * Lists the current user's team goals. The presenter is created in onSessionReady with this
 * activity as its view, and setupSession starts a fetch. Results come back through showGoals,
 * which binds them to a GoalsAdapter on the RecyclerView, and messages come back through
 * showToast2. onRetry fetches again only while the presenter's loaded flag is false.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.goals.goalDetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.goals.list.Goal
import app.util.AppUtils
import app.goals.list.GoalsAdapter
import goal.checkin.GoalsView
import goal.checkin.MyTeamGoalsPresenter
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_team_goals.*

class MyTeamGoalsActivity : BaseActivity(), GoalsView, GoalsAdapter.OnItemClickListener {

    override fun getLayoutResId(): Int = R.layout.activity_my_team_goals

    private lateinit var presenter: MyTeamGoalsPresenter

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)

        tvTitle?.text = "My Team Objectives"

        showHomeAsUp()

        onRetry()

        presenter.fetchTeamGoals()
    }

    override fun onSessionReady() {
        appData = appComponent.settings
        presenter =
            MyTeamGoalsPresenter(appComponent.context).apply {
            view = this@MyTeamGoalsActivity
            preferences = appComponent.settings
            dataManager = appComponent.settings
        }

    }

    override fun showToast2(s: String) {
        AppUtils.showToast(this, s)
    }

    override fun onRetry() {
        if (!presenter.loaded) {
            presenter.fetchTeamGoals()
        }
    }

    override fun showGoals(goalsList: ArrayList<Goal>) {
        // An empty or null result returns early, so whatever adapter was bound before, or none,
        // stays on screen.
        if (goalsList.isNullOrEmpty()) return

        val adapter = GoalsAdapter(this, goalsList, true)
        adapter.listener = this
        // Each call builds a new layout manager and adapter, replacing any earlier ones instead of
        // updating them.
        rvGoals.layoutManager = LinearLayoutManager(rvGoals.context)
        rvGoals.adapter = adapter
    }

    // Taps and long taps on a goal row are accepted but do nothing.
    override fun onItemClick(view: View, index: Int, isLongClick: Boolean) {

    }
}
