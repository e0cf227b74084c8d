/*
 * Holds a Context and a late-assigned DataManager; the DataManager must be set before
 * ResponseMapper reads it.
 */
package app.chat.createtask

import android.content.Context
import app.chat.data.DataManager
import app.chat.task.listener.TaskListView
import app.search.BasePresenter

class CreateTaskPresenter(@JvmField val context: Context) : BasePresenter<TaskListView>() {

    lateinit var dataManager: DataManager
}
