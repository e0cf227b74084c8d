/*
 * Passes each loaded list of message ids to the presenter's syncMessages, always with the flag
 * false.
 */
package app.chat.conversation.actions

import app.search.BasePresenter
import app.util.BaseObserver

class LongsObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<ArrayList<Long>>(basePresenter) {

    override fun onNext(loadedMessageIdList: ArrayList<Long>) {
        presenter.syncMessages(loadedMessageIdList, false)
    }
}
