/*
 * Acts on the draft from MessageTaskBuilder once it arrives, after hiding the loading indicator.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.selection.model.SelectedMember
import app.util.BaseObserver
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessageTask

class TaskCreationSubscriber(private val presenter: ChatPresenter, view: BasePresenter<*>) : BaseObserver<Triple<MessageTask, ArrayList<SelectedMember>, Boolean>>(view) {
    override fun onNext(messageTaskListTriple: Triple<MessageTask, ArrayList<SelectedMember>, Boolean>) {
        (presenter.view as ThreadView).hideLoading()
        // A shared full name takes precedence, so the draft is shown for review even when its
        // title is short. Otherwise titles under three characters are rejected and only longer
        // ones are created directly.
        if (messageTaskListTriple.third) {
            (presenter.view as ThreadView).showTask(messageTaskListTriple.first, messageTaskListTriple.second)
        } else if (messageTaskListTriple.first.title.length < 3) {
            (presenter.view as ThreadView).showError(presenter.context.getString(R.string.title_minimum_length_not_achieved))
        } else {
            presenter.createTask(messageTaskListTriple.first, messageTaskListTriple.second)
        }
    }

}
