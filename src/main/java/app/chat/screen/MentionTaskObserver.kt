/*
 * Takes a single SelectedMember, calls showError on the chat screen, and creates the given task
 * with a one-entry member list holding that member.
 */
package app.chat.screen

import app.selection.model.SelectedMember
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.MessageTask
import app.search.BasePresenter

class MentionTaskObserver(private val presenter: ThreadPresenter, private val task:MessageTask, basePresenter: BasePresenter<*>) :
    BaseObserver<Any>(basePresenter) {
    override fun onNext(value: Any) {
        value as SelectedMember
        (presenter.view as ChatScreen).showError()
        presenter.createTask(task,arrayListOf(value))
    }
}
