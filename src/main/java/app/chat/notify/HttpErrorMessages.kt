/*
 * Turns Retrofit responses whose body is an ApiResponse into a (success, message, data) triple,
 * and maps HTTP status codes to localized error texts. parseResponse first rejects non-2xx or
 * bodyless responses using the status-code text. It then checks the ApiResponse failure and
 * session flags, and only after both checks returns the data.
 */
package app.chat.notify

import android.content.Context
import app.api.response.ApiResponse
import com.norsalor.altmessenger.R
import retrofit2.Response
import java.net.HttpURLConnection

object HttpErrorMessages {


    /**
     * Only 200, 204, 400, 401, 404 and 500 to 504 get their own text. 200 yields the literal "Ok"
     * rather than a resource, and every other code falls back to the generic message.
     */
    fun getHttpErrorMessage(context: Context, statusCode: Int) = when (statusCode) {
        HttpURLConnection.HTTP_OK -> "Ok"
        HttpURLConnection.HTTP_NO_CONTENT -> context.getString(R.string.http_error_204)
        HttpURLConnection.HTTP_BAD_REQUEST -> context.getString(R.string.http_error_400)
        HttpURLConnection.HTTP_NOT_FOUND -> context.getString(R.string.http_error_404)
        HttpURLConnection.HTTP_UNAUTHORIZED -> context.getString(R.string.http_error_401)
        500 -> context.getString(R.string.http_error_500)
        501 -> context.getString(R.string.http_error_501)
        502 -> context.getString(R.string.http_error_502)
        503 -> context.getString(R.string.http_error_503)
        504 -> context.getString(R.string.http_error_504)
        else -> context.getString(R.string.something_went_wrong)
    }

    fun <T> parseResponse(context: Context, response: Response<ApiResponse<T>>, validateData: Boolean): Triple<Boolean, String, T?> {

        // This also catches a 2xx with a null body. For example, a 204 with no body returns the
        // http_error_204 text here, so the body!! below cannot fail.
        if (response.isUnsuccessfulResponse()) {
            val resultMsg = getHttpErrorMessage(context, response.code())
            return Triple(false, resultMsg, null)
        }
        val apiResponse = response.body()!!
        val defaultErrorMessage = context.getString(R.string.something_went_wrong)
        // A failed result that is flagged as session expired is not an error here. It falls
        // through to the success branch.
        if (apiResponse.isFailed && !apiResponse.isSessionExpired) {
            //error
            val message = getErrorMessage(context, apiResponse.resultCode)
            // Text mapped from the result code wins. Without it, the server's own message is used,
            // with the generic text as the default.
            val resultMsg = message ?: apiResponse.messageOrDefault(defaultErrorMessage)
            return Triple(false, resultMsg, null)
        } else if (validateData && apiResponse.responseData == null) {
            //empty
            val message = getErrorMessage(context, apiResponse.resultCode)
            val resultMsg = message ?: apiResponse.messageOrDefault(defaultErrorMessage)
            return Triple(false, resultMsg, null)
        } else {
            //success
            val resultMsg = if (apiResponse.isSessionExpired) "EC302" else "Ok"
            return Triple(true, resultMsg, response.body()!!.responseData)
        }
    }

    /**
     * The same check for callers that hold the response as Response<*>; its body must still be an
     * ApiResponse. The data comes back untyped.
     */
    @JvmName("parseAnyResponse")
    @Suppress("UNCHECKED_CAST")
    fun parseResponse(context: Context, response: Response<*>, validateData: Boolean): Triple<Boolean, String, Any?> =
            parseResponse(context, response as Response<ApiResponse<Any?>>, validateData)

    /**
     * True for any non-2xx status and for a 2xx with a null body.
     */
    fun <T> Response<T>.isUnsuccessfulResponse() = !(this.isSuccessful && this.body() != null)
}
