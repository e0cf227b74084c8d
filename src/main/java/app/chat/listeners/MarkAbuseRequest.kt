/*
 * Gson request body for marking messages as abuse. The caller supplies the message ids, target JID
 * and chat type, while the user id, domain and sender name are read from UserConfigManager when
 * the object is built. Poll, appreciation and task ids start empty and are set afterwards through
 * the setters. Equality, hashing and toString use only the three constructor fields.
 */
package app.chat.listeners

import app.config.UserConfigManager
import app.util.AppUtils
import com.google.gson.annotations.SerializedName

class MarkAbuseRequest @JvmOverloads internal constructor(
        @field:SerializedName("message_ids") private val stanzaIds: String, @field:SerializedName("to_jid") private val othersJid: String,
        @field:SerializedName("chat_type") private val chatType: String = "groupchat") {

    @SerializedName("userId")
    private val userId: String
    @SerializedName("domain")
    private val domain: String
    @SerializedName("sender_name")
    private val senderName: String

    @SerializedName("poll_ids")
    private var pollIds: String = ""
    @SerializedName("appreciation_ids")
    private var appreciationIds: String = ""
    @SerializedName("task_ids")
    private var taskIds: String = ""

    init {
        this.userId = AppUtils.getUsername(UserConfigManager.jid)
        // These !! calls throw during construction if the domain name or nickname is still null,
        // so user config must be loaded before a request is built.
        this.domain = UserConfigManager.domainName!!
        this.senderName = UserConfigManager.nickname!!
    }

    fun setAppreciationIds(appreciationIds: String) {
        this.appreciationIds = appreciationIds
    }

    fun setPollIds(ids: String) {
        pollIds = ids
    }

    fun setTaskIds(taskIds: String) {
        this.taskIds = taskIds
    }

    override fun toString(): String {
        return "ReqMarkAbuse(stanzaIds=$stanzaIds, othersJid=$othersJid, chatType=$chatType)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is MarkAbuseRequest) {
            return this.stanzaIds == other.stanzaIds &&
                    this.othersJid == other.othersJid &&
                    this.chatType == other.chatType
        }

        return false
    }

    override fun hashCode(): Int {
        return ((stanzaIds.hashCode() * 31 + othersJid.hashCode()) * 31 + chatType.hashCode())
    }


}
