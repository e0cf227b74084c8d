/*
 * Runs after the poll is saved: a true result reloads the message by its stanza id from the
 * database, so later steps see the stored copy.
 */
package app.poll.submit

import com.norsalor.altmessenger.data.entity.ChatMessage
import app.util2.TextHelpers
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper

internal class OnSuccessUpdateFunction constructor(
    private val presenter: PollPresenter,
    private val message: ChatMessage
) : ObservableMapper<Any, Observable<Any>> {

    @Throws(Exception::class)
    override fun apply(o: Any): Observable<Any> {
        val success = o as Boolean
        return if (success) {
            // after update get message from database
            presenter.dataManager.getMessageByStanzaId(message.stanzaId) as Observable<Any>
        } else {
            // A false save result skips the reload and emits TextHelpers' empty message.
            TextHelpers.justEmptyMessage()
        }
    }

}
