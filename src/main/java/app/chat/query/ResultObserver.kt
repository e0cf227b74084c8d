/*
 * Turns a Boolean stream into ResultListener callbacks, resolving error text through the
 * repository's context so the same generic message is shown for every failure.
 */
package app.chat.query

import app.connection.SilentDisposableObserver
import app.util.Logger
import com.norsalor.altmessenger.R

/**
 * Observer that forwards a boolean result to a [MessageActionsRepository.ResultListener].
 */
class ResultObserver(
        private val repository: MessageActionsRepository,
        private val listener: MessageActionsRepository.ResultListener,
) : SilentDisposableObserver<Boolean>() {
    override fun onError(e: Throwable) {
        Logger.logException(e)
        listener.showError(repository.context.getString(R.string.something_went_wrong))
    }

    /**
     * False and errors lead to the same message, so the listener cannot tell them apart.
     */
    override fun onNext(t: Boolean) {
        if (t) {
            listener.onSuccess()
        } else {
            listener.showError(repository.context.getString(R.string.something_went_wrong))
        }
    }
}
