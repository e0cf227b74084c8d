/*
 * Gson request body for fetching tasks, with the page size and message type fixed at construction.
 */
package app.tasks

import com.google.gson.annotations.SerializedName

/**
 * The defaults send pageSize 20, messageType 114, myTask 0 and lastFetchTime 0. Only the last two
 * can change after construction.
 */
data class FetchMyTaskReq(
    @SerializedName("domain")
    private val domainName: String,
    @SerializedName("userId")
    private val currentUserId: String,
    @SerializedName("pageSize")
    private val pageSize: Int = 20,
    @SerializedName("messageType")
    private val messageType: Int = 114,
    @SerializedName("myTask")
    var myTask: Int = 0,
    @SerializedName("lastFetchTime")
    var lastFetchTime: Long = 0L
)
