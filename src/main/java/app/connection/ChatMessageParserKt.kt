/*
 * Turns XMPP message stanzas into ChatMessage entities and post-processes a batch of messages
 * pulled by an IQ request. processFetchedMessages drives the batch: parseFetchedMessages splits
 * the response XML into FetchedMessage records, toChatMessage converts each stanza carrying the
 * info extension, and control messages for deletions and abuse marks are routed into id lists
 * instead of the message list. toChatMessage checks the stanza step by step and returns null at
 * the first missing or mismatched piece, then fills direction, conversation id, typed payload,
 * text and a chat history label. resolveParticipantNames replaces JIDs in notification text with
 * display names or "You", with describeMessageType as its fallback. UserConfigManager's domain,
 * jid and nickname are read throughout and must be set before any of this runs.
 */
package app.connection

import android.text.TextUtils
import android.util.Xml
import app.chat.task.isTaskDataComplete
import app.config.UserConfigManager
import app.util.AppUtils
import app.util.Logger
import app.xmpp.extension.DirectReplyExtension
import app.xmpp.extension.FameExtension
import app.xmpp.extension.FileMessageExtension
import app.xmpp.extension.InfoExtension
import app.xmpp.extension.LinkPreviewExtension
import app.xmpp.extension.LocationExtension
import app.xmpp.extension.ParentMessageExtension
import app.xmpp.extension.PollExtension
import app.xmpp.extension.ReadExtension
import app.xmpp.extension.TaskMessageExtension
import app.xmpp.extension.TodoExtension
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageStatus
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.PacketSource
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.util.PacketParserUtils
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayInputStream

/**
 * Picks fixed English fallback text from the type's ordinal, so the result depends on the
 * declaration order of MessageType; reordering that enum changes which text each type gets.
 * Ordinals 20 and 21 share one text, and any ordinal not listed yields "data updated".
 * resolveParticipantNames returns this text whenever it has no text or no participant map to work
 * with.
 */
fun describeMessageType(type: MessageType): String {
    // Group notification types are matched by their ordinal
    return when (type.ordinal) {
        16 -> "Group created"
        17 -> "Member's added"
        18 -> "1 Member removed"
        19 -> "1 Member left this group"
        20, 21 -> "Group info updated"
        22 -> " Group goal updated"
        27 -> "Task updated"
        29 -> "1 Member is made moderator"
        30 -> "1 Member removed frm being moderator"
        31 -> "There is no Moderator in this group now"
        else -> "data updated"
    }
}

/**
 * Rewrites notification text by replacing each JID-like token with a display name from
 * participantsMapStr, or with "You" when the token equals userJid. Example: domain "srv", userJid
 * "bob@srv", map "carol:Carol" and text "bob@srv added carol@srv" give "You added Carol". Tokens
 * not found in the map are left as they are. messageTypeEnum is only used for the fallback text.
 */
fun resolveParticipantNames(
    messageTypeEnum: MessageType, domain: String, userJid: String,
    text: String?, participantsMapStr: String?
): String {
    // Display-name lookup keyed by full JID; a later pair with the same key overwrites an earlier
    // one.
    val map: MutableMap<String, String> = HashMap()
    // Blank text or a blank map returns the generic describeMessageType text rather than the
    // input, so in those cases the caller gets no raw JIDs back.
    if (AppUtils.isBlank(text)) {
        return describeMessageType(messageTypeEnum)
    }
    if (AppUtils.isBlank(participantsMapStr)) {
        return describeMessageType(messageTypeEnum)
    }
    if (!TextUtils.isEmpty(participantsMapStr)) {
        // The map string is a comma-separated list of user:name pairs; dropLastWhile removes the
        // empty pieces that a trailing comma would leave.
        val parts = participantsMapStr!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        for (part in parts) {
            if (!TextUtils.isEmpty(part)) {
                val keyValue = part.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                // A pair must split into exactly two parts, so an entry with no colon, or a name
                // that itself contains a colon, is skipped rather than misparsed.
                if (keyValue.size == 2) {
                    var key = keyValue[0].trim { it <= ' ' }
                    // Bare user names are qualified with the domain, e.g. "carol" becomes
                    // "carol@srv", so keys compare equal to the full JIDs found in the text; keys
                    // already ending with the domain are kept as they are.
                    if (!key.endsWith(domain)) key = "$key@$domain"
                    val value = keyValue[1].trim { it <= ' ' }
                    map[key] = value
                }
            }
        }
    }
    // The text is split first on commas and then on spaces, and only pieces containing "@" are
    // kept as candidate JIDs. A token must equal a map key exactly, so trailing punctuation such
    // as a full stop stops it from matching.
    var text = text!!
    val commaParts = text.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        .toTypedArray()
    val words = ArrayList<String>()
    for (part in commaParts) {
        val cleaned = part.trim { it <= ' ' }
        val spaceParts = cleaned.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        for (spacePart in spaceParts) {
            if (!TextUtils.isEmpty(spacePart) && spacePart.contains("@")) {
                words.add(spacePart.trim { it <= ' ' })
            }
        }
    }
    for (word in words) {
        if (TextUtils.isEmpty(word)) continue
        // The current user's JID is checked before the map, so "You" wins even when the map also
        // names that JID. String.replace swaps every occurrence in the whole text, not only the
        // token's position, and the replacements run in token order on the already updated text.
        if (word == userJid) {
            text = text.replace(word, "You")
        } else if (map.containsKey(word)) {
            text = text.replace(word, map[word].toString())
        }
    }
    return text
}

/**
 * Post-processes a pulled batch in place and returns the same response object. Each fetched stanza
 * with the info extension becomes a ChatMessage through toChatMessage and is then overlaid with
 * the server flags parsed beside it. Control messages become stanza id lists or a map, and all
 * other messages are appended to chatMessages in document order. The function also records the
 * last non-blank stanza id and, for PreviousMessages pulls, the oldest positive timestamp.
 */
