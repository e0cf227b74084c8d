/*
 * Hands each emitted JID list to the thread view's showParticipants as it is, with no filtering.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver

internal class StringListObserver(
        private val presenter: ThreadPresenter,
        subscriber: BasePresenter<*>?
) : BaseObserver<ArrayList<String>>(subscriber) {

    override fun onNext(jids: ArrayList<String>) {
        presenter.view.showParticipants(jids)
    }
}
