/*
 * Handles the search menu item opening and closing. Collapsing clears the search text and reloads
 * the tasks the same way SearchCloseListener does.
 */
package app.chat.task2.presenter

import android.view.MenuItem
import app.util.Logger
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment

class SearchExpandListener(private val fragment: Task2Fragment) : MenuItem.OnActionExpandListener {

    override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
        Logger.d(Task2Fragment.TAG, "onMenuItemActionCollapse")
        Logger.d(Task2Fragment.TAG, "onSearchEnd()")
        fragment.searchText = ""
        fragment.loadTasks()
        // Returning true lets the collapse go ahead; false would keep the action view open.
        return true
    }

    override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
        Logger.d(Task2Fragment.TAG, "onMenuItemActionExpand")
        // Expanding only logs, and true allows the item to expand.
        return true
    }
}