fun processFetchedMessages(fetchMsgsOnIQResponse: FetchMsgsOnIQResponse): FetchMsgsOnIQResponse {
    // A failed IQ is returned untouched, so its result fields keep whatever values they held
    // before this call.
    if (!fetchMsgsOnIQResponse.iqSuccess) {
        return fetchMsgsOnIQResponse
    }
    val fetchedMessages = parseFetchedMessages(fetchMsgsOnIQResponse.xml)
    val chatMessages = ArrayList<ChatMessage>()
    val myReadMsgsStanzaIds = ArrayList<String>()
    // Every collection here is built fresh and assigned at the end, replacing any earlier lists
    // held by the response.
    val deletedForMeMsgsStanzaIds = ArrayList<String>()

    val deletedForEveryoneMsgsStanzaIds = ArrayList<String>()
    val deleteChatHistoryJidStanzaIdMap: HashMap<String, String> = HashMap()

    val msgsMarkedAsAbuse = ArrayList<FetchMsgsOnIQResponse.MessagesMarkedAsAbuse>()
    val action = fetchMsgsOnIQResponse.action
    // Stays empty, and minTimestamp stays 0, when no packet qualifies; 0 also means "not yet set"
    // in the timestamp comparison below.
    var lastStanzaId = ""
    var minTimestamp: Long = 0
    for (fetchedMessage in fetchedMessages) {
        Logger.debug("ChatMessageParser", fetchedMessage.toString())
        val packet = fetchedMessage.packet
        if (packet != null) {
            // Recorded before any filtering, so the last stanza id can belong to a control
            // message, a skipped message or a stanza that fails conversion, not only to one that
            // ends up in chatMessages.
            if (AppUtils.isNotBlank(packet.stanzaId)) {
                lastStanzaId = packet.stanzaId
            }
            val infoExt = packet.getExtension("urn:xmpp:info")
            // Only packets carrying the info extension are converted, and toChatMessage checks it
            // again. The domain and jid in UserConfigManager must be non-null here, or the !!
            // operators throw.
            if (infoExt is InfoExtension) {
                val chatMessage = toChatMessage(
                    UserConfigManager.domain!!,
                    UserConfigManager.jid!!,
                    PacketSource.IQ_PULL_MESSAGE, packet
                )
                // A null result means the stanza failed one of toChatMessage's checks; it is
                // dropped here without any logging.
                if (chatMessage != null) {
                    // The status and flags from the fetched record replace the values
                    // toChatMessage set, notably its default MessageStatus.SENT, so this overlay
                    // has to come after the conversion.
                    chatMessage.messageStatus = fetchedMessage.messageStatus
                    chatMessage.setDeletedForEveryOne(if (fetchedMessage.deleteForEveryOne) 1 else 0)
                    chatMessage.isPollSubmitted = fetchedMessage.pollSubmitted
                    chatMessage.isTagged = fetchedMessage.tagged
                    chatMessage.setMarkedAsAbuse(if (fetchedMessage.isMarkedAbuse) 1 else 0)

                    // Skip notifications of system groups when loading chat history
                    if (action == FetchMsgsOnIQResponse.Action.ChatHistory
                        && chatMessage.chatTypeEnum == ChatType.GROUP
                        && chatMessage.groupTypeEnum == GroupType.SYSTEM
                        && AppUtils.isAttachmentType(chatMessage.messageTypeEnum)
                    ) {
                        // This filter applies only to ChatHistory pulls, and it uses the same
                        // isAttachmentType predicate that gates the chat history label in
                        // toChatMessage. Skipped messages do not count toward minTimestamp,
                        // although lastStanzaId has already taken their id.
                        continue
                    }
                    // Ordinals 23, 24, 25 and 32 are control messages whose text carries ids
                    // rather than chat content, and toChatMessage lets them through without a
                    // payload. Each case collects its ids and continues, so none of them reaches
                    // chatMessages or changes minTimestamp.
                    when (chatMessage.messageTypeEnum?.ordinal) {
                        23 -> {
                            val stanzaIds: ArrayList<String>
                            val text = chatMessage.text
                            stanzaIds = if (AppUtils.isNotBlank(text)) {
                                try {
                                    // The text is a comma-separated id list, e.g. "a1, b2" becomes
                                    // ["a1", "b2"] after trimming. A blank text gives an empty
                                    // list, and any exception while splitting or casting is logged
                                    // and also treated as an empty list.
                                    text!!.split(",")
                                        .map { it.trim() } as ArrayList<String>
                                } catch (e: Exception) {
                                    Logger.logException(e)
                                    ArrayList()
                                }
                            } else {
                                ArrayList()
                            }
                            if (stanzaIds.isNotEmpty()) {
                                // Ids accumulate across all such messages in the batch, and
                                // duplicates are kept.
                                deletedForMeMsgsStanzaIds.addAll(stanzaIds)
                            }
                            continue
                        }

                        24 -> {
                            // AppUtils.parseKeyValuePairs turns the text into a map that is merged
                            // into deleteChatHistoryJidStanzaIdMap; with putAll, a later entry
                            // with the same key overwrites an earlier one.
                            val jidStanzaIdMap: Map<String, String> = AppUtils.parseKeyValuePairs(
                                chatMessage.text
                            )
                            if (jidStanzaIdMap.isNotEmpty()) {
                                deleteChatHistoryJidStanzaIdMap.putAll(jidStanzaIdMap)
                            }
                            continue
                        }

                        25 -> {
                            val stanzaIds: ArrayList<String>
                            val text = chatMessage.text
                            // Same comma-list parsing as in the ordinal 23 case, but the ids go
                            // into deletedForEveryoneMsgsStanzaIds instead.
                            stanzaIds = if (AppUtils.isNotBlank(text)) {
                                try {
                                    text!!.split(",")
                                        .map { it.trim() } as ArrayList<String>
                                } catch (e: Exception) {
                                    Logger.logException(e)
                                    ArrayList()
                                }
                            } else {
                                ArrayList()
                            }
                            if (stanzaIds.isNotEmpty()) {
                                deletedForEveryoneMsgsStanzaIds.addAll(stanzaIds)
                            }
                            continue
                        }

                        32 -> {
                            val stanzaIds: ArrayList<String>
                            val text = chatMessage.text
                            stanzaIds = if (AppUtils.isNotBlank(text)) {
                                try {
                                    text!!.split(",")
                                        .map { it.trim() } as ArrayList<String>
                                } catch (e: Exception) {
                                    Logger.logException(e)
                                    ArrayList()
                                }
                            } else {
                                ArrayList()
                            }
                            // This line is logged for every ordinal 32 message, whether or not any
                            // ids were parsed from it.
                            Logger.error("ChatMessageParser", "hasEventAbuse()")
                            if (stanzaIds.isNotEmpty()) {
                                // Unlike the other control cases, ids are grouped per message
                                // together with the sender JID and display name; an empty id list
                                // produces no entry at all.
                                msgsMarkedAsAbuse.add(
                                    FetchMsgsOnIQResponse.MessagesMarkedAsAbuse(
                                        chatMessage.msgSentByUserJid,
                                        chatMessage.msgToOrFromUserName,
                                        stanzaIds
                                    )
                                )
                            }
                            continue
                        }

                        else -> {}
                    }
                    // Only PreviousMessages pulls track the smallest positive timestamp. Example:
                    // added messages stamped 500, 300, 0 and 400 leave minTimestamp at 300, and
                    // the 0 is ignored because it is not positive.
                    if (action == FetchMsgsOnIQResponse.Action.PreviousMessages && chatMessage.timeStamp > 0 && (minTimestamp == 0L || minTimestamp > chatMessage.timeStamp)) {
                        minTimestamp = chatMessage.timeStamp
                    }
                    chatMessages.add(chatMessage)
                }
            } else {
                // Packets without the info extension never become chat messages; a read extension
                // on them is only logged.
                val readExt = packet.getExtension("urn:xmpp:mr")
                if (readExt is ReadExtension) {
                    Logger.info("ChatMessageParser", "hasMyReadExtension")
                }
            }
        }
    }
    // All result fields are overwritten on the object that was passed in, so callers see the same
    // changes through either reference.
    fetchMsgsOnIQResponse.chatMessages = chatMessages
    fetchMsgsOnIQResponse.myReadMsgsStanzaIds = myReadMsgsStanzaIds
    fetchMsgsOnIQResponse.deletedForMeMsgsStanzaIds = deletedForMeMsgsStanzaIds
    fetchMsgsOnIQResponse.deleteChatHistoryJidStanzaIdMap = deleteChatHistoryJidStanzaIdMap
    fetchMsgsOnIQResponse.deletedForEveryoneMsgsStanzaIds = deletedForEveryoneMsgsStanzaIds
    fetchMsgsOnIQResponse.msgsMarkedAsAbuseStanzaIds = msgsMarkedAsAbuse
    fetchMsgsOnIQResponse.lastMsgStanzaId = lastStanzaId
    fetchMsgsOnIQResponse.minTimestamp = minTimestamp
    return fetchMsgsOnIQResponse
}

