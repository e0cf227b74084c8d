/*
 * Reports the outcome of marking messages as spam. A non-empty message list is posted as a batch
 * through AppEvents with a success notice. An empty list shows the pair's text, and any stream
 * error shows the generic something_went_wrong text.
 */
package app.chat.conversation.actions

import app.chat.thread.view.ThreadView
import app.connection.AppEvents
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import kotlin.Pair
import kotlin.jvm.internal.Ref

class SpamMarkObserver(
    private val presenter: ChatPresenter,
    private val spamFlag: Ref.BooleanRef, basePresenter: BasePresenter<*>
) : BaseObserver<Pair<String, ArrayList<ChatMessage>>>(basePresenter) {

    /**
     * The error is logged, and the user sees only the generic string, not the error text.
     */
    override fun onError(e: Throwable) {
        Logger.error(throwable = e)
        val threadView = presenter.view as ThreadView
        threadView.showMessage(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onNext(pair: Pair<String, ArrayList<ChatMessage>>) {
        if (pair.second.isNotEmpty()) {
            // The batch is posted before the notice is shown.
            AppEvents.instance.postChatMessageBatch(pair.second)
            val threadView = presenter.view as ThreadView
            threadView.let {
                // spamFlag is a shared Ref, so its value is read when onNext runs; true selects
                // the notice saying location messages were left unmarked.
                if (spamFlag.element)
                    it.showMessage("Messages successfully marked SPAM except for Location messages which cannot be marked as SPAM")
                else
                    it.showMessage("Messages successfully marked SPAM")
            }
        } else {
            (presenter.view as ThreadView).showMessage(pair.first)
        }
    }
}
