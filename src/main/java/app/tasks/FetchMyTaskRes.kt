/*
 * Gson response for a task fetch, carrying a status code, a message, a message list and
 * lastFetchTime.
 */
package app.tasks

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so keys missing from the JSON keep those values.
 */
data class FetchMyTaskRes(
    @SerializedName("code")
    private val code: String = "",
    @SerializedName("message")
    private val message: String = "",
    @SerializedName("message_list")
    val messageList: ArrayList<String>? = null,
    @SerializedName("lastFetchTime")
    val lastFetchTime: Long = 0L,
) {

    /**
     * True only when code is exactly EC200, so the empty default counts as failure.
     */
    fun isSuccess(): Boolean {
        return code == "EC200"
    }
}
