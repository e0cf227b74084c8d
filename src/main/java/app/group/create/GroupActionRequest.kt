/*
 * Builds the Gson-serialized body of a group action request. The sender's host, name and JID are
 * read from UserConfigManager when the object is built, so each must be non-null or construction
 * throws. The members list is not stored. Instead, init flattens it into two comma-separated
 * strings, a userId:name map and a bare userId list, and stamps the send time.
 */
package app.group.create

import app.config.UserConfigManager
import app.connection.ConnectionManager
import com.norsalor.altmessenger.axmpp.iq.IQGroup
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.google.gson.annotations.SerializedName

class GroupActionRequest(@SerializedName("group_jid") private val groupJid: String,
                         @SerializedName("group_name") private val groupName: String,
                         @SerializedName("action") private val action: String,
                         @SerializedName("group_icon_url") private val groupImage: String? = null,
                         @SerializedName("m") private val message: String? = null,
                         @SerializedName("o") private val option: String? = null,
                         members: ArrayList<ResGroupMember> = arrayListOf(),
                         @SerializedName("group_type") private val groupType: Int = 0) {

    @SerializedName("host")
    private val domain: String = UserConfigManager.domainName!!

    @SerializedName("sender_name")
    private val senderName: String = UserConfigManager.nickname!!

    @SerializedName("from_jid")
    private val fromJid: String = UserConfigManager.jid!!

    @SerializedName("sent_time_in_millis")
    private val sentTimeMillis: Long

    @SerializedName("participants_map")
    private val participantsMap: String

    @SerializedName("participants")
    private val participants: String

    init {
        // Applies the configured time offset when it is enabled
        val currentTimeMillis = System.currentTimeMillis()
        // With a valid config offset, the stored time is the device clock plus configExpiryMillis;
        // for example, a clock of 1000 plus an offset of 250 gives 1250. Otherwise the raw clock
        // value is stored.
        sentTimeMillis = if (ConnectionManager.configExpiryValid) currentTimeMillis + ConnectionManager.configExpiryMillis else currentTimeMillis
        if (members.isNotEmpty()) {
            val participantsMapBuilder = StringBuilder()
            val participantsBuilder = StringBuilder()
            for (member in members) {

                participantsMapBuilder.append(member.userId.toString() + ":" +
                        member.name + ",")

                participantsBuilder.append(member.userId.toString() + ",")
            }
            // For every action except creating a group, the current user is added to the map but
            // not to the participants list. Example: members 7:Ann and 9:Bo, with username u and
            // nickname N, give the map 7:Ann,9:Bo,u:N and the participants 7,9.
            if (action != IQGroup.Action.CREATE_GROUP.value) {
                participantsMapBuilder.append("${UserConfigManager.username}:" + UserConfigManager.nickname + ",")
            }

            // Remove the last commas
            participantsMap = participantsMapBuilder.substring(0, participantsMapBuilder.length - 1)
            participants = participantsBuilder.substring(0, participantsBuilder.length - 1)
        } else {
            // Without members, non-create actions still list the current user in the map, while a
            // create sends both strings empty.
            if (action != IQGroup.Action.CREATE_GROUP.value) {
                participantsMap = "${UserConfigManager.username}:" + UserConfigManager.nickname
                participants = ""
            } else {
                participantsMap = ""
                participants = ""
            }
        }
    }

}
