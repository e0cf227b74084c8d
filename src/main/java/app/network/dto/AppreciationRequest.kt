/*
 * Gson body for posting an appreciation in a group. Callers pass the group, the appreciated
 * contact and the remark. The sender's identity, domain, resource and nickname are read from
 * UserConfigManager when the object is built, so it must be built after those values are set.
 */
package app.network.dto

import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.google.gson.annotations.SerializedName
import app.connection.ConnectionManager
import app.config.UserConfigManager
import app.util.AppUtils

class AppreciationRequest(
    groupJid: String,
    groupType: GroupType,
    chatType: ChatType,
    groupName: String,
    appreciatedUser: ContactDetail,
    remark: String
){
    @SerializedName("gj")
    private val groupJid: String = groupJid

    @SerializedName("group_name")
    private val groupName: String = groupName

    @SerializedName("remark")
    private val remark: String = remark

    /**
     * A new id is generated on every construction, so two requests with the same remark carry
     * different ids.
     */
    @SerializedName("appreciationId")
    private val appreciationId: String = AppUtils.generateUuid()

    @SerializedName("appreciatorId")
    private val appreciatorId: String = AppUtils.getUsername(UserConfigManager.jid)

    @SerializedName("appreciateeId")
    private val appreciateeId: String = AppUtils.getUsername(appreciatedUser.jid)

    /**
     * Throws NullPointerException at construction if domainName is null, and the same holds for
     * resource and nickname below.
     */
    @SerializedName("domain")
    private val domain: String = UserConfigManager.domainName!!

    @SerializedName("resourse")
    private val resource: String = UserConfigManager.resource!!

    @SerializedName("designation")
    private val designation: String = appreciatedUser.designation

    /**
     * Falls back to an empty string when the contact has no imageOriginalUrl.
     */
    @SerializedName("image")
    private val image: String = appreciatedUser.imageOriginalUrl ?: ""

    @SerializedName("sent_time_millis")
    private val sentTimeMillis: String  = if (ConnectionManager.configExpiryValid)
        (System.currentTimeMillis() +  ConnectionManager.configExpiryMillis).toString() else
        System.currentTimeMillis().toString()

    @SerializedName("appreciator_name")
    private val appreciatorName: String = UserConfigManager.nickname!!

    @SerializedName("chat_type")
    private val chatType: String = chatType.getVal().toString()

    @SerializedName("group_type")
    private val groupType: String = groupType.getVal().toString()

    @SerializedName("appreciatee_name")
    private val appreciateeName: String = appreciatedUser.name
}
