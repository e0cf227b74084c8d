/*
 * Builds the Gson body for creating a group poll from a MessagePoll. The init block fills every
 * field once, at construction. It reads the sender from UserConfigManager and the time offset from
 * ConnectionManager, so the object reflects their state at that moment.
 */
package app.network.dto

import com.norsalor.altmessenger.data.entity.MessagePoll
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.google.gson.annotations.SerializedName
import app.connection.ConnectionManager
import app.config.UserConfigManager
import app.util.AppUtils

class PollCreateRequest(
    groupType: GroupType,
    groupJid: String,
    groupName: String,
    messagePoll: MessagePoll,
    emailIds: String
){
    @SerializedName("email_ids")
    private val emailIds: String

    @SerializedName("group_jid")
    private var groupJid: String

    @SerializedName("group_name")
    private var groupName: String

    @SerializedName("initiated_time_in_millis")
    private var initiatedTimeMillis: String

    @SerializedName("expiry_time_in_millis")
    private var expiryTimeMillis: String

    @SerializedName("choices")
    private var choices: ArrayList<Choice>

    @SerializedName("group_type")
    private var groupType: Int

    @SerializedName("chat_type")
    private var chatType: Int

    @SerializedName("resourse")
    private var resource: String

    @SerializedName("fjid")
    private var jid: String?

    @SerializedName("user_name")
    private var userName: String?

    @SerializedName("question")
    private var question: String?

    @SerializedName("poll_id")
    private var pollId: String?

    init {
        this.emailIds = emailIds
        this.groupJid = groupJid
        // The groupName, the question and each choice text pass through AppUtils.urlEncode, while
        // emailIds and groupJid go out as given.
        this.groupName = AppUtils.urlEncode(groupName)
        this.initiatedTimeMillis = ""
        this.expiryTimeMillis = ""
        this.choices = arrayListOf()
        this.groupType = groupType.getVal()
        // chat_type is always GROUP, whatever groupType is passed.
        this.chatType = ChatType.GROUP.getVal()
        this.resource = "Android"
        this.jid = UserConfigManager.jid
        this.userName = UserConfigManager.nickname
        this.question = AppUtils.urlEncode(messagePoll.question)

        // Replaces the empty placeholder: a current time of 1,000,000 plus a configExpiryMillis of
        // 5,000 gives "1005000" when configExpiryValid is true, and "1000000" otherwise.
        this.initiatedTimeMillis = if (ConnectionManager.configExpiryValid)
            (System.currentTimeMillis() +  ConnectionManager.configExpiryMillis).toString() else
            System.currentTimeMillis().toString()
        this.expiryTimeMillis = messagePoll.expiryTime.toString()
        // A new poll_id is generated for every request object.
        this.pollId = AppUtils.generateUuid()
        // The resource that is sent is UserConfigManager.resource, which overrides the value set
        // above; a null resource throws NullPointerException here.
        this.resource = UserConfigManager.resource!!
        // Choices keep the order and choiceIndex of messagePoll.choices; an empty list sends an
        // empty choices array.
        messagePoll.choices.forEach { choice->
            this.choices.add(Choice(
                choice.choiceIndex,
                AppUtils.urlEncode(choice.text))
            )
        }
    }

    inner class Choice(
        @SerializedName("choice_id")
        private val choiceId: Int,

        @SerializedName("choice_text")
        private val choiceText: String,
    )

}
