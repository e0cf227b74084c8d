/*
 * Parses a raw HTTP reply with HttpErrorMessages and casts the result to a success flag, a message
 * text and an optional StanzaHolder for ResultSubscriber.
 */
package app.appreciate.presenter

import app.api.response.ApiResponse
import app.chat.notify.HttpErrorMessages
import app.network.dto.StanzaHolder
import io.reactivex.functions.Function
import retrofit2.Response

class ResponseMapper(
        private val presenter: PollCreatePresenter
) : Function<Response<ApiResponse<Any>>, Triple<Boolean, String, StanzaHolder?>> {
    override fun apply(value: Response<ApiResponse<Any>>): Triple<Boolean, String, StanzaHolder?> {
        return HttpErrorMessages.parseResponse(presenter.context,value, false) as Triple<Boolean, String, StanzaHolder?>
    }

}
