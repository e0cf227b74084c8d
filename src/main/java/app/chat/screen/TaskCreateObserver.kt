/*
 * Acts on the Triple built by TaskFromMessageMapper. When the flag is true, it shows the task and
 * its members on the chat screen. Otherwise it creates the task directly, unless the title is too
 * short.
 */
package app.chat.screen

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessageTask
import app.selection.model.SelectedMember
import app.util.BaseObserver
import app.search.BasePresenter

class TaskCreateObserver(private val presenter: ThreadPresenter, basePresenter: BasePresenter<*>) :
    BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        (presenter.view as ChatScreen).showError()
        t as Triple<MessageTask, ArrayList<SelectedMember>, Boolean>
        if (t.third) {
            (presenter.view as ChatScreen).showTaskMessage(t.first, t.second)
        } else {
            // A title under three characters, such as "ok", only gets a toast and no task is
            // created.
            if (t.first.title.length < 3) {
                presenter.view.showToast(presenter.context.getString(R.string.title_minimum_length_not_achieved))
            } else  {
                presenter.createTask(t.first, t.second)
            }
        }
    }
}
