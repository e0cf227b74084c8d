/*
 * Gson request body for creating a task, written under the short annotated keys rather than the
 * property names.
 */
package app.tasks

import com.google.gson.annotations.SerializedName

/**
 * domainName and currentUserId are fixed at construction, while the nullable vars are set
 * afterwards. With Gson's default settings, any var still null is left out of the JSON.
 * expiredInDays goes out as a string under expiryTime.
 */
data class CreateTask2Req(
    @SerializedName("d")
    private val domainName: String,
    @SerializedName("fid")
    private val currentUserId: String,
    @SerializedName("ti")
    var taskId: String? = null,
    @SerializedName("cn")
    var creatorName: String? = null,
    @SerializedName("ci")
    var creatorId: String? = null,
    @SerializedName("ta")
    var assigneeName: String? = null,
    @SerializedName("tai")
    var assigneeId: String? = null,
    @SerializedName("tn")
    var title: String? = null,
    @SerializedName("rm")
    var desc: String? = null,
    @SerializedName("ct")
    var chatTypeAsString: String? = null,
    @SerializedName("gj")
    var groupJid: String? = null,
    @SerializedName("gn")
    var groupName: String? = null,
    @SerializedName("expiryTime")
    var expiredInDays: String? = null
)
