/*
 * Applies a notification status change to the thread view only when the pair's first element is
 * the active chat. Pairs for any other chat are ignored.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver
import kotlin.Pair

class NotificationObserver(private val presenter: ChatPresenter,basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val data = t as Pair<String,String>
        val userId = data.first
        val notificationStatus = data.second
        if(presenter.isActiveChat(userId))
            (presenter.view as ThreadView).updateNotificationStatus(notificationStatus)
    }
}
