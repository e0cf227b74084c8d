/*
 * Gson request body for updating a task, written under the short annotated keys.
 */
package app.tasks

import com.google.gson.annotations.SerializedName

/**
 * Domain and user are fixed at construction, and each nullable var can be set later. Under Gson's
 * default settings, those left null are omitted. Status and end time are sent as strings.
 */
data class UpdateTask2Req(
    @SerializedName("d")
    private val domainName: String,
    @SerializedName("fid")
    private val currentUserId: String,
    @SerializedName("ti")
    var taskId: String? = null,
    @SerializedName("ta")
    var assigneeName: String? = null,
    @SerializedName("tai")
    var assigneeId: String? = null,
    @SerializedName("tn")
    var title: String? = null,
    @SerializedName("rm")
    var desc: String? = null,
    @SerializedName("ps")
    var taskStatusAsString: String? = null,
    @SerializedName("dts")
    var endTimestampAsString: String? = null
)
