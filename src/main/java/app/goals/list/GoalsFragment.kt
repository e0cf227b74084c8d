/*
 * Shows the user's goals in a RecyclerView inside a ViewAnimator, where child 1 holds the list and
 * child 2 the empty view, with a shimmer running until a result or error arrives. onArgumentsReady
 * must run first, because it calls initViews, which builds and wires the presenter. The presenter
 * reports back through showObjectives, showToast and hideEmptyState. Pull-to-refresh, a finished
 * check-in and a RESULT_OK for request codes 100 or 1014 all call fetchGoals. Tapping a goal opens
 * a CheckInDialog.
 */
package app.goals.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.DumpDataType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import com.norsalor.altmessenger.ui.searchGoals.SearchGoalsActivity
import app.config.UserConfigManager
import app.dialog.CheckInDialog
import app.search.BaseFragment
import app.util.AppUtils
import kotlinx.android.synthetic.main.fragment_goals.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class GoalsFragment : BaseFragment(), ObjectivesView, GoalsAdapter.OnItemClickListener {
    /**
     * Mirrors the goals shown in the adapter: onItemClick indexes into it, and showToast uses its
     * emptiness to choose a view, so it must stay in step with the adapter.
     */
    private val goalsList = arrayListOf<Goal>()

    @Inject
    lateinit var presenter: GoalsPresenter

    /**
     * A null or empty list, or a detached fragment, goes to the empty view without clearing
     * goalsList, so older goals stay tappable by position.
     */
    override fun showObjectives(items: ArrayList<Goal>?, fromCache: Boolean) {
        swipeToRefresh.isRefreshing = false
        if (shimmer.isShimmerStarted) shimmer.stopShimmer()
        viewAnimator.displayedChild = 1
        if (context != null && items != null && !items.isEmpty()) {
            goalsList.clear()
            goalsList.addAll(items)
            // A new adapter is built for every non-empty result around the same goalsList
            // instance, so positions passed to onItemClick match what is drawn.
            val milestonesAdapter = GoalsAdapter(context!!, goalsList)
            milestonesAdapter.listener = this
            rvGoals.setHasFixedSize(true)
            rvGoals.layoutManager = LinearLayoutManager(rvGoals.context)
            rvGoals.adapter = milestonesAdapter
        } else {
            viewAnimator.displayedChild = 2
            if(UserConfigManager.darkModeEnabled) {
                tvCreateGoalByClickingPlusIcon.visibility = View.VISIBLE
            } else {
                tvCreateGoalByClickingPlusIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Runs after a successful check-in: it toasts the success text, refetches goals and asks a
     * DashboardActivity host to refresh, ignoring any failure of that cast or call.
     */
    override fun hideEmptyState() {
        showError(context!!.getString(R.string.checked_in_successfully))
        presenter.fetchGoals()
        try {
            (activity as DashboardActivity?)?.refreshData()
        } catch (ignore: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.disposeUpdate()
    }

    override fun onStop() {
        super.onStop()
        presenter.disposeUpdate()
    }

    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            swipeToRefresh.post {
                // Show the cached goals first, then refresh them
                val goalsPresenter = presenter
                // Reads the same DumpDataType.GOALS_TAB key that fetchGoals passes fresh JSON to,
                // parses it with ParseGoalsFunction and delivers it to ObjectiveListObserver after
                // 500 ms.
                goalsPresenter.subscribeAsync(goalsPresenter.dataManager.loadDumpData(DumpDataType.GOALS_TAB)
                        .map(ParseGoalsFunction(goalsPresenter))
                        .delay(500L, TimeUnit.MILLISECONDS),
                        ObjectiveListObserver(goalsPresenter, goalsPresenter))
            }
        }
    }

    override fun showError(error: String) {
        AppUtils.showToast(context!!, error)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.menu_dashboard_goals, menu)
    }

    override fun getLayoutId(): Int = R.layout.fragment_goals

    override fun initViews() {
        // The presenter is created by hand here, so any use of it before onArgumentsReady fails as
        // an uninitialized lateinit.
        presenter = GoalsPresenter(component.context())
        presenter.dataManager = component.dataManager()
        presenter.view = this
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                // Request code 100 is matched in onActivityResult, where RESULT_OK triggers a
                // refetch.
                startActivityForResult(Intent(context!!, SearchGoalsActivity::class.java), 100)
                activity?.overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                )
            }
        }
        return false
    }

    override fun onArgumentsReady(arguments: Bundle?, intent: Intent?) {
        initViews()
        setHasOptionsMenu(true)
        // Fails early when the fragment is not attached
        context!!

        // The shimmer is stopped by showObjectives or showToast.
        if (!shimmer.isShimmerStarted) shimmer.startShimmer()
        swipeToRefresh.setOnRefreshListener { presenter.fetchGoals() }

        if (UserConfigManager.darkModeEnabled) {
            ivCreateGoal.visibility = View.VISIBLE
        } else {
            ivCreateGoal.visibility = View.GONE
        }
        ivCreateGoal.setOnClickListener(OpenCreateGoalListener(this))
    }

    /**
     * Before opening CheckInDialog with the goal under "param_goal", taps are refused while
     * offline, for out-of-range positions and for BOOLEAN goals.
     */
    override fun onItemClick(view: View, position: Int, longPress: Boolean) {
        if (!NetworkUtil.isConnected()) {
            showError(context!!.getString(R.string.no_internet_connection))
            return
        }
        if (position < 0 || position >= goalsList.size) {
            return
        }
        val goal = goalsList[position]
        if(goal.progressType.equals("BOOLEAN")){
            showError(getString(R.string.cannot_checkin_boolean_krs_prompt_msg))
            return
        }
        val dialog = CheckInDialog()
        val bundle = Bundle()
        bundle.putParcelable("param_goal", goal)
        dialog.arguments = bundle
        // The listener keeps this dialog so it can dismiss it after a cancel or a check-in.
        dialog.listener = GoalCheckInListener(this, goal, dialog)
        dialog.show(fragmentManager!!, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 100 and 1014 are handled the same way; any other code, or a result other than
        // RESULT_OK, is ignored.
        if(requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.fetchGoals()
                try {
                    (activity as DashboardActivity?)?.refreshData()
                } catch (ignore: Exception) {
                }
            }
        } else if (requestCode == 1014) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.fetchGoals()
                try {
                    (activity as DashboardActivity?)?.refreshData()
                } catch (ignore: Exception) {
                }
            }
        }

    }
    /**
     * Handles a failed or blocked fetch: goals already listed stay visible in child 1, and
     * otherwise the empty view in child 2 is shown.
     */
    override fun showToast(message: String) {
        if(context != null) {
            swipeToRefresh.isRefreshing = false
            showError(message)
            if (shimmer.isShimmerStarted) shimmer.stopShimmer()
            if (goalsList.isEmpty()) {
                viewAnimator.displayedChild = 2
            } else {
                viewAnimator.displayedChild = 1
            }
        }
    }
}
