/*
 * Holds the result of one message-fetch IQ exchange: the kind of fetch it answers, whether the IQ
 * succeeded, paging and timestamp bounds, and lists of fetched messages plus stanza ids for read,
 * deleted, saved and abuse-marked messages. Only action and iqSuccess are fixed at construction;
 * every other field is a var defaulting to null or zero, so callers fill it in afterwards. equals,
 * hashCode and toString each cover all fourteen fields in declaration order, giving value
 * semantics like a data class. Changing a var after the object is put in a hash-based collection
 * changes its hash code.
 */
package com.norsalor.altmessenger.models

import com.norsalor.altmessenger.data.entity.ChatMessage
import java.util.Objects

class FetchMsgsOnIQResponse(
    val action: Action,
    val iqSuccess: Boolean,

    var xml: String? = null,
    var leftMsgCount: Int = 0,
    var lastMsgStanzaId: String? = null,
    var maxTimestamp: Long = 0,
    var minTimestamp: Long = 0,

    var chatMessages: ArrayList<ChatMessage>? = null,
    var myReadMsgsStanzaIds: ArrayList<String>? = null,
    var deletedForMeMsgsStanzaIds: ArrayList<String>? = null,
    var deletedForEveryoneMsgsStanzaIds: ArrayList<String>? = null,
    var deleteChatHistoryJidStanzaIdMap: HashMap<String, String>? = null,
    var savedChatMessages: ArrayList<ChatMessage>? = null,
    var msgsMarkedAsAbuseStanzaIds: ArrayList<MessagesMarkedAsAbuse>? = null
) {

    /**
     * Which kind of fetch this response answers; equals, hashCode and toString treat it like any
     * other field.
     */
    enum class Action {
        ChatHistory,
        PreviousMessages,
        NewMessages
    }

    override fun equals(obj: Any?): Boolean {
        if (obj === this) return true
        if (obj !is FetchMsgsOnIQResponse) {
            return false
        }
        val fetchMsgsOnIQResponse: FetchMsgsOnIQResponse = obj
        // Each pair is compared with null-safe Objects.equals, so two nulls match and a null never
        // matches a non-null value. The lists and the map compare element by element, so separate
        // instances with equal contents are equal. leftMsgCount is boxed with Integer.valueOf and
        // the timestamps are boxed as Long, which gives the same result as comparing the
        // primitives.
        return ((((((((((((Objects.equals(
            action,
            fetchMsgsOnIQResponse.action
        ) && Objects.equals(
            iqSuccess,
            fetchMsgsOnIQResponse.iqSuccess
        )) && Objects.equals(
            xml,
            fetchMsgsOnIQResponse.xml
        )) && Objects.equals(
            leftMsgCount,
            Integer.valueOf(fetchMsgsOnIQResponse.leftMsgCount)
        )) && Objects.equals(
            lastMsgStanzaId,
            fetchMsgsOnIQResponse.lastMsgStanzaId
        )) && Objects.equals(
            maxTimestamp, fetchMsgsOnIQResponse.maxTimestamp
        )) && Objects.equals(
            minTimestamp, fetchMsgsOnIQResponse.minTimestamp
        )) && Objects.equals(
            chatMessages,
            fetchMsgsOnIQResponse.chatMessages
        )) && Objects.equals(
            myReadMsgsStanzaIds, fetchMsgsOnIQResponse.myReadMsgsStanzaIds
        )) && Objects.equals(
            deletedForMeMsgsStanzaIds, fetchMsgsOnIQResponse.deletedForMeMsgsStanzaIds
        )) && Objects.equals(
            deletedForEveryoneMsgsStanzaIds, fetchMsgsOnIQResponse.deletedForEveryoneMsgsStanzaIds
        )) && Objects.equals(
            deleteChatHistoryJidStanzaIdMap,
            fetchMsgsOnIQResponse.deleteChatHistoryJidStanzaIdMap
        )) && Objects.equals(
            savedChatMessages,
            fetchMsgsOnIQResponse.savedChatMessages
        )) && Objects.equals(
            msgsMarkedAsAbuseStanzaIds, fetchMsgsOnIQResponse.msgsMarkedAsAbuseStanzaIds
        )
    }


    override fun hashCode(): Int {
        // Folds every field into the usual 31-multiplier chain, with nulls adding 0 and iqSuccess
        // adding 1 or 0. For example, with action hash h and iqSuccess true, the first two steps
        // give h*31+1, and each later field then does running*31+its hash. Int overflow simply
        // wraps. It uses the same fields as equals, so equal objects hash alike.
        return ((((((((((((action.hashCode() * 31 + (if (iqSuccess) 1 else 0)) * 31 + (xml?.hashCode()
            ?: 0)) * 31 + leftMsgCount) * 31 + (lastMsgStanzaId?.hashCode()
            ?: 0)) * 31 + maxTimestamp.hashCode()) * 31 + minTimestamp.hashCode()) * 31 + (chatMessages?.hashCode()
            ?: 0)) * 31 + (myReadMsgsStanzaIds?.hashCode()
            ?: 0)) * 31 + (deletedForMeMsgsStanzaIds?.hashCode()
            ?: 0)) * 31 + (deletedForEveryoneMsgsStanzaIds?.hashCode()
            ?: 0)) * 31 + (deleteChatHistoryJidStanzaIdMap?.hashCode()
            ?: 0)) * 31 + (savedChatMessages?.hashCode()
            ?: 0)) * 31 + (msgsMarkedAsAbuseStanzaIds?.hashCode() ?: 0)
    }


    override fun toString(): String {
        // Lists the fields in declaration order, and null fields print as "null".
        return (((((((((((((("FetchMsgsOnIQResponse(action=" + action) + ", iqSuccess=" + iqSuccess) + ", xml=" + xml) + ", leftMsgCount=" + leftMsgCount) + ", lastMsgStanzaId=" + lastMsgStanzaId) + ", maxTimestamp=" + maxTimestamp) + ", minTimestamp=" + minTimestamp) + ", chatMessages=" + chatMessages) + ", myReadMsgsStanzaIds=" + myReadMsgsStanzaIds) + ", deletedForMeMsgsStanzaIds=" + deletedForMeMsgsStanzaIds) + ", deletedForEveryoneMsgsStanzaIds=" + deletedForEveryoneMsgsStanzaIds) + ", deleteChatHistoryJidStanzaIdMap=" + deleteChatHistoryJidStanzaIdMap) + ", savedChatMessages=" + savedChatMessages) + ", msgsMarkedAsAbuseStanzaIds=" + msgsMarkedAsAbuseStanzaIds) + ")"
    }

    /**
     * Groups the stanza ids one user marked as abuse with that user's jid and name. All three
     * fields are non-null and exposed to Java as plain fields.
     */
    class MessagesMarkedAsAbuse(
        @JvmField val markedByJid: String,
        @JvmField val markedByUserName: String,
        @JvmField val stanzaIds: ArrayList<String>
    ) {


        override fun equals(obj: Any?): Boolean {
            if (obj === this) return true
            if (obj !is MessagesMarkedAsAbuse) {
                return false
            }
            val messagesMarkedAsAbuse: MessagesMarkedAsAbuse = obj
            // The fields are non-null, so Objects.equals here only guards the call form; stanzaIds
            // compares by list contents.
            return (Objects.equals(
                markedByJid,
                messagesMarkedAsAbuse.markedByJid
            ) && Objects.equals(
                markedByUserName,
                messagesMarkedAsAbuse.markedByUserName
            )) && Objects.equals(stanzaIds, messagesMarkedAsAbuse.stanzaIds)
        }


        override fun hashCode(): Int {
            // No null guards are needed because every field is non-null.
            return (markedByJid.hashCode() * 31 + markedByUserName.hashCode()) * 31 + stanzaIds.hashCode()
        }


        override fun toString(): String {
            return ((("MessagesMarkedAsAbuse(markedByJid=" + markedByJid) + ", markedByUserName=" + markedByUserName) + ", stanzaIds=" + stanzaIds) + ")"
        }

    }
}
