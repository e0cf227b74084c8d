/*
 * Turns a Retrofit response into the (success, message, StanzaHolder?) triple that
 * HttpErrorMessages.parseResponse builds, with the flag false. The unchecked cast assumes the
 * third element is a StanzaHolder or null.
 */
package app.chat.conversation.actions

import app.chat.notify.HttpErrorMessages
import app.network.dto.StanzaHolder
import io.reactivex.functions.Function as ObservableMapper
import retrofit2.Response

class ResponseParseMapper(
    private val presenter: ChatPresenter
) : ObservableMapper<Response<*>, Triple<Boolean, String, StanzaHolder?>> {

    override fun apply(response: Response<*>): Triple<Boolean, String, StanzaHolder?> {
        @Suppress("UNCHECKED_CAST")
        return HttpErrorMessages.parseResponse(presenter.context, response, false) as Triple<Boolean, String, StanzaHolder?>
    }
}
