/*
 * Ignores the emitted value and loads the stored poll for the stanza id fixed at construction, so
 * loadPoll's input only triggers the lookup.
 */
package app.poll.submit

import com.norsalor.altmessenger.data.entity.MessagePoll
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper

internal class LoadMessageFunction constructor(
    private val presenter: PollPresenter,
    private val stanzaId: String
) : ObservableMapper<Any, Observable<MessagePoll>> {

    @Throws(Exception::class)
    override fun apply(any: Any): Observable<MessagePoll> {
        return presenter.dataManager.getMessagePoll(stanzaId)
    }

}
