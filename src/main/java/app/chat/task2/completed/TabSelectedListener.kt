/*
 * Keeps the task list in step with the selected tab. Each selection clears the filter, maps the
 * tab position to a Task2SelectedTab, stores it on the activity and reloads the messages.
 */
package app.chat.task2.completed

import com.norsalor.altmessenger.enums.Task2SelectedTab
import com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment
import com.google.android.material.tabs.TabLayout

class TabSelectedListener(
    val activity: Task2ListActivity
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val position = tab?.position
        activity.filterType = Task2Fragment.FilterType.None
        // When the to-do tab is shown it takes position 1 and the other tabs move one place right
        val tabPos = if (!activity.showTodoTab) {
            when (position) {
                1 -> Task2SelectedTab.Received
                2 -> Task2SelectedTab.Sent
                else -> Task2SelectedTab.All
            }
        } else {
            when (position) {
                1 -> Task2SelectedTab.ToDo
                2 -> Task2SelectedTab.Received
                3 -> Task2SelectedTab.Sent
                else -> Task2SelectedTab.All
            }
        }
        activity.selectedTab = tabPos
        activity.loadChatMessages()
    }

    /**
     * Unselect and reselect are ignored, so tapping the current tab again does not reload.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
