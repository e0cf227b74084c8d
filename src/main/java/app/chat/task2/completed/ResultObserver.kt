/*
 * Observer that refreshes the task list after any Boolean result, whether true or false.
 */
package app.chat.task2.completed

import app.search.BasePresenter
import app.util.BaseObserver

class ResultObserver(
    val host: Task2CompletedPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Boolean>(basePresenter) {

    override fun onNext(t: Boolean) {
        host.view.refreshList()
    }
}
