/*
 * Gson model for one per-item result carrying only an optional error string. Two instances are
 * equal when their errors match or both are null, and a null error hashes to 0.
 */
package app.fcm

import com.google.gson.annotations.SerializedName

internal class SendFcmNotificationResultResponse {

    @SerializedName("error")
    private var error: String? = null

    fun getError() = error

    override fun equals(other: Any?) = this === other ||
            other is SendFcmNotificationResultResponse &&
            error == other.error


    override fun hashCode() = error?.hashCode() ?: 0

    override fun toString(): String {
        return "SendFcmNotificationResultResponse(error=${error})"
    }

}
