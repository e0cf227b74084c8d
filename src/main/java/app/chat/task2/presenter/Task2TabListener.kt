/*
 * Switching tabs clears the active filter, picks the matching task tab and reloads the list.
 */
package app.chat.task2.presenter

import com.norsalor.altmessenger.enums.Task2SelectedTab
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment
import com.google.android.material.tabs.TabLayout

class Task2TabListener(private val fragment: Task2Fragment) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val currentTab = tab?.position

        // The filter is reset before loading so that a filter from the previous tab does not carry
        // over.
        fragment.filterType = Task2Fragment.FilterType.None
        fragment.selectedTab = when (currentTab) {
            1 -> Task2SelectedTab.ToDo
            2 -> Task2SelectedTab.Received
            3 -> Task2SelectedTab.Sent
            else -> Task2SelectedTab.All
        }

        fragment.loadTasks()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // No-op
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // No-op
    }
}
