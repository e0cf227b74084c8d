/*
 * Reacts to choices in the objectives bottom sheet of the goal-creation screen. Picking an
 * objective either selects it at once or, when one is already selected, first asks for
 * confirmation and may rewrite the dates of every entry in activity.goals. Choosing to create a
 * new objective reveals the new-objective form instead. Dismissing the sheet resets
 * activity.objectivesShown.
 */
package app.goals.objective.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.connection.ConnectionManager
import app.dialog.GenericTwoActionDialog
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.dashboard.fragment.goals.create.CreateGoalActivity
import java.text.SimpleDateFormat
import java.util.Locale

class ObjectiveSelectionListener(private val activity: CreateGoalActivity, private val view: ObjectivesBottomSheet, private val objectives: ArrayList<Objective>) : ObjectivesBottomSheet.ObjectivesListener{
    override fun onItemClicked(position: Int) {
        view.dismiss()
        // The sheet is always dismissed first; a position outside the list does nothing more.
        if (position in 0 until objectives.size){
            val objective = objectives[position]
            // Replacing an existing selection needs confirmation because accepting can overwrite
            // each milestone's dates.
            if(null != activity.selectedObjective) {
                val dialog = GenericTwoActionDialog(activity, activity.getString(R.string.objective_change_warning_text))
                dialog.positiveText = activity.getString(R.string.accept)
                dialog.positiveListener = View.OnClickListener {
                    // Milestone dates are rewritten only when the new objective's start or due
                    // date differs from the current one.
                    if (objective.dueDateFormatted != activity.selectedObjective!!.dueDateFormatted || objective.startDateFormatted != activity.selectedObjective!!.startDateFormatted) {
                        for (adapter in activity.goals) {
                            // The reference time is now, moved ahead by configExpiryMillis when
                            // ConnectionManager reports it as valid.
                            var time = System.currentTimeMillis()
                            if (ConnectionManager.isConfigExpiryValid) {
                                time += ConnectionManager.configExpiryMillis
                            }
                            val objectiveDueDate: Long = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(objective.dueDateFormatted)!!.time
                            val objectiveStartDate: Long = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(objective.startDateFormatted)!!.time
                            val milestone = adapter.item
                            // If the reference time is on or after the objective's start and
                            // before its due date, the milestone starts on the reference day;
                            // otherwise it takes the objective's start. With start day 1 and due
                            // day 30, reference day 10 gives day 10, while reference day 30 gives
                            // day 1.
                            val milestoneStartDate =
                                if (objectiveStartDate > time || objectiveDueDate <= time) objective.startDateFormatted else {
                                    SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(time)
                                }
                            // Null items are skipped; goalId ties each milestone to the chosen
                            // objective.
                            milestone?.setStartDate(milestoneStartDate)
                            milestone?.setDueDate(objective.dueDateFormatted)
                            milestone?.goalId = objective.goalId
                        }
                    }
                    // These are the same selection steps as the direct path, run only after the
                    // user accepts.
                    activity.selectedObjective = objective
                    activity.goalAdapter!!.objective = objective
                    activity.goalAdapter.notifyDataSetChanged()
                    (activity.findViewById(R.id.tvObjective) as TextView).text = activity.selectedObjective!!.goalName
                    activity.findViewById<View>(R.id.transparentView).visibility = View.GONE
                    dialog.dismiss()
                }
                dialog.negativeText = activity.getString(R.string.cancel)
                dialog.negativeListener = DismissOnClickListener(dialog)
                dialog.setCancelable(false)
                dialog.show()
            } else {
                // With no earlier selection there is nothing to overwrite, so the objective is
                // selected directly and the transparent overlay is hidden.
                activity.selectedObjective = objective
                activity.goalAdapter!!.objective = objective
                activity.goalAdapter.notifyDataSetChanged()
                (activity.findViewById(R.id.tvObjective) as TextView).text = activity.selectedObjective!!.goalName
                activity.findViewById<View>(R.id.transparentView).visibility = View.GONE
            }
        }
    }
    /**
     * Shows the new-objective form instead of selecting an existing objective.
     */
    override fun onCreateObjective() {
        view.dismiss()
        (activity.findViewById(R.id.tvObjective) as TextView).text = activity.getText(R.string.i_want_to_create_new_one)
        activity.findViewById<LinearLayout>(R.id.layoutNewObjective).visibility = View.VISIBLE

    }
    override fun onDismiss() {
        activity.objectivesShown = false
    }
    private class DismissOnClickListener(private val dialog: GenericTwoActionDialog):
        View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
}
