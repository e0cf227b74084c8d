/*
 * Hands each emitted JID list to the thread view's showSelectedJids, with no filtering or empty
 * check.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver

internal class StringListUpdateObserver(
    private val presenter: ThreadPresenter,
    subscriber: BasePresenter<*>?
) : BaseObserver<ArrayList<String>>(subscriber) {

    override fun onNext(jids: ArrayList<String>) {
        presenter.view.showSelectedJids(jids)
    }
}
