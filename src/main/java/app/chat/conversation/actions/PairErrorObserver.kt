/*
 * Routes a (jid list, message) result. An empty jid list means the message text is shown in the
 * thread view. Otherwise the jids are posted through AppEvents and the text is not shown.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.connection.AppEvents
import app.search.BasePresenter
import app.util.BaseObserver
import kotlin.Pair

class PairErrorObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Pair<ArrayList<String>, String>>(basePresenter) {

    override fun onNext(pair: Pair<ArrayList<String>, String>) {
        if (pair.first == null || pair.first.isEmpty()) {
            (presenter.view as ThreadView)
                .showMessage(pair.second)
        } else {
            AppEvents.instance.postJidList(jidList = pair.first)
        }
    }
}
