/*
 * Shows each emitted list of strings in the thread view via showStringList; the view must be a
 * ThreadView.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver

class StringListObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<ArrayList<String>>(basePresenter) {

    override fun onNext(resultMsg: ArrayList<String>) {
        (presenter.view as ThreadView)
            .showStringList(resultMsg)
    }
}
