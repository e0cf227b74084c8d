/*
 * Maps the HTTP response of a poll-creation call to an Observable of (success, message) pairs for
 * CreatePollObserver. Each failure is emitted as a false pair rather than an error. On success,
 * the server's stanza is converted to a ChatMessage, stored through the presenter's dataManager,
 * and OkayResultMapper reduces the stored result to (true, "Okay").
 */
package app.chat.task.presenter

import app.chat.notify.HttpErrorMessages
import app.config.UserConfigManager
import app.connection.toChatMessage
import app.network.dto.StanzaHolder
import app.util.Logger
import io.reactivex.functions.Function
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.PacketSource
import retrofit2.Response
import java.util.concurrent.TimeUnit

class CreatePollResponseMapper(val presenter: CreatePollPresenter) : Function<Response<*>, io.reactivex.Observable<Pair<Boolean, String>>> {

    override fun apply(response: Response<*>): io.reactivex.Observable<Pair<Boolean, String>> {
        // parseResponse yields a triple: success flag, message text, and parsed body. The body is
        // used only when the flag is true.
        val parseResult = HttpErrorMessages.parseResponse(presenter.context, response, true)
        if(!parseResult.first){
            return io.reactivex.Observable.just(Pair(false, parseResult.second))
        } else {
            // Three steps can each end early with the generic error pair: a missing body, an
            // unparseable message, or a failed ChatMessage conversion.
            val stanzaHolder = parseResult.third as StanzaHolder? ?: return io.reactivex.Observable.just(Pair(false, presenter.context.getString(R.string.something_went_wrong)))
            val message = stanzaHolder.parseMessage() ?: return io.reactivex.Observable.just(Pair(false, presenter.context.getString(R.string.something_went_wrong)))
            // Both UserConfigManager values are force-unwrapped, so a missing domain name or jid
            // throws here.
            val messageToSave = toChatMessage(UserConfigManager.domainName!!,
                    UserConfigManager.jid!!,
                    PacketSource.MESSAGE_CALLBACK,
                    message) ?: return io.reactivex.Observable.just(Pair(false, presenter.context.getString(R.string.something_went_wrong)))
            Logger.debug("CreatePollPresenter", messageToSave.toString())
            // give the server a moment before storing the poll message locally
            return io.reactivex.Observable.just(true)
                    .delay(2L, TimeUnit.SECONDS)
                    .switchMap { presenter.dataManager.updateMessage(messageToSave) }
                    .map(OkayResultMapper)
        }
    }
}
