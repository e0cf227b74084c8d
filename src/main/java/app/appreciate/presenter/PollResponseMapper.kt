/*
 * Parses the HTTP reply from an appreciation request into a chat message. After a two second delay
 * it stores that message and emits true. Any parse failure along the way emits false at once.
 */
package app.appreciate.presenter

import app.api.response.ApiResponse
import app.chat.notify.HttpErrorMessages
import app.connection.toChatMessage
import app.config.UserConfigManager
import app.network.dto.StanzaHolder
import app.util.Logger
import io.reactivex.Observable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.enums.PacketSource
import java.util.concurrent.TimeUnit
import retrofit2.Response

class PollResponseMapper(val presenter: PollCreatePresenter) : Function<Response<ApiResponse<StanzaHolder>>, Observable<Boolean>> {
    override fun apply(value: Response<ApiResponse<StanzaHolder>>): Observable<Boolean> {
        val (first, second, third) = HttpErrorMessages.parseResponse(presenter.context, value, true)
        // The first element marks success and the third carries the payload, so both must be
        // present to go on.
        if (!first || third == null) {
            return Observable.just(false)
        }
        val parseMessage = (third as StanzaHolder).parseMessage() ?: return Observable.just(false)
        val message = toChatMessage(UserConfigManager.domainName!!, UserConfigManager.jid!!, PacketSource.MESSAGE_CALLBACK, parseMessage)
                ?: return Observable.just(false)
        Logger.debug("CreatePollPresenter", message.toString())
        // ConstantTrueMapper turns the stored message back into true for the subscriber.
        return Observable.just(true)
                .delay(2, TimeUnit.SECONDS)
                .switchMap(MessageSendMapper(this, message))
                .map(ConstantTrueMapper)
    }
}
