/*
 * Sorts the thread view's message list in place with the presenter's timeComparator, then emits
 * true whatever the input was.
 */
package app.chat.conversation.actions

import io.reactivex.functions.Function as ObservableMapper
import java.util.Collections
import app.chat.thread.view.ThreadView

class SortMapper(
    private val presenter: ChatPresenter
) : ObservableMapper<Boolean, Boolean> {

    @Throws(Exception::class)
    override fun apply(success: Boolean): Boolean {
        val messages = (presenter.view as ThreadView)
            .getMessages()
        // An empty list skips the sort; the list returned by getMessages is changed directly, not
        // copied, and SortDoneObserver then refreshes the view.
        if (messages.size > 0) {
            Collections.sort(messages, presenter.timeComparator)
        }
        return true
    }
}
