package app.api.model

import android.view.MenuItem
import com.norsalor.altmessenger.ui.userorgroupprofile.group.MoreMembersActivity

class SearchCollapseListener(private val activity: MoreMembersActivity) : MenuItem.OnActionExpandListener {

    override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
        return true
    }

    /**
     * Returning false stops the item collapsing itself; animateAppBarReveal hides the bar instead.
     */
    override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
        MoreMembersActivity.animateAppBarReveal(activity)
        return false
    }
}
