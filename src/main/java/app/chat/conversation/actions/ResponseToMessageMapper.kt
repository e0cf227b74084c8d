/*
 * Turns a Retrofit send response into an observable of a (success, message) pair. A failed parse
 * passes the parser's message through. A successful one parses the returned stanza into a
 * ChatMessage, waits two seconds, saves it via SendMessageMapper and ends in (true, "Okay"). Every
 * branch emits a Pair<Boolean, String>.
 */
package app.chat.conversation.actions

import app.config.UserConfigManager
import app.connection.toChatMessage
import app.chat.notify.HttpErrorMessages
import app.network.dto.StanzaHolder
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.PacketSource
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper
import kotlin.Pair
import retrofit2.Response
import java.util.concurrent.TimeUnit

class ResponseToMessageMapper(val presenter: ChatPresenter) :
    ObservableMapper<Response<*>, Observable<*>> {

    override fun apply(responseBodyResponse: Response<*>): Observable<*> {
        val res = HttpErrorMessages.parseResponse(presenter.context, responseBodyResponse, true)
        // On failure, res.second carries the text to show; no message is built or saved.
        return if (!res.first) {
            Observable.just(Pair(false, res.second))
        } else {
            (res.third as StanzaHolder?)
                ?.parseMessage()
                ?.let {
                    // The message is built for the configured user's domain and jid, tagged as
                    // PacketSource.MESSAGE_CALLBACK; both config values must be non-null or the !!
                    // throws.
                    val message = toChatMessage(
                        UserConfigManager.domainName!!,
                        UserConfigManager.jid!!,
                        PacketSource.MESSAGE_CALLBACK,
                        it
                    )

                    if (message != null)
                        // The save starts only after the two-second delay; switchMap then replaces
                        // the timer value with the save stream, and OkayResultMapper turns each
                        // saved message into (true, "Okay").
                        Observable.just(true)
                            .delay(2, TimeUnit.SECONDS)
                            .switchMap(SendMessageMapper(this, message))
                            .map(OkayResultMapper)
                    else
                        Observable.just(
                            Pair(
                                false,
                                presenter.context.getString(R.string.something_went_wrong)
                            )
                        )

                } ?: Observable.just(
                    Pair(
                        false,
                        presenter.context.getString(R.string.something_went_wrong)
                    )
                )
        }
    }
}
