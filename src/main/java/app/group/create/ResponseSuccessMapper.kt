/*
 * Reduces an HTTP response to true only when HttpErrorMessages accepts it and its parsed
 * ResCreateGroup body reports success; a null body or a rejected response yields false.
 */
package app.group.create

import app.chat.notify.HttpErrorMessages
import io.reactivex.functions.Function
import retrofit2.Response

class ResponseSuccessMapper(private val presenter: CreateGroupPresenter) : Function<Any, Any> {
    override fun apply(value: Any): Boolean {
        val response: Response<*> = value as Response<out Any>
        val parsedResponse = HttpErrorMessages.parseResponse(presenter.context, response, true)
        return if (parsedResponse.first) {
            (parsedResponse.third as ResCreateGroup?)?.success ?: false
        } else {
            parsedResponse.first
        }
    }
}
