/*
 * Debounces typing. Each emission cancels the pending stop and schedules FetchMessagesMapper's
 * composing-stopped notice. TypingEndObserver records the new subscription in fileDisposable,
 * which the next emission cancels, so only the last keystroke's stop is sent.
 */
package app.chat.conversation.actions

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class TypingObserver(private val presenter: ChatPresenter,basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val setPresence = t as Boolean
        Logger.d(ChatPresenter.TAG, "Typing...")
        // Cancel the pending typing-end update and schedule a new one
        if(presenter.fileDisposable != null) {
            if (!presenter.fileDisposable!!.isDisposed) presenter.fileDisposable!!.dispose()
        }
        // The delay is maxConcurrentDownloads + 1 seconds. For example, a value of 2 sends the
        // stop 3 seconds after the last emission.
        presenter.subscribeAsync(
            Observable.just(true)
                .delay(presenter.maxConcurrentDownloads+1L, TimeUnit.SECONDS)
                .map(FetchMessagesMapper(presenter))
            ,
            TypingEndObserver(presenter,presenter)
        )
    }
}
