/*
 * Lists the screen operations the task presenters call: drawer contacts, filtered tasks with their
 * counts, empty and error states, messages, search and the task count.
 */
package app.chat.task2.presenter

import app.model.Task2DrawerData
import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ChatMessage

interface Task2View : BaseView {
    fun showTasks(contactList: ArrayList<Task2DrawerData>)
    fun showFilteredTasks(filterData: Task2FilterData, tasks: ArrayList<ChatMessage>)
    fun showEmptyState()
    fun refreshTasks()
    fun onSearched(text: String)
    fun showError(error: String)
    fun showMessage(error: String)
    fun updateTaskCount(taskCount: Long)
}
