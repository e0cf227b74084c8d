/*
 * Sorts the list returned by ChatScreen.getSelectedMessages in place with
 * presenter.messageComparator. It ignores the input flag and always emits true.
 */
package app.chat.screen

import io.reactivex.functions.Function as ObservableMapper
import java.util.Collections

class SortChatsMapper(private val presenter: ThreadPresenter) : ObservableMapper<Boolean, Boolean> {

    override fun apply(shouldSort: Boolean): Boolean {

        val selectedMessages = (presenter.view as ChatScreen).getSelectedMessages()

        if (selectedMessages.size > 0) {
            Collections.sort(selectedMessages, presenter.messageComparator)
        }
        return true
    }

}
