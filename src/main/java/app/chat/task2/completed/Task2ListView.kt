/*
 * Screen contract for the task list: refresh it, show loaded tasks with their filter data, or show
 * a message.
 */
package app.chat.task2.completed

import app.chat.task2.presenter.Task2FilterData
import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ChatMessage

interface Task2ListView : BaseView {

    fun refreshList()

    fun onTasksLoaded(filterData: Task2FilterData, list: ArrayList<ChatMessage>)

    fun showMessage(message: String?)
}
