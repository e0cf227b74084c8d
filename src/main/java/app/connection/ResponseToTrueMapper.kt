/*
 * Maps any Retrofit response to true, whatever its status code or body.
 */
package app.connection

import io.reactivex.functions.Function as ObservableMapper
import retrofit2.Response

object ResponseToTrueMapper : ObservableMapper<Response<*>, Boolean> {
    override fun apply(response: Response<*>): Boolean {
        return true
    }
}
