/*
 * Searches goals as the user types and lets the user check in on a goal from the results. Every
 * query change or clear runs loadGoals, which shows the refresh spinner and asks the presenter for
 * local matches. The presenter replies through the GoalSearchView methods. showGoals builds a new
 * adapter for each result and switches the view animator between the list and the empty state. A
 * tap opens a check-in dialog whose handler leads to showGoalUpdated.
 */
package com.norsalor.altmessenger.ui.searchGoals

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.search.SearchBaseActivity
import app.dialog.CheckInDialog
import app.goals.search.GoalClickHandler
import app.goals.search.GoalSearchPresenter
import app.goals.search.GoalSearchView
import app.goals.list.Goal
import app.goals.list.GoalsAdapter
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.helper.NetworkUtil
import kotlinx.android.synthetic.main.activity_search_goals.*

class SearchGoalsActivity : SearchBaseActivity(), GoalSearchView, GoalsAdapter.OnItemClickListener {

    private lateinit var mContext: Context
    lateinit var presenter: GoalSearchPresenter
    private lateinit var goalsAdapter: GoalsAdapter
    // Replaced by each non-empty result. onItemClick indexes into it by adapter position.
    private var goals: ArrayList<Goal> = ArrayList()
    private var searchText = ""

    override fun setupSession(state: Bundle?, intent: Intent) {
        super.setupSession(state, intent)
        this.mContext = this@SearchGoalsActivity
        showHomeAsUp()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.statusBarColor
        val typeface =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mContext.resources.getFont(R.font.open_sans_semibold)
            else ResourcesCompat.getFont(mContext, R.font.open_sans_semibold)

        // Pull to refresh repeats the local search for the current text.
        swipeToRefresh.setOnRefreshListener { getPresenter().searchLocalGoals(searchText) }

        // Starts with an empty list until the first result arrives.
        goalsAdapter = GoalsAdapter(mContext, goals)
        goalsAdapter.listener = this
        rvGoals.layoutManager = LinearLayoutManager(mContext)
        rvGoals.setHasFixedSize(true)
        rvGoals.adapter = goalsAdapter

        loadGoals()
    }

    override fun onSessionReady() {
        appData = appComponent.settings
        presenter = GoalSearchPresenter(appComponent.context)
        presenter.view = this@SearchGoalsActivity
        presenter.preferences = appComponent.settings
        presenter.dataManager = appComponent.settings
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_goals
    }

    override fun onQueryChanged(text: String) {
        searchText = text
        loadGoals()
    }

    override fun onSearchCleared() {
        searchText = ""
        loadGoals()
    }

    private fun loadGoals() {
        // Posted to the view, so the block runs later on the main thread. The presenter must be
        // set by the time it runs.
        swipeToRefresh.post {
            swipeToRefresh.isRefreshing = true
            getPresenter().searchLocalGoals(searchText)
        }
    }

    // The JVM name keeps clear of the getter of the presenter property.
    @JvmName("requirePresenter")
    private fun getPresenter(): GoalSearchPresenter {
        return presenter
    }

    override fun showError(msg: String) {
        AppUtils.showToast(mContext, msg)
    }

    override fun showGoalUpdated() {
        val msg = getString(R.string.checked_in_successfully)
        showError(msg)
        // After a check-in, a success toast is shown, the search runs again, and RESULT_OK tells
        // the caller that a goal changed.
        presenter.searchGoals(searchText)
        setResult(RESULT_OK)
    }

    override fun showGoals(goals: ArrayList<Goal>) {
        swipeToRefresh.isRefreshing = false
        if (goals.isEmpty()) {
            // Child 1 is the empty state and child 0 the list. On an empty result, the goals and
            // adapter stay as they were.
            viewAnimator.displayedChild = 1
            return
        }
        viewAnimator.displayedChild = 0
        this.goals = goals
        // A new adapter is built instead of updating the old one, so the search query and the
        // click listener must be set on it again.
        goalsAdapter = GoalsAdapter(mContext, goals)
        goalsAdapter.searchQuery = searchText
        goalsAdapter.listener = this
        rvGoals.adapter = goalsAdapter
    }

    override fun hideProgress() {
        swipeToRefresh.isRefreshing = false
    }

    override fun hideSearchProgress() {
        hideProgress()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        Logger.log("goals", "onStop")
        // Update work is disposed when the screen stops, while the other presenter subscriptions
        // are cleared only in onDestroy.
        presenter.disposeUpdate()
    }

    override fun onDestroy() {
        presenter.clearDisposables()
        Logger.log("goals", "onDestroy")
        super.onDestroy()
    }

    override fun onItemClick(view: View, position: Int, isCalendarIcon: Boolean) {
        // The network check comes first, so without a connection every tap shows the offline
        // message, whatever the position.
        if (!NetworkUtil.isConnected()) {
            showError(mContext.getString(R.string.no_internet_connection))
            return
        }
        if (position < 0 || position >= goals.size) return
        val goal = goals[position]
        // Goals whose progress type contains BOOLEAN cannot be checked in here. progressType must
        // be non-null, or the !! throws.
        if (goal.progressType!!.contains("BOOLEAN")) {
            showError(getString(R.string.cannot_checkin_boolean_krs_prompt_msg))
            return
        }
        // The goal reaches the dialog as a parcelable argument under param_goal, and the click
        // handler gets the same goal and dialog.
        val dialogFragment = CheckInDialog()
        val args = Bundle()
        args.putParcelable("param_goal", goal)
        dialogFragment.arguments = args
        dialogFragment.setOnClickHandler(GoalClickHandler(this, goal, dialogFragment))
        dialogFragment.show(supportFragmentManager, null)
    }
}
