/*
 * Turns one create-task HTTP response into a stream of (success, text) pairs for the presenter's
 * createTask. HttpErrorMessages.parseResponse gives a triple whose first element is read as the
 * success flag, second as error text and third as the StanzaHolder payload. A failed check, a
 * missing stanza, an unparseable message or a null chat message each end in a single (false, text)
 * pair. Otherwise the chat message is stored after a two-second delay through SendMessageFunction,
 * and each stored result becomes (true, "Okay") via OkayPairMapper.
 */
package app.chat.task

import app.chat.notify.HttpErrorMessages
import app.network.dto.StanzaHolder
import app.connection.toChatMessage
import app.config.UserConfigManager
import io.reactivex.Observable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.PacketSource
import java.util.concurrent.TimeUnit
import retrofit2.Response

class CreateTaskResponseMapper(val presenter: MessageTaskPresenter) : Function<Any, Observable<out Any>> {
    override fun apply(t: Any): Observable<out Any> {
        t as Response<*>
        val httpErrorCheckTriple = HttpErrorMessages.parseResponse(presenter.context, t, true)
        // The `!!` assumes parseResponse always sets the flag. A null flag throws here, and the
        // exception reaches the observer's onError instead of producing a failure pair.
        if (!httpErrorCheckTriple.first!!) {
            return Observable.just(Pair(false, httpErrorCheckTriple.second))
        } else {
            val stanzaHolder = httpErrorCheckTriple.third as StanzaHolder?
            return if (stanzaHolder != null) {
                val message = stanzaHolder.parseMessage()
                return if (message != null) {
                    // Both UserConfigManager values must be set before a reply arrives. A null one
                    // throws here.
                    val chatMessage = toChatMessage(UserConfigManager.domainName!!, UserConfigManager.jid!!, PacketSource.MESSAGE_CALLBACK, message)
                    return if (chatMessage != null) {
                        // switchMap swaps the placeholder true for the updateMessage stream, so
                        // one success pair is emitted for every item that updateMessage emits.
                        Observable.just(true).delay(2, TimeUnit.SECONDS).switchMap(SendMessageFunction(this, chatMessage)).map(OkayPairMapper)
                    } else {
                        Observable.just(Pair(false, presenter.context.getString(R.string.something_went_wrong)))
                    }
                } else {
                    Observable.just(Pair(false, presenter.context.getString(R.string.something_went_wrong)))
                }
            } else {
                Observable.just(Pair(false, presenter.context.getString(R.string.something_went_wrong)))
            }
        }
    }
}
