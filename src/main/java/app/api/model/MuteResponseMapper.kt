/*
 * Maps a mute API response to a Boolean and, on success, stores the returned mute-until timestamp
 * in the shared LongRef. A true result needs an HTTP success, a non-null body reporting success
 * and non-null ResMute data; in every other case the ref keeps its old value.
 */
package app.api.model

import app.api.response.ApiResponse
import app.model.ResMute

import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

import retrofit2.Response

class MuteResponseMapper(private val unmuteTime: Ref.LongRef) : Function<Response<*>, Boolean> {

    override fun apply(response: Response<*>): Boolean {
        var result = false

        if (response.isSuccessful) {
            val body = response.body() as ApiResponse<*>?

            if (body != null && body.isSuccess) {
                val muteResponse = body.responseData as ResMute?
                if (muteResponse != null) {
                    unmuteTime.element = muteResponse.muteUntilTs
                    result = true
                }
            }
        }

        return result
    }
}
