/*
 * Gson request body for fetching Draravo messages for one user, keyed by a Long timestamp.
 */
package app.chat.fetch

import com.google.gson.annotations.SerializedName

/**
 * pageSize is sent as 20 unless the caller passes another value.
 */
data class ReqFetchNewDraravoMessages(
    @SerializedName("host")
    private val domainName: String,
    @SerializedName("userId")
    private val userId: String,
    @SerializedName("timestamp")
    private val timestamp: Long,
    @SerializedName("pageSize")
    private val pageSize: Int = 20
)
