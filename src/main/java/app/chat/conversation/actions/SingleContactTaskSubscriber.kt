/*
 * Creates a task assigned to one resolved contact: it hides the loading indicator, wraps the
 * contact in a one-item list and passes it with the task to the presenter.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.selection.model.SelectedMember
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.MessageTask

class SingleContactTaskSubscriber(private val presenter: ChatPresenter, private val task: MessageTask, view: BasePresenter<*>) : BaseObserver<SelectedMember>(view) {
    override fun onNext(selectedContact: SelectedMember) {
        (presenter.view as ThreadView).hideLoading()
        val members = ArrayList<SelectedMember>()
        members += selectedContact
        presenter.createTask(task, members)
    }

}
