/*
 * Starts CreateGoalActivity from the given GoalsFragment for a result, so that fragment's
 * onActivityResult gets the reply under request code 1014.
 */
package app.goals.list

import android.content.Intent
import android.view.View
import com.norsalor.altmessenger.ui.dashboard.fragment.goals.create.CreateGoalActivity

class OpenCreateGoalListener(val fragment: GoalsFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(fragment.context!!, CreateGoalActivity::class.java)
        fragment.startActivityForResult(intent, 1014)
    }
}
