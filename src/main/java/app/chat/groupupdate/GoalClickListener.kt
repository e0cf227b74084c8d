/*
 * Handles taps on a goal view in the group goals screen. In add mode with a network available, it
 * removes the tapped goal from the row and from the goals list, then sends the remaining goals
 * joined by commas. Otherwise it opens QuariRoActivity for the goal held in goalRef.
 */
package app.chat.groupupdate

import android.text.TextUtils
import android.view.View
import android.widget.TableRow
import android.widget.TextView
import app.util.AppUtils
import com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity
import com.norsalor.altmessenger.ui.chat.group.updategroup.UpdateGroupGoalsActivity
import kotlin.jvm.internal.Ref

class GoalClickListener(val activity: UpdateGroupGoalsActivity, val row: TableRow, val goalRef : Ref.ObjectRef<View>) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.isAddMode && AppUtils.isNetworkAvailable(activity)) {
            // remove goal
            row.removeView(v)
            activity.pendingGoal = (v as TextView).text.toString()
            activity.goals!!.indexOf(activity.pendingGoal)
            activity.goals!!.remove(activity.pendingGoal)
            val goals = activity.goals
            // For example, remaining goals a and b are sent as "a,b", and an empty or null list
            // sends an empty string.
            val result = if (goals.isNullOrEmpty()) "" else TextUtils.join(",", goals)

            activity.presenter.sendRequest(result, null, false)
        } else {

            // open goals activity
            val goal = (goalRef.element as TextView).text.toString()
            val i = QuariRoActivity.createIntent(activity, activity.jid!!, goal)
            i.putExtra("should_launch", true)
            activity.startActivity(i)
        }
    }
}
