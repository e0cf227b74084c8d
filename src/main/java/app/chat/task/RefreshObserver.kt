/*
 * Last step after a task info message is stored: it hides progress, posts a history-cleared event
 * only when that subject has observers, and then always closes the screen.
 */
package app.chat.task

import app.connection.AppEvents
import app.search.BasePresenter
import app.util.BaseObserver

class RefreshObserver(private val presenter: MessageTaskPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(isLastPageReached: Any) {
        isLastPageReached as Boolean
        presenter.view.hideProgress()
        val appEvents = AppEvents.instance
        if (appEvents.historyClearedSubject.hasObservers()) {
            appEvents.postHistoryCleared()
        }
        presenter.view.closeScreen()
    }
}
