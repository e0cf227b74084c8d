package app.chat.task.presenter

import app.chat.task.view.PollResultView
import app.connection.AppEvents
import app.search.BasePresenter

class PollEventsPresenter : BasePresenter<PollResultView>() {

    fun registerListeners() {
        // Subscribes to both event subjects, with this presenter as owner of each observer.
        subscribeAsync(AppEvents.jidListSubject, PollOptionsObserver(this, this))
        subscribeAsync(AppEvents.groupJidSubject, PollStringsObserver(this, this))
    }
}
