/*
 * Reacts to the server's reply to a sent fame message. Only a successfully executed IQ whose
 * result has reportFlag set causes the message's MessageFame extension to be saved through the
 * data manager.
 */
package app.appreciate.presenter

import app.connection.ConnectionManager.IqResponse
import app.xmpp.iq.WfcMessageIq
import io.reactivex.Observable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFame

class FameResponseMapper(
        private val presenter: PollCreatePresenter,
        private val message: ChatMessage
) : Function<IqResponse<WfcMessageIq>, Observable<Long>> {
    override fun apply(value: IqResponse<WfcMessageIq>): Observable<Long> {
        if (value.successfullyExecuted && value.result?.reportFlag!!) {
            return presenter.dataManager.saveMessageFame(message, message.extensionMessage as MessageFame)
        }
        // Any other reply emits -1 instead of the save's result.
        return Observable.just(-1L)
    }
}
