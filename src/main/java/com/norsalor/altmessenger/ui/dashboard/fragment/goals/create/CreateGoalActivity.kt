/*
 * Lets the user choose an objective, build a list of milestone rows and submit the finished rows
 * through ObjectivesPresenter. The `goals` list is shared with GoalsAdapter. A row starts as
 * CREATE, which means it is being edited. It becomes CREATED when the adapter reports a non-empty
 * milestone through onItemUpdated. The add button is turned off whenever a CREATE row is opened.
 * The done menu item is enabled only while at least one CREATED row exists. setupSession builds
 * the views and seeds the list. onSessionReady then creates the presenter, which the objective tap
 * and the done action both use.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.goals.create

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.goals.objective.ui.CachedObjectivesMapper
import app.goals.objective.ui.DueDatePickerListener
import app.goals.objective.ui.GoalsAdapter
import app.goals.objective.ui.GoalsRequest
import app.goals.objective.ui.GoalsView
import app.goals.objective.ui.Milestone
import app.goals.objective.ui.Objective
import app.goals.objective.ui.ObjectiveSelectionListener
import app.goals.objective.ui.ObjectivesBottomSheet
import app.goals.objective.ui.ObjectivesLoadObserver
import app.goals.objective.ui.ObjectivesPresenter
import app.goals.objective.ui.SaveResponseObserver
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.DumpDataType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.base.BaseActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class CreateGoalActivity : BaseActivity(), GoalsView, GoalsAdapter.ItemListener, View.OnClickListener {
    /**
     * Backing list handed to GoalsAdapter. New rows are inserted at index 0, so the newest row is
     * at the top. Every change must be followed by the matching adapter notify call.
     */
    var goals: ArrayList<CreateGoalsForAdapter> = ArrayList()
    /**
     * onItemUpdated dereferences this with `!!`, so an objective must be chosen before any row can
     * be saved.
     */
    var selectedObjective: Objective? = null
    lateinit var goalAdapter: GoalsAdapter
    /**
     * Once true, taps on the objective field are ignored.
     */
    var objectivesShown = false
    /**
     * Null until onCreateOptionsMenu runs, which is why updateDoneMenuState uses safe calls.
     */
    private var doneMenuItem: MenuItem? = null
    private lateinit var presenter: ObjectivesPresenter
    private lateinit var context: Context
    override fun getLayoutResId(): Int = R.layout.activity_create_goal

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        val context: Context = this
        this.context = context
        setToolbarTitle(getString(R.string.create_goal))
        val newObjectiveView: View = findViewById(R.id.layoutNewObjective)
        newObjectiveView.visibility = View.GONE
        showHomeAsUp()
        // Disabled because the seeded row below is already open for editing.
        findViewById<TextView>(R.id.tvAddGoals).isEnabled = false
        // Seeds one editable row so the list never starts empty.
        goals.add(0, CreateGoalsForAdapter(CreateGoalsForAdapter.Type.CREATE))
        goalAdapter = GoalsAdapter(context, goals, this)
        val goalsRecyclerView = findViewById<RecyclerView>(R.id.rvGoals)
        goalsRecyclerView.layoutManager = LinearLayoutManager(context)
        goalsRecyclerView.adapter = goalAdapter
        findViewById<View>(R.id.tvObjective).setOnClickListener(this)
        findViewById<View>(R.id.tvAddGoals).setOnClickListener(this)
        findViewById<View>(R.id.tvStartDate).setOnClickListener(this)
        findViewById<View>(R.id.tvEndDate).setOnClickListener(this)
    }

    /**
     * The presenter is only created here. A tap on the objective field or the done action before
     * this point would hit an uninitialized lateinit.
     */
    override fun onSessionReady() {
        val appComponent = appComponent
        appData = appComponent.settings
        presenter = ObjectivesPresenter(appComponent.context)
        presenter.view = this
        presenter.dataManager = appComponent.settings
    }

    /**
     * Inserts a fresh editable row at the top and scrolls to it. Adding stays disabled until that
     * row is saved, cancelled or removed.
     */
    private fun addNewGoalRow() {
        goals.add(0, CreateGoalsForAdapter(CreateGoalsForAdapter.Type.CREATE))
        goalAdapter.notifyItemInserted(0)
        findViewById<RecyclerView>(R.id.rvGoals).scrollToPosition(0)
        findViewById<TextView>(R.id.tvAddGoals).isEnabled = false
    }

    /**
     * Enables done if any row is CREATED and disables it otherwise. The check stops at the first
     * match.
     */
    private fun updateDoneMenuState() {
        doneMenuItem?.isEnabled = false
        for (item in goals) {
            if (item.type == CreateGoalsForAdapter.Type.CREATED) {
                doneMenuItem?.isEnabled = true
                break
            }
        }
    }

    override fun onItemUpdated(position: Int, item: Milestone) {
        // A blank milestone name is rejected with a toast, and the row stays in CREATE state.
        if (item.milestoneName.isNullOrEmpty()) {
            AppUtils.showToast(
                this,
                getString(R.string.description_cannot_be_empty)
            )
            return
        }
        // Throws if no objective has been selected yet.
        item.goalId = selectedObjective!!.goalId
        goals[position].apply {
            type = CreateGoalsForAdapter.Type.CREATED
            this.item = item
        }
        goalAdapter.notifyItemRangeChanged(position, 1)
        findViewById<TextView>(R.id.tvAddGoals).isEnabled = true
        // Hides the soft keyboard after a successful save.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        updateDoneMenuState()
    }

    override fun showError(error: String) {
        AppUtils.showToast(this, error)
    }

    /**
     * Example: if the only row is removed, size becomes 0 and addNewGoalRow inserts a new CREATE
     * row. The add button is then set true, but the loop below finds that CREATE row and turns it
     * off again.
     */
    override fun onItemRemoved(position: Int) {
        goals.removeAt(position)
        goalAdapter.notifyItemRangeRemoved(position, 1)
        if (goals.size == 0) {
            addNewGoalRow()
        }
        findViewById<TextView>(R.id.tvAddGoals).isEnabled = true
        for (item in goals) {
            if (item.type == CreateGoalsForAdapter.Type.CREATE) {
                findViewById<TextView>(R.id.tvAddGoals).isEnabled = false
            }
        }
        updateDoneMenuState()
    }

    /**
     * Closes the screen and reports RESULT_OK to the caller.
     */
    override fun showEmptyState() {
        setResult(RESULT_OK)
        finish()
    }

    override fun showObjectives(objectives: ArrayList<Objective>, isCached: Boolean) {
        if (!isCached) {
            val lastFetchTime = System.currentTimeMillis()
            if (!ConnectionManager.isConfigExpiryValid) {
            }
        }
        // An empty result only shows an error. objectivesShown stays false, so the next tap tries
        // again.
        if (objectives.isEmpty()) {
            showError(getString(R.string.no_objectives_found))
            return
        }
        val bottomSheet =
            ObjectivesBottomSheet(objectives)
        val listener = ObjectiveSelectionListener(
            this,
            bottomSheet,
            objectives
        )
        bottomSheet.listener = listener
        bottomSheet.show(supportFragmentManager, "Select objectives")
        // Blocks further taps from opening a second sheet.
        objectivesShown = true
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.tvObjective -> {
                if (objectivesShown) return
                // Reuse the stored objectives while they are recent enough, otherwise load them again
                if (!AppUtils.isOlderThanMinutes(presenter.lastFetchMillis, 15)) {
                    presenter.showCachedObjectives()
                } else {
                    // Shows progress and reads the objectives dump data. It maps the data through
                    // CachedObjectivesMapper, delays it by 500 ms and hands it to
                    // ObjectivesLoadObserver.
                    presenter.view.showProgress()
                    presenter.subscribe(
                        presenter.dataManager.getDumpData(DumpDataType.OBJECTIVES)
                            .map(CachedObjectivesMapper(presenter))
                            .delay(500L, TimeUnit.MILLISECONDS),
                        ObjectivesLoadObserver(presenter, presenter)
                    )
                }
            }
            R.id.tvAddGoals -> addNewGoalRow()
            // Both date fields reopen a picker at the date they currently show.
            R.id.tvStartDate, R.id.tvEndDate -> {
                val dateView = view as TextView
                val calendar = Calendar.getInstance()
                val dateString = dateView.text.toString()
                // The field text must match this format. For example, "05 Mar 2024" gives day 5,
                // month 2 (Calendar months are zero-based) and year 2024. Text that does not match
                // makes parse throw.
                val dateFormat = SimpleDateFormat(
                    "dd MMM yyyy",
                    Locale.ENGLISH
                )
                val date = dateFormat.parse(dateString)
                calendar.timeInMillis = date!!.time
                val day = calendar[Calendar.DAY_OF_MONTH]
                val month = calendar[Calendar.MONTH]
                val year = calendar[Calendar.YEAR]
                val listener =
                    DueDatePickerListener(
                        dateView
                    )
                // The listener receives the tapped TextView, so the picked date is tied to that
                // field.
                DatePickerDialog(context, listener, year, month, day).show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_create_goal, menu)
        doneMenuItem = menu!!.findItem(R.id.action_done)
        // Done starts disabled. updateDoneMenuState turns it on once a row is saved.
        doneMenuItem!!.isEnabled = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done -> {
                // Stamps every row's milestone with the selected objective's goalId, or 0 when
                // none is selected. CREATE rows that still hold a milestone are stamped too.
                for (goal in goals) {
                    goal.item?.goalId = selectedObjective?.goalId ?: 0
                }
                val items = java.util.ArrayList<Milestone>()
                // Only CREATED rows are submitted. The `!!` relies on onItemUpdated having set
                // item before it marked the row CREATED.
                for (goal in goals) {
                    if (goal.type == CreateGoalsForAdapter.Type.CREATED) {
                        items.add(goal.item!!)
                    }
                }
                if (items.isEmpty()) {
                    presenter.view.showError("Empty goals")
                    return super.onOptionsItemSelected(item)
                }
                // Nothing is sent offline. The user only sees the no-connection message.
                if (!NetworkUtil.isConnected()) {
                    presenter.view.showError(
                        presenter.context.getResources()
                            .getString(R.string.no_internet_connection)
                    )
                    return super.onOptionsItemSelected(item)
                }
                // The request carries the user id and domain from UserConfigManager. Both must be
                // set, or `!!` throws.
                val request =
                    GoalsRequest(UserConfigManager.userid!!, UserConfigManager.domainName!!, items)
                val createGoalsCall = presenter.dataManager.createGoals(
                    request,
                    presenter.dataManager.versionCode
                )
                // SaveResponseObserver handles the server response to the create call.
                presenter.subscribe(createGoalsCall, SaveResponseObserver(presenter, presenter))
            }
        }
        // Every menu item, including done, ends by delegating to the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns the row to editing without clearing its milestone. Done is then recomputed, so
     * cancelling the only CREATED row disables it.
     */
    override fun onItemCancelled(position: Int) {
        goals[position].type = CreateGoalsForAdapter.Type.CREATE
        goalAdapter.notifyItemRangeChanged(position, 1)
        findViewById<RecyclerView>(R.id.rvGoals).scrollToPosition(position)
        findViewById<TextView>(R.id.tvAddGoals).isEnabled = false
        updateDoneMenuState()
    }
}
