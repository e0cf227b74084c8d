/*
 * Holds the state of the task filter: the active filter type, one count for each status bucket,
 * and the spinner entries. Each field can be changed and starts at None, zero or null.
 */
package app.chat.task2.presenter

import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment

data class Task2FilterData(
    var filterType: Task2Fragment.FilterType = Task2Fragment.FilterType.None,
    var openCount: Int = 0,
    var inProgressCount: Int = 0,
    var completedCount: Int = 0,
    var overdueCount: Int = 0,
    var spinnerDataList: ArrayList<Task2FilterSpinnerData>? = null
)
