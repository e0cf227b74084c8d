/*
 * Turns an HTTP response into an Observable of a (success, message) pair for the thread presenter.
 * An error response, a stanza that won't parse, or a failed conversion each yields false with a
 * text. A valid message is saved after a two-second delay through DelayedSendFunction, and each
 * save then becomes (true, "Okay") through OkayPairMapper.
 */
package app.chat.screen

import app.chat.notify.HttpErrorMessages
import app.config.UserConfigManager
import app.connection.toChatMessage
import app.network.dto.StanzaHolder
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.PacketSource
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper
import retrofit2.Response
import java.util.concurrent.TimeUnit

internal class ChatResponseMapper(val presenter: ThreadPresenter) :
    ObservableMapper<Response<*>, Observable<*>> {
    @Suppress("UNCHECKED_CAST")
    @Throws(Exception::class)
    override fun apply(response: Response<*>): Observable<*> {
        val result: Observable<*>
        // parseResponse gives a triple: a success flag, an error text used on failure, and a body
        // that is read here as a StanzaHolder.
        val triple = HttpErrorMessages.parseResponse(
            presenter.context,
            response, true
        )
        if (!triple.first) {
            result = Observable.just(Pair(false, triple.second))
        } else {
            val holder = triple.third as StanzaHolder?
            val message = holder?.parseMessage()
            if (message == null) {
                val msg = presenter.context.getString(R.string.something_went_wrong)
                result = Observable.just(Pair(false, msg))
            } else {
                val chatMessage = toChatMessage(
                    UserConfigManager.domainName!!,
                    UserConfigManager.jid!!,
                    PacketSource.MESSAGE_CALLBACK, message
                )
                if (chatMessage == null) {
                    val msg = presenter.context.getString(R.string.something_went_wrong)
                    result = Observable.just(Pair(false, msg))
                } else {
                    // This delay overload runs on RxJava's computation scheduler. switchMap then
                    // performs the save, and each saved message is mapped to the success pair.
                    result = Observable.just(true).delay(2L, TimeUnit.SECONDS)
                        .switchMap(DelayedSendFunction(this, chatMessage)).map(OkayPairMapper)
                }
            }
        }
        return result
    }
}
