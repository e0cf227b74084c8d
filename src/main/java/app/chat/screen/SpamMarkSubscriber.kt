/*
 * Reports the outcome of marking messages as spam. Each emission is a Pair: second is the
 * collection of marked ChatMessages, and first is a message string. If messages were marked, they
 * are posted as one batch through AppEvents and a success toast follows. If none were, first is
 * shown as the toast instead.
 */
package app.chat.screen

import app.connection.AppEvents
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import kotlin.jvm.internal.Ref

/**
 * containsLocation is a shared Ref.BooleanRef read inside onNext, so a value set by the code
 * building the stream after construction is still seen.
 */
class SpamMarkSubscriber(private val presenter: ThreadPresenter, val containsLocation: Ref.BooleanRef, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(pair: Any) {

        pair as Pair<*, *>

        if (!(pair.second as Collection<*>).isEmpty()) {

            AppEvents.instance.postChatMessageBatch(pair.second as java.util.ArrayList<ChatMessage>)


            // For example, if the selection held one location message that the producer left out,
            // the flag is true and the toast explains the exception.
            if (containsLocation.element) {
                (presenter.view as ChatScreen).showToast("Messages successfully marked SPAM except for Location messages which cannot be marked as SPAM")
            } else {
                (presenter.view as ChatScreen).showToast("Messages successfully marked SPAM")
            }


        } else {

            (presenter.view as ChatScreen).showToast(pair.first as String)

        }

    }


    /**
     * Errors show a generic localized message instead of the pair's text.
     */
    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.showToast(presenter.context.getString(R.string.something_went_wrong))
    }


}
