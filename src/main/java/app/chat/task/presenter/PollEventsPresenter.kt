/*
 * Subscribes two observers, each handed this presenter, to app-wide event subjects once
 * registerListeners is called; dataManager must be assigned before it is read.
 */
package app.chat.task.presenter

import app.chat.data.DataManager
import app.chat.task.view.PollResultView
import app.connection.AppEvents
import app.search.BasePresenter

class PollEventsPresenter : BasePresenter<PollResultView>() {
    lateinit var dataManager: DataManager

    fun registerListeners() {
        subscribeAsync(AppEvents.jidListSubject, PollOptionsObserver(this, this))
        subscribeAsync(AppEvents.groupJidSubject, PollStringsObserver(this, this))
    }
}
