/*
 * Passes each filter result to the view in one call, counts first and the task list second; errors
 * are left to BaseObserver.
 */
package app.chat.task2.presenter

import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

class TaskPairObserver(private val presenter: Task2Presenter) : BaseObserver<Pair<Task2FilterData, ArrayList<ChatMessage>>>(presenter) {
    override fun onNext(value: Pair<Task2FilterData, ArrayList<ChatMessage>>) {
        presenter.view.showFilteredTasks(value.first, value.second)
    }
}
