/*
 * Delivers the drawer contact list to the view and hides progress on either outcome; errors are
 * only logged, and no list is shown for them.
 */
package app.chat.task2.presenter

import app.model.Task2DrawerData
import app.util.BaseObserver
import app.util.Logger

class ChatMessagesObserver(private val presenter: Task2Presenter) : BaseObserver<ArrayList<Task2DrawerData>>(presenter) {
    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.hideProgress()
    }

    override fun onNext(value: ArrayList<Task2DrawerData>) {
        presenter.view.hideProgress()
        presenter.view.showTasks(value)
    }
}
