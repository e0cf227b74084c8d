/*
 * Clearing the search resets the search text and reloads the task list.
 */
package app.chat.task2.presenter

import androidx.appcompat.widget.SearchView
import app.util.Logger
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment

class SearchCloseListener(private val fragment: Task2Fragment) : SearchView.OnCloseListener {

    override fun onClose(): Boolean {
        Logger.d(Task2Fragment.TAG, "onSearchEnd()")
        fragment.searchText = ""
        fragment.loadTasks()
        // Returning true tells SearchView that the listener has handled closing, which overrides
        // its default clear-and-dismiss behaviour.
        return true
    }
}
