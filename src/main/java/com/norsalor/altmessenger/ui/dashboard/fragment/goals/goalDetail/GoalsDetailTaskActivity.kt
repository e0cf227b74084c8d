/*
 * Shows one goal passed in through the intent and offers a check-in on it. setupSession fills the
 * title, description, percentage, owner, progress bar, bar colour and due date from that Goal, and
 * wires the check-in button. Goals whose progressType contains "BOOLEAN" get a refusal toast. Any
 * other goal opens a CheckInDialog that carries the same goal, with a GoalCheckInListener tied to
 * this activity and that dialog. The presenter is built separately in onSessionReady from the app
 * component's settings.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.goals.goalDetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.search.BaseView
import app.dialog.CheckInDialog
import app.goals.list.Goal
import goal.checkin.CheckInPresenter
import goal.checkin.GoalCheckInListener
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_goals_tasks.*

class GoalsDetailTaskActivity : BaseActivity(), BaseView {

    override fun getLayoutResId(): Int = R.layout.activity_goals_tasks

    lateinit var goal: Goal
    lateinit var presenter: CheckInPresenter
    private var teamGoals: Boolean = false
    private lateinit var context: Context

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)

        tvTitle?.text = "Goal Details"
        showHomeAsUp()

        context = this

        // The lambda reads goal only when tapped, so it can be registered before goal is assigned
        // below.
        btnCheckIn.setOnClickListener {
            if (goal.progressType!!.contains("BOOLEAN")) {
                AppUtils.showToast(this, this.getString(R.string.cannot_checkin_boolean_krs_prompt_msg))
            } else {
                CheckInDialog().apply {
                    arguments = Bundle().apply {
                        putParcelable("param_goal", goal)
                    }
                    this.checkInListener = GoalCheckInListener(this@GoalsDetailTaskActivity, this)
                }.show(supportFragmentManager, null)
                AppUtils.showToast(this, "This feature is yet to come...")
            }
        }

        // The "!!" throws if the intent has no "param_goal" extra, so callers must always supply
        // it.
        goal = intent.getParcelableExtra("param_goal")!!
        teamGoals = intent.getBooleanExtra("param_team_goals", false)

        tvGoalsTitle.text = goal.milestoneName
        tvDescription.text = goal.goalName
        val progressVal = goal.progress.toInt()
        val span = SpannableString("${progressVal}%")
        // The span covers only the last character, the "%" sign. For progress 42 the text is "42%"
        // and the span runs from index 2 to 3, shrinking only the sign to 60% size.
        span.setSpan(RelativeSizeSpan(0.6f), span.length-1, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvOkrProgress.setText(span, TextView.BufferType.SPANNABLE)

        tvAssociatedJid.text = goal.ownerName

        // The owner name is shown only when the caller flagged the goal as a team goal; otherwise
        // the view takes no space.
        if (teamGoals) {
            tvAssociatedJid.visibility = View.VISIBLE
        } else {
            tvAssociatedJid.visibility = View.GONE
        }

        progressBar.progress = goal.progress

        val gcolor: String = goal.color!!
        // Matching is exact and case-sensitive. Only "ORANGE" and "RED" get their own colours, and
        // any other value, such as "orange" or "BLUE", falls through to green.
        val color: Int = when (gcolor) {
            "ORANGE" -> {
                ContextCompat.getColor(context, R.color.progressQiloOrange)
            }
            "RED" -> {
                ContextCompat.getColor(context, R.color.progressQiloRed)
            }
            else -> {
                ContextCompat.getColor(context, R.color.progressQiloGreen)
            }
        }

        progressBar.setForegroundStrokeColor(color)

        // Throws if dueDate is null; otherwise it is passed as the format argument of the due_on
        // string.
        tvDueDate.text = context.getString(R.string.due_on, goal.dueDate!!)
    }

    override fun onSessionReady() {
        appData = appComponent.settings
        presenter =
            CheckInPresenter(appComponent.context).apply {
            view = this@GoalsDetailTaskActivity
            preferences = appComponent.settings
            dataManager = appComponent.settings
        }
    }
}