/**
 * Converts one stanza into a ChatMessage, or returns null as soon as a required piece is missing
 * or fails a check. The checks run in this order: body and info extension, then chat, group and
 * message type, then recipient and sender addresses within UserConfigManager.domain, then decoded
 * sender and receiver names, then optional thread and reply parents. Only after that are the
 * direction, conversation id, shared fields, typed payload and chat history label set. domainName
 * is used only for name resolution; the domain checks read UserConfigManager instead.
 */
fun toChatMessage(
    domainName: String,
    loggedInUserJid: String,
    packetSource: PacketSource,
    message: Message
): ChatMessage? {
    val body = message.body
    // A stanza without a body is never converted, whatever extensions it carries.
    if (body == null) return null
    else {
        val infoExt = message.getExtension("urn:xmpp:info")
        if (infoExt is InfoExtension) {
            val chatMessage = ChatMessage()
            chatMessage.stanzaId = message.stanzaId
            var chatType = infoExt.chatType
            if (chatType != null) {
                // A groupchat stanza labelled ONE_TO_ONE is treated as a group message, and both
                // bot chat types are rejected outright.
                if (message.type == Message.Type.groupchat && chatType == ChatType.ONE_TO_ONE) chatType =
                    ChatType.GROUP
                if (chatType == ChatType.BOT_SENT_MSG || chatType == ChatType.BOT_RECEIVED_MSG) return null
                val groupType = infoExt.groupType
                if (groupType != null) {
                    val messageType = infoExt.messageType
                    if (messageType != null) {
                        // fromJid is the to address cut by AppUtils.getBeforeSlash, and it must
                        // end with the configured domain; the sender address taken from the from
                        // field goes through the same cut and the same domain check.
                        val to = message.to.asUnescapedString()
                        if (to != null) {
                            val fromJid = AppUtils.getBeforeSlash(to)
                            if (fromJid != null) {
                                if (UserConfigManager.domain?.let { fromJid.endsWith(it) } == true) {
                                    val jid = message.from.asUnescapedString()
                                    if (jid != null) {
                                        val senderJid = AppUtils.getBeforeSlash(jid)
                                        if (senderJid != null) {
                                            if (UserConfigManager.domain?.let { senderJid.endsWith(it) } == true) {
                                                // Sender and receiver names arrive URL-encoded, and
                                                // a null decode result for either one rejects the
                                                // stanza.
                                                val senderName = AppUtils.urlDecode(
                                                    infoExt.senderName
                                                )
                                                if (senderName != null) {
                                                    val receiverName = AppUtils.urlDecode(
                                                        infoExt.receiverName
                                                    )
                                                    if (receiverName != null) {
                                                        // The raw type value from the extension is stored
                                                        // here, and the enum value is stored again further
                                                        // down with setMessageType.
                                                        chatMessage.setMessageTypeInt(
                                                            infoExt.messageTypeValue
                                                        )
                                                        chatMessage.chatType = chatType.`val`
                                                        chatMessage.groupType = groupType.`val`
                                                        // A thread message needs the parent extension, a
                                                        // parent message and a non-empty thread creator; if
                                                        // any of these is missing, the whole stanza is
                                                        // dropped rather than kept without its thread data.
                                                        if (infoExt.hasThread == 1) {
                                                            val parentExt =
                                                                message.getExtension("urn:xmpp:parent")
                                                            if (parentExt is ParentMessageExtension) {
                                                                val parentMessage =
                                                                    parentExt.parentMessage
                                                                if (parentMessage != null) {
                                                                    val createdBy = infoExt.threadCreatorJid
                                                                    if (TextUtils.isEmpty(createdBy)) return null
                                                                    // An unsupported parent gets the localized
                                                                    // placeholder text so that it can still be shown as
                                                                    // the thread root.
                                                                    if (parentMessage.messageType == MessageType.NOT_SUPPORTED) parentMessage.text =
                                                                        ApplicationLoader.appContext.getString(
                                                                            R.string.message_not_supported
                                                                        )
                                                                    // A task parent must carry a MessageTask payload
                                                                    // that passes isTaskDataComplete, the same check
                                                                    // that task messages themselves get under ordinal
                                                                    // 26.
                                                                    if (parentMessage.messageType == MessageType.TASK2) {
                                                                        if (parentMessage.extensionMessage == null
                                                                            || parentMessage.extensionMessage !is MessageTask
                                                                        ) {
                                                                            return null
                                                                        }
                                                                        val parentMessageTask =
                                                                            parentMessage.extensionMessage as MessageTask
                                                                        if (!isTaskDataComplete(parentMessageTask)) {
                                                                            return null
                                                                        }
                                                                    }
                                                                    chatMessage.parentExtensionMessage =
                                                                        parentMessage
                                                                    chatMessage.setThreadCreatedByJid(
                                                                        createdBy
                                                                    )
                                                                    chatMessage.setThread(true)
                                                                    chatMessage.parentStanzaId =
                                                                        infoExt.parentStanzaId
                                                                } else return null
                                                            } else return null
                                                        }
                                                        // Reply data follows the same all-or-nothing rule:
                                                        // when isReply is set, a missing reply extension or
                                                        // parent message returns null.
                                                        if (infoExt.isReply == 1) {
                                                            val replyExt =
                                                                message.getExtension("urn:xmpp:parent_direct_reply")
                                                            if (replyExt is DirectReplyExtension) {
                                                                val replyMessage =
                                                                    replyExt.parentMessage
                                                                if (replyMessage != null) {
                                                                    if (replyMessage.messageType == MessageType.NOT_SUPPORTED) replyMessage.text =
                                                                        ApplicationLoader.appContext.getString(
                                                                            R.string.message_not_supported
                                                                        )
                                                                    chatMessage.setReply(1)
                                                                    chatMessage.replyParentExtensionMessage =
                                                                        replyMessage
                                                                } else return null
                                                            } else return null
                                                        }
                                                        // If the from address contains "@conference.", name
                                                        // is the from address cut by getBeforeSlash, and the
                                                        // sender comes from parseGroupJid of that address,
                                                        // falling back to fromJid. Otherwise name is the cut
                                                        // to address, and parseGroupJid of it falls back to
                                                        // senderJid.
                                                        if (chatType == ChatType.GROUP) {
                                                            val name: String
                                                            val msgSentByUserJid: String
                                                            if (jid.contains("@conference.")) {
                                                                name = AppUtils.getBeforeSlash(
                                                                    jid
                                                                )
                                                                val groupJid =
                                                                    AppUtils.parseGroupJid(jid)
                                                                msgSentByUserJid =
                                                                    if (!TextUtils.isEmpty(groupJid)) groupJid else fromJid
                                                            } else {
                                                                name = AppUtils.getBeforeSlash(to)
                                                                val groupJid =
                                                                    AppUtils.parseGroupJid(to)
                                                                msgSentByUserJid =
                                                                    if (!TextUtils.isEmpty(groupJid)) groupJid else senderJid
                                                            }
                                                            // Direction is decided only by comparing the
                                                            // resolved sender with the logged-in JID.
                                                            val sentOrReceived =
                                                                if (msgSentByUserJid == loggedInUserJid) SentOrReceived.SENT else SentOrReceived.RECEIVED
                                                            chatMessage.msgSentByUserJid = msgSentByUserJid
                                                            // In groups the stored display name is always
                                                            // senderName, and receiverName becomes the group
                                                            // name.
                                                            chatMessage.msgToOrFromUserName =
                                                                senderName
                                                            chatMessage.setGroupName(
                                                                receiverName
                                                            )
                                                            chatMessage.msgToOrFromJid = name
                                                            chatMessage.setSentOrReceived(
                                                                sentOrReceived.`val`
                                                            )
                                                            // The conversation id pairs the logged-in JID with
                                                            // name, so every message resolved to the same name
                                                            // shares one id.
                                                            chatMessage.setConversationId(
                                                                AppUtils.formatPairNames(
                                                                    loggedInUserJid,
                                                                    name
                                                                )
                                                            )
                                                        } else {
                                                            val sentOrReceived: SentOrReceived
                                                            // A one-to-one message counts as sent when it comes
                                                            // from a carbon callback, or when a chat-type
                                                            // stanza's sender is the logged-in user. A sent
                                                            // message points at fromJid with receiverName, and a
                                                            // received one points at the sender with senderName.
                                                            if (packetSource == PacketSource.CARBON_CALLBACK || message.type == Message.Type.chat && senderJid == loggedInUserJid) {
                                                                sentOrReceived = SentOrReceived.SENT
                                                                chatMessage.msgToOrFromJid = fromJid
                                                                chatMessage.msgToOrFromUserName =
                                                                    receiverName
                                                                chatMessage.msgSentByUserJid = loggedInUserJid
                                                            } else {
                                                                sentOrReceived = SentOrReceived.RECEIVED
                                                                chatMessage.msgToOrFromJid = senderJid
                                                                chatMessage.msgToOrFromUserName =
                                                                    senderName
                                                                chatMessage.msgSentByUserJid =
                                                                    senderJid
                                                            }
                                                            chatMessage.setSentOrReceived(
                                                                sentOrReceived.`val`
                                                            )
                                                            // Computed after the branch so that it uses
                                                            // whichever counterpart was just chosen, paired with
                                                            // the logged-in JID.
                                                            chatMessage.setConversationId(
                                                                AppUtils.formatPairNames(
                                                                    loggedInUserJid,
                                                                    chatMessage.msgToOrFromJid
                                                                )
                                                            )
                                                        }

                                                        chatMessage.setMessageType(messageType.`val`)
                                                        chatMessage.participantsMapStr =
                                                            infoExt.participantsMap
                                                        // The timestamp is the sender-side value from the
                                                        // info extension, not the local time of receipt.
                                                        chatMessage.timeStamp = infoExt.sentTimeMillis
                                                        // Every converted message starts as SENT, and
                                                        // processFetchedMessages overwrites this with the
                                                        // status the server reported.
                                                        chatMessage.messageStatus = MessageStatus.SENT.getVal()
                                                        chatMessage.setForward(infoExt.forwardCount)
                                                        chatMessage.oldValue = AppUtils.urlDecode(
                                                            infoExt.oldValue
                                                        )
                                                        chatMessage.newValue = AppUtils.urlDecode(
                                                            infoExt.newValue
                                                        )
                                                        chatMessage.setMessageSubType(
                                                            infoExt.messageSubType
                                                        )
                                                        // The raw body is the default text; some cases below
                                                        // replace it with a decoded or name-resolved form.
                                                        chatMessage.text = body
                                                        // The FCM and MSG_SYNC sources only add flags; the
                                                        // rest of the conversion is the same for every
                                                        // source.
                                                        if (packetSource == PacketSource.FCM) chatMessage.setByFcm(
                                                            1
                                                        )
                                                        if (packetSource == PacketSource.MSG_SYNC) chatMessage.setIgnoreFromList(
                                                            1
                                                        )
                                                        // Message types are matched by their ordinal
                                                        when (chatMessage.messageTypeEnum?.ordinal) {
                                                            // Ordinal 1 stores the whole stanza as XML in the
                                                            // payload slot and shows a fixed English notice. If
                                                            // serialization throws, the stack trace is printed
                                                            // and the message is still returned with whatever
                                                            // was set so far.
                                                            1 -> try {
                                                                chatMessage.setExtensionMessage(
                                                                    message.toXML(null).toString()
                                                                )
                                                                chatMessage.text =
                                                                    "Message type is not supported"
                                                            } catch (e: Exception) {
                                                                e.printStackTrace()
                                                            }

                                                            // These ordinals need no payload; 23, 24, 25 and 32
                                                            // keep their id data in the raw body for
                                                            // processFetchedMessages to parse.
                                                            2, 23, 24, 25, 32 -> {}

                                                            // The payload cases for ordinals 3, 5 and 28, 6, and
                                                            // 7 to 9 each need one extension under its own
                                                            // namespace; if it is missing or of another class,
                                                            // the stanza is dropped instead of being kept
                                                            // without its payload. These cases leave the body
                                                            // text raw.
                                                            3 -> {
                                                                val locationExt =
                                                                    message.getExtension(
                                                                        "urn:xmpp:location_message"
                                                                    )
                                                                if (locationExt is LocationExtension) chatMessage.setExtensionMessage(
                                                                    locationExt.toMessageLocation()
                                                                )
                                                                else return null
                                                            }

                                                            5, 28 -> {
                                                                val fileExt = message.getExtension(
                                                                    "urn:xmpp:file_message"
                                                                )
                                                                if (fileExt is FileMessageExtension) chatMessage.setExtensionMessage(
                                                                    fileExt.mFile
                                                                )
                                                                else return null
                                                            }

                                                            6 -> {
                                                                val linkExt =
                                                                    message.getExtension(
                                                                        "urn:xmpp:link_message"
                                                                    )
                                                                if (linkExt is LinkPreviewExtension) chatMessage.setExtensionMessage(
                                                                    linkExt.toMessageLinkPreview()
                                                                )
                                                                else return null
                                                            }

                                                            7, 8, 9 -> {
                                                                val pollExt = message.getExtension(
                                                                    "urn:xmpp:poll_message"
                                                                )
                                                                if (pollExt is PollExtension) chatMessage.setExtensionMessage(
                                                                    pollExt.poll
                                                                )
                                                                else return null
                                                            }

                                                            // To-do ordinals also URL-decode the body, unlike
                                                            // the location, file, link and poll cases.
                                                            10, 11, 12, 13, 14 -> {
                                                                val todoExt = message.getExtension(
                                                                    "urn:xmpp:tdm"
                                                                )
                                                                if (todoExt is TodoExtension) {
                                                                    chatMessage.setExtensionMessage(
                                                                        todoExt.todo
                                                                    )
                                                                    chatMessage.text =
                                                                        AppUtils.urlDecode(body)
                                                                } else return null
                                                            }

                                                            15 -> {
                                                                val fameExt = message.getExtension(
                                                                    "urn:xmpp:apm"
                                                                )
                                                                if (fameExt is FameExtension) {
                                                                    chatMessage.setExtensionMessage(
                                                                        fameExt.fame
                                                                    )
                                                                    // Only here and in the to-do and task cases is
                                                                    // the body URL-decoded. Type 2 keeps the encoded body.
                                                                    chatMessage.text =
                                                                        AppUtils.urlDecode(body)
                                                                } else return null
                                                            }

                                                            // Names are resolved on the body as received, and
                                                            // only then is the text URL-decoded. The grammar
                                                            // patch turns "You is now" into "You are now"
                                                            // wherever the resolved text contains that phrase,
                                                            // e.g. after the logged-in JID was replaced by
                                                            // "You".
                                                            16, 17, 20, 22, 27, 29, 30, 31 -> {
                                                                val messageText =
                                                                    resolveParticipantNames(
                                                                        chatMessage.messageTypeEnum,
                                                                        domainName,
                                                                        loggedInUserJid,
                                                                        chatMessage.text,
                                                                        chatMessage.participantsMapStr
                                                                    )
                                                                chatMessage.text =
                                                                    AppUtils.urlDecode(
                                                                        if (messageText.contains("You is now")) messageText.replace(
                                                                            "You is now",
                                                                            "You are now"
                                                                        ) else messageText
                                                                    )
                                                            }

                                                            // Ordinal 18 is always forced to the group chat
                                                            // type, after the direction and counterpart were
                                                            // already set by whichever chat-type branch ran
                                                            // above.
                                                            18 -> {
                                                                chatMessage.setChatType(
                                                                    ChatType.GROUP.`val`
                                                                )
                                                                val toOrFromJid =
                                                                    chatMessage.msgToOrFromJid
                                                                // When the counterpart starts with the literal
                                                                // prefix tested here, the message is moved to the
                                                                // group whose address is getBeforeSlash of the
                                                                // trimmed body, and the text becomes "You left". The
                                                                // label step below looks for that phrase.
                                                                if (!TextUtils.isEmpty(
                                                                        toOrFromJid
                                                                    ) && toOrFromJid.startsWith("-101@")
                                                                ) {
                                                                    val groupJid =
                                                                        AppUtils.getBeforeSlash(
                                                                            body.trim { it <= ' ' })
                                                                    chatMessage.setGroupName(
                                                                        receiverName
                                                                    )
                                                                    chatMessage.msgToOrFromJid =
                                                                        groupJid
                                                                    chatMessage.setConversationId(
                                                                        AppUtils.formatPairNames(
                                                                            loggedInUserJid,
                                                                            groupJid
                                                                        )
                                                                    )
                                                                    chatMessage.text = "You left"
                                                                } else {
                                                                    // In the other branch, a chat-type stanza is moved
                                                                    // to the group in the same way. Its text becomes the
                                                                    // cut from address followed by " removed you", and
                                                                    // it gets a one-entry participant map from
                                                                    // AppUtils.getUsername of the from address to the
                                                                    // stored display name, so the resolution that
                                                                    // follows can replace that address with the name.
                                                                    if (message.type == Message.Type.chat) {
                                                                        val groupJid =
                                                                            AppUtils.getBeforeSlash(
                                                                                body.trim { it <= ' ' })
                                                                        chatMessage.setGroupName(
                                                                            receiverName
                                                                        )
                                                                        chatMessage.msgToOrFromJid =
                                                                            groupJid
                                                                        chatMessage.setConversationId(
                                                                            AppUtils.formatPairNames(
                                                                                loggedInUserJid,
                                                                                groupJid
                                                                            )
                                                                        )
                                                                        chatMessage.text =
                                                                            AppUtils.getBeforeSlash(
                                                                                jid
                                                                            ) + " removed you"
                                                                        chatMessage.participantsMapStr =
                                                                            AppUtils.getUsername(
                                                                                jid
                                                                            ) + ":" + chatMessage.msgToOrFromUserName
                                                                    }
                                                                    // Runs for chat and non-chat stanzas alike in this
                                                                    // branch; for a groupchat stanza it works on the raw
                                                                    // body and on the participant map from the info
                                                                    // extension.
                                                                    chatMessage.text =
                                                                        resolveParticipantNames(
                                                                            chatMessage.messageTypeEnum,
                                                                            domainName,
                                                                            loggedInUserJid,
                                                                            chatMessage.text,
                                                                            chatMessage.participantsMapStr
                                                                        )
                                                                }
                                                            }

                                                            // Ordinal 19 is also forced to the group chat type,
                                                            // and its text is name-resolved without any
                                                            // URL-decoding.
                                                            19 -> {
                                                                chatMessage.setChatType(
                                                                    ChatType.GROUP.`val`
                                                                )
                                                                chatMessage.text =
                                                                    resolveParticipantNames(
                                                                        chatMessage.messageTypeEnum,
                                                                        domainName,
                                                                        loggedInUserJid,
                                                                        chatMessage.text,
                                                                        chatMessage.participantsMapStr
                                                                    )
                                                            }

                                                            // Ordinal 21 ignores the info extension's
                                                            // participant map and builds a one-entry map from
                                                            // the sender alone. It also decodes the text before
                                                            // resolving names, the reverse of the order used for
                                                            // the other notification ordinals.
                                                            21 -> {
                                                                val senderMapStr =
                                                                    AppUtils.getUsername(
                                                                        chatMessage.msgSentByUserJid
                                                                    ) + ":" + chatMessage.msgToOrFromUserName
                                                                chatMessage.text =
                                                                    resolveParticipantNames(
                                                                        chatMessage.messageTypeEnum,
                                                                        domainName,
                                                                        loggedInUserJid,
                                                                        AppUtils.urlDecode(chatMessage.text),
                                                                        senderMapStr
                                                                    )
                                                            }

                                                            // Task messages need a complete task payload. The
                                                            // task is stamped with the message's sent time, the
                                                            // body is decoded, and the history label names
                                                            // either the current user or the assignee.
                                                            26 -> {
                                                                val taskExt = message.getExtension(
                                                                    "urn:xmpp:tdmV2"
                                                                )
                                                                if (taskExt is TaskMessageExtension) {
                                                                    if (!isTaskDataComplete(taskExt.messageTask)) return null
                                                                    taskExt.messageTask.chatMessageTimestamp =
                                                                        infoExt.sentTimeMillis
                                                                    chatMessage.setExtensionMessage(
                                                                        taskExt.messageTask
                                                                    )
                                                                    chatMessage.text =
                                                                        AppUtils.urlDecode(body)
                                                                    // The assignee is compared with
                                                                    // UserConfigManager.jid, not with the
                                                                    // loggedInUserJid parameter.
                                                                    val label =
                                                                        if (taskExt.messageTask.assigneeJid == UserConfigManager.jid) ApplicationLoader.appContext.getString(
                                                                            R.string.assigned_task_to_you
                                                                        ) else ApplicationLoader.appContext.getString(
                                                                            R.string.assigned_task_to_assignee,
                                                                            taskExt.messageTask.assigneeName
                                                                        )
                                                                    chatMessage.setChatHistoryLabel(
                                                                        label
                                                                    )
                                                                } else return null
                                                            }

                                                            else -> {
                                                                // Any ordinal not listed above, or a null message
                                                                // type, is logged and the stanza is dropped.
                                                                Logger.error(
                                                                    "ChatMessageParser", "Message type " + infoExt.messageTypeValue
                                                                            + " is not handled"
                                                                )
                                                                return null
                                                            }
                                                        }

                                                        // Group notifications get a chat history label key
                                                        if (AppUtils.isAttachmentType(
                                                                chatMessage.messageTypeEnum
                                                            )
                                                        ) {
                                                            // A label is a key followed by its arguments, all
                                                            // joined by the literal separator "--$info$--".
                                                            // username is the stored display name, and whether
                                                            // it equals UserConfigManager.nickname decides
                                                            // between the you_ and someone_ keys. Example:
                                                            // ordinal 16 by "Ann" for group "Team" gives
                                                            // "someone_created_group--$info$--Ann--$info$--Team".
                                                            val username =
                                                                chatMessage.msgToOrFromUserName
                                                            val builder = StringBuilder()
                                                            val chatHistoryLabel =
                                                                when (chatMessage.messageTypeEnum.ordinal) {
                                                                    16 -> if (username == UserConfigManager.nickname) builder.append(
                                                                        "you_created_group"
                                                                    ).append("--\$info\$--").append(
                                                                        chatMessage.groupName
                                                                    ).toString() else builder.append(
                                                                        "someone_created_group"
                                                                    ).append("--\$info\$--").append(
                                                                        username
                                                                    ).append("--\$info\$--").append(
                                                                        chatMessage.groupName
                                                                    ).toString()

                                                                    // Member names come from AppUtils.formatMemberNames
                                                                    // over the participant map, with the actor's name
                                                                    // passed along. The you_ key carries only the names,
                                                                    // while the someone_ key carries the actor and then
                                                                    // the names.
                                                                    17 -> if (username == UserConfigManager.nickname) builder.append(
                                                                        "you_added_members"
                                                                    ).append("--\$info\$--").append(
                                                                        AppUtils.formatMemberNames(
                                                                            chatMessage.participantsMapStr,
                                                                            username
                                                                        )
                                                                    ).toString() else builder.append(
                                                                        "someone_added_members"
                                                                    ).append("--\$info\$--").append(
                                                                        username
                                                                    ).append("--\$info\$--").append(
                                                                        AppUtils.formatMemberNames(
                                                                            chatMessage.participantsMapStr,
                                                                            username
                                                                        )
                                                                    ).toString()

                                                                    // Ordinal 18 picks its key from the text set
                                                                    // earlier: "You left" and "removed you" are tested
                                                                    // first, and only after that the actor comparison.
                                                                    18 -> if (chatMessage.text.contains(
                                                                            "You left"
                                                                        )
                                                                    ) builder.append("you_left")
                                                                        .toString() else if (chatMessage.text.contains(
                                                                            "removed you"
                                                                        )
                                                                    ) builder.append(
                                                                        "someone_removed_you"
                                                                    ).append("--\$info\$--").append(
                                                                        username
                                                                    ).toString() else if (username == UserConfigManager.nickname) builder.append(
                                                                        "you_removed_members"
                                                                    ).append("--\$info\$--").append(
                                                                        AppUtils.formatMemberNames(
                                                                            chatMessage.participantsMapStr,
                                                                            username
                                                                        )
                                                                    ).toString() else builder.append(
                                                                        "someone_removed_someone"
                                                                    ).append("--\$info\$--").append(
                                                                        username
                                                                    ).append("--\$info\$--").append(
                                                                        AppUtils.formatMemberNames(
                                                                            chatMessage.participantsMapStr,
                                                                            username
                                                                        )
                                                                    ).toString()

                                                                    19 -> if (username == UserConfigManager.nickname) builder.append(
                                                                        "you_left"
                                                                    ).toString() else builder.append(
                                                                        "member_left"
                                                                    ).append("--\$info\$--").append(
                                                                        username
                                                                    ).toString()

                                                                    // Ordinal 20 compares the formatted member names,
                                                                    // not the actor, with the nickname, so
                                                                    // "you_are_admin" appears only when the formatted
                                                                    // result equals the nickname exactly.
                                                                    20 -> {
                                                                        val formattedNames =
                                                                            AppUtils.formatMemberNames(
                                                                                chatMessage.participantsMapStr,
                                                                                username
                                                                            )
                                                                        if (formattedNames == UserConfigManager.nickname) builder.append(
                                                                            "you_are_admin"
                                                                        ).toString() else builder.append(
                                                                            "someone_is_admin"
                                                                        ).append("--\$info\$--").append(
                                                                            formattedNames
                                                                        ).toString()
                                                                    }

                                                                    21 -> {
                                                                        val isByme =
                                                                            username == UserConfigManager.nickname
                                                                        // Ordinal 21 branches on messageSubType: 3 carries
                                                                        // newValue, 1 carries no value, 2 carries oldValue
                                                                        // and then newValue, and any other subtype falls
                                                                        // back to "goals_updated". Example: subtype 2 by the
                                                                        // current user from "A" to "B" gives
                                                                        // "you_updated_name--$info$--A--$info$--B".
                                                                        if (chatMessage.messageSubType == 3) if (isByme) builder.append(
                                                                            "you_updated_objective"
                                                                        ).append(
                                                                            "--\$info\$--"
                                                                        ).append(
                                                                            chatMessage.newValue
                                                                        ).toString() else builder.append(
                                                                            "someone_updated_objective"
                                                                        ).append("--\$info\$--").append(
                                                                            username
                                                                        ).append("--\$info\$--").append(
                                                                            chatMessage.newValue
                                                                        ).toString() else if (chatMessage.messageSubType == 1) if (isByme) builder.append(
                                                                            "you_updated_icon"
                                                                        ).toString() else builder.append(
                                                                            "someone_updated_icon"
                                                                        ).append("--\$info\$--").append(
                                                                            username
                                                                        ).toString() else if (chatMessage.messageSubType == 2) if (isByme) builder.append(
                                                                            "you_updated_name"
                                                                        ).append("--\$info\$--").append(
                                                                            chatMessage.oldValue
                                                                        ).append("--\$info\$--").append(
                                                                            chatMessage.newValue
                                                                        ).toString() else builder.append(
                                                                            "someone_updated_name"
                                                                        ).append("--\$info\$--").append(
                                                                            username
                                                                        ).append("--\$info\$--").append(
                                                                            chatMessage.oldValue
                                                                        ).append("--\$info\$--").append(
                                                                            chatMessage.newValue
                                                                        ).toString() else builder.append(
                                                                            "goals_updated"
                                                                        ).toString()
                                                                    }

                                                                    // Ordinals 22 and 31 use fixed keys with no
                                                                    // arguments, whoever made the change.
                                                                    22 -> builder.append(
                                                                        "goals_updated"
                                                                    ).toString()
                                                                    // Moderator changes follow the ordinal 17 pattern,
                                                                    // with the same argument order for the you_ and
                                                                    // someone_ keys.
                                                                    29 -> if (username == UserConfigManager.nickname) builder.append(
                                                                        "you_are_moderator_now"
                                                                    ).append("--\$info\$--").append(
                                                                        AppUtils.formatMemberNames(
                                                                            chatMessage.participantsMapStr,
                                                                            username
                                                                        )
                                                                    ).toString() else builder.append(
                                                                        "someone_is_moderator_now"
                                                                    ).append("--\$info\$--").append(
                                                                        username
                                                                    ).append("--\$info\$--").append(
                                                                        AppUtils.formatMemberNames(
                                                                            chatMessage.participantsMapStr,
                                                                            username
                                                                        )
                                                                    ).toString()

                                                                    30 -> if (username == UserConfigManager.nickname) builder.append(
                                                                        "you_are_not_moderator_now"
                                                                    ).append("--\$info\$--").append(
                                                                        AppUtils.formatMemberNames(
                                                                            chatMessage.participantsMapStr,
                                                                            username
                                                                        )
                                                                    ).toString() else builder.append(
                                                                        "someone_is_not_moderator_now"
                                                                    ).append("--\$info\$--").append(
                                                                        username
                                                                    ).append("--\$info\$--").append(
                                                                        AppUtils.formatMemberNames(
                                                                            chatMessage.participantsMapStr,
                                                                            username
                                                                        )
                                                                    ).toString()

                                                                    31 -> builder.append(
                                                                        "no_moderator_in_this_group"
                                                                    ).toString()
                                                                    else -> ""
                                                                }
                                                            chatMessage.setChatHistoryLabel(
                                                                chatHistoryLabel
                                                            )
                                                        }
                                                        // Reached only after every check above has passed;
                                                        // each failed check falls through to the final
                                                        // return null.
                                                        return chatMessage
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }
}

/**
 * Reads the pulled XML into FetchedMessage records in document order. A message element is parsed
 * into a stanza by Smack's PacketParserUtils, the flag elements that follow fill that record, and
 * the closing message_object tag appends the record to the result. Null or empty input yields an
 * empty list.
 */
fun parseFetchedMessages(xml: String?): ArrayList<FetchedMessage> {
    val messages = ArrayList<FetchedMessage>()
    if (xml.isNullOrEmpty()) {
        return messages
    }
    val parser = Xml.newPullParser()
    val bytesIS = ByteArrayInputStream(xml.toByteArray())
    bytesIS.use {
        // Namespace processing must be switched on before parsing starts, so that extension
        // elements are matched by their namespace when the stanza is parsed.
        parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true)
        // A null encoding leaves detection to the parser; toByteArray above encodes the string as
        // UTF-8.
        parser.setInput(it, null)
        parser.nextTag()
    }

    var eventType = parser.eventType
    var currentFetchedMessage: FetchedMessage? = null
    // A single forward pass: each START_TAG case reads its own content and leaves the parser on a
    // later event, and next() advances from wherever that is.
    while (eventType != XmlPullParser.END_DOCUMENT) {
        val name: String?
        when (eventType) {
            XmlPullParser.START_TAG -> {
                name = parser.name
                when (name) {
                    "message" -> try {
                        // A fresh record is created for each message element. If Smack fails to
                        // parse it, the record is cleared, so that entry's flag elements and its
                        // closing message_object are ignored.
                        currentFetchedMessage = FetchedMessage()
                        currentFetchedMessage.packet = PacketParserUtils.parseMessage(parser)
                    } catch (e: Exception) {
                        Logger.error("ChatMessageParser", "PacketParserUtils error: " + e.message)
                        currentFetchedMessage = null
                    }
                    // Server status 1 and 2 map to local statuses 5 and 9, anything else to 2
                    "message_status" -> if (currentFetchedMessage != null) {
                        // An empty or non-numeric status falls back to SENT, as does any number
                        // other than 1 or 2; nextText leaves the parser on the element's end tag.
                        val textStatus = parser.nextText()
                        if (TextUtils.isEmpty(textStatus) || !TextUtils.isDigitsOnly(textStatus)) {
                            currentFetchedMessage.messageStatus = MessageStatus.SENT.getVal()
                        } else {
                            when (textStatus.toInt()) {
                                1 -> currentFetchedMessage.messageStatus = MessageStatus.DELIVERED.getVal()
                                2 -> currentFetchedMessage.messageStatus = MessageStatus.READ.getVal()
                                else -> currentFetchedMessage.messageStatus = MessageStatus.SENT.getVal()
                            }
                        }
                    }
                    "is_tagged" -> if (currentFetchedMessage != null) {
                        val textStatus = parser.nextText()
                        // Each flag is true only for text that is all digits and equals 1, e.g.
                        // "1" or "01" give true, while "true" or "" give false.
                        currentFetchedMessage.tagged = !TextUtils.isEmpty(textStatus) &&
                                TextUtils.isDigitsOnly(textStatus) && textStatus.toInt() == 1
                    }
                    "de" -> if (currentFetchedMessage != null) {
                        val textStatus = parser.nextText()
                        currentFetchedMessage.deleteForEveryOne = !TextUtils.isEmpty(textStatus) &&
                                TextUtils.isDigitsOnly(textStatus) && textStatus.toInt() == 1
                    }
                    "is_submtted" -> if (currentFetchedMessage != null) {
                        val textStatus = parser.nextText()
                        currentFetchedMessage.pollSubmitted = !TextUtils.isEmpty(textStatus) &&
                                TextUtils.isDigitsOnly(textStatus) && textStatus.toInt() == 1
                    }
                    "ab" -> if (currentFetchedMessage != null) {
                        val textStatus = parser.nextText()
                        currentFetchedMessage.isMarkedAbuse = !TextUtils.isEmpty(textStatus) &&
                                TextUtils.isDigitsOnly(textStatus) && textStatus.toInt() == 1
                    }
                }
            }

            XmlPullParser.END_TAG -> {
                name = parser.name
                // The record is emitted when its wrapping message_object element closes, so any
                // flag elements that follow the message inside that wrapper have already been
                // applied.
                if (name == "message_object" && currentFetchedMessage != null) {
                    messages.add(currentFetchedMessage)
                }
            }
        }
        eventType = parser.next()
    }
    return messages
}
