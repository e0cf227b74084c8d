/*
 * Gson model for a send reply holding success and failure counts and an optional list of per-item
 * results. The counts stay 0 and the list stays null when their keys are absent.
 */
package app.fcm

import com.google.gson.annotations.SerializedName

internal class SendFcmNotificationResponse {

    @SerializedName("success")
    private var success = 0

    @SerializedName("failure")
    private var failure = 0

    @SerializedName("results")
    private var results: ArrayList<SendFcmNotificationResultResponse>? = null

    fun getFailure() = failure

    /**
     * Returns the held list itself. A caller that modifies it also changes this object's equality
     * and hash.
     */
    fun getResults() = results

    fun getSuccess() = success

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SendFcmNotificationResponse) return false

        return success == other.success &&
                failure == other.failure &&
                results == other.results
    }

    /**
     * A null results list adds 0. List equality and hashing follow element order, so the same
     * results in another order compare unequal.
     */
    override fun hashCode(): Int {
        var result = success
        result = 31 * result + failure
        result = 31 * result + (results?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "SendFcmNotificationResponse(" +
                "success=${success}" +
                ", failure=${failure}" +
                ", results=${results}" +
                ")"
    }

}
