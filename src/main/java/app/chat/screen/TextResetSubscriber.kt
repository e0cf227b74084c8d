/*
 * Clears the ChatScreen selection on each emission and ignores the emitted value.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver

class TextResetSubscriber(private val presenter: ThreadPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(text: Any) {

        (presenter.view as ChatScreen).clearSelection()
    }

}
