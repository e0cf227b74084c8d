/*
 * Pulls the ResGetGroupHash out of an HTTP response.
 */
package app.messagesync

import app.api.response.ApiResponse
import app.api.model.ResGetGroupHash
import io.reactivex.functions.Function
import retrofit2.Response

internal object HashResponseMapper : Function<Response<ApiResponse<ResGetGroupHash>>, ResGetGroupHash> {
    override fun apply(it: Response<ApiResponse<ResGetGroupHash>>): ResGetGroupHash {
        // On any failure it returns (0, 0), which CalculatedHash treats as "fetch nothing" instead
        // of raising an error.
        return if (it.isSuccessful && it.body() != null && !it.body()!!.isFailed && it.body()!!.responseData != null) {
            it.body()!!.responseData as ResGetGroupHash
        } else ResGetGroupHash(0L, 0L)
    }
}
