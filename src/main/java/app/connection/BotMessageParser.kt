/*
 * Turns chat stanzas from a bot into BotMessage entities that the chat screens can show.
 * parseXmlMessages pulls message elements out of an XML string with a pull parser and drops
 * repeated stanza ids. It hands each remaining stanza to parseMessage, which checks for the info
 * extension and a JSON body, skips stanzas whose from and to JIDs match, and then calls
 * parseBotJson. parseBotJson handles three body shapes: a message from the local user's JID, a
 * genericRequest holding a text array of design items, and a uiMessages array. For each item it
 * builds one BotMessage with a derived stanza id and timestamp, fills typed lists into the design
 * through the shared Gson instance, may write media files to disk, and works out a chat history
 * label.
 */
package app.connection

import android.Manifest
import android.text.TextUtils
import android.util.Base64
import android.util.Xml
import app.config.UserConfigManager
import app.util.AppUtils
import app.util.FilePaths
import app.util.Logger
import app.xmpp.extension.InfoExtension
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoColoredSubtitle
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoCricketDetailedScore
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoCricketScore
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoEmpReferral
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoEmpRefStatus
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoFeedback
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoJobListItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoJobScore
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoLeaveApplication
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoNotification
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoPendingTaskNotificationItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoQiloItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoStoryLine
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoText_Design
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoZohoItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMOTDListItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMOTDQuoteItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoOutlookMeetingAction
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoOutlookMeetingMember
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoUIMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoUIMessageTypeEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JWish
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.DraravoDynamicCardsTypeEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.DraravoSentFileTypeEnum
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.util.PacketParserUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Holds no mutable state of its own. The only shared member is the Gson instance, which every
 * parse path reuses for both directions of JSON conversion.
 */
object BotMessageParser {

    /**
     * JvmField exposes gson to Java callers as a plain static field, with no getter.
     */
    @JvmField
    val gson = Gson()

    /**
     * Converts the loosely typed maps in genericArray into DraravoCricketScore objects by
     * serializing them back to JSON and decoding that with a TypeToken. A null or empty array
     * leaves the list unset. A decoding failure is logged, and the list also stays unset in that
     * case.
     */
    fun parseCricketScores(design: DraravoText_Design) {
        val genericArray = design.genericArray
        if (!genericArray.isNullOrEmpty()) {
            try {
                design.setDraravoCricketScoreList(gson.fromJson(gson.toJson(genericArray), object : TypeToken<ArrayList<DraravoCricketScore>>() {}.type))
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }

    /**
     * Returns the value URL-decoded through AppUtils.urlDecode when the key is present, and null
     * when it is absent. Callers use the null to fall back to defaults with ?: or to skip a step
     * with ?.let.
     */
    fun JSONObject.getOptionalString(key: String): String? {
        if (has(key)) {
            return AppUtils.urlDecode(getString(key))
        }
        return null
    }

    /**
     * Returns null when the stanza has no InfoExtension, has no body, has a body that is not JSON,
     * or has matching from and to JIDs. Otherwise it passes the body and the extension's names and
     * send time on to parseBotJson.
     */
    @Throws(JSONException::class)
    fun parseMessage(message: Message): ArrayList<BotMessage>? {
        // The extension is looked up by the "urn:xmpp:info" namespace and used only if it is an
        // InfoExtension instance. Any other element type under that namespace is treated the same
        // as a missing extension.
        val extension: ExtensionElement? = message.getExtension("urn:xmpp:info")
        var infoExtension: InfoExtension? = null

        if (extension is InfoExtension)
            infoExtension = extension

        if (infoExtension != null) {
            val body = message.body
            if (null != body) {

                // The body is parsed only to test it, and the result is discarded. Gson's parser
                // also accepts arrays and bare values, so a body that passes here can still make
                // JSONObject(json) in parseBotJson throw the JSONException that this method
                // declares.
                var validJson = true
                try {
                    JsonParser().parse(body)
                } catch (e: Exception) {
                    validJson = false
                }

                if (!validJson) {
                    return null
                }

                val toJidExact = AppUtils.getBeforeSlash(message.to.asUnescapedString())
                val fromJidExact = AppUtils.getBeforeSlash(message.from.asUnescapedString())

                // Both JIDs have been passed through AppUtils.getBeforeSlash before they are
                // compared. When they match, the stanza yields no bot messages at all.
                val sentByMe = toJidExact == fromJidExact
                if(sentByMe) {
                    return null
                }

                val senderName = infoExtension.senderName
                val receiverName = infoExtension.receiverName

                // This send time becomes baseTimeStamp in parseBotJson, where per-item offsets are
                // added to it.
                val sentTimeMillis = infoExtension.sentTimeMillis

                // The stanza id becomes the prefix for every derived item id, for example
                // "abc_draravo_0".
                return parseBotJson(body, sentTimeMillis, message.stanzaId, fromJidExact, toJidExact, senderName, receiverName)
            }

        }
        return null
    }

    /**
     * Picks a branch from the body and returns the messages built from it. It returns null only
     * when a genericRequest has no usable text array. A body that matches no branch, or a
     * uiMessages body without valid entries, gives an empty list. The feedback argument is used
     * only in the genericRequest branch.
     */
    fun parseBotJson(json: String, baseTimeStamp: Long, stanzaId:String, fromJidExact: String, toJidExact: String, senderName: String, receiverName: String, feedback: DraravoFeedback? = null): ArrayList<BotMessage>? {

        val messages = ArrayList<BotMessage>()

        // The local JID is read once. It decides the branch by comparison with fromJidExact, and
        // it becomes the receiver of every received item.
        val JID = UserConfigManager.jid

        // The branch order matters. A body from the local JID takes the sent path even if it
        // contains "genericRequest". The later branches are chosen by substring tests on the raw
        // text, so a key that appears anywhere, even nested or inside a string value, selects the
        // branch. The has checks on the parsed object then decide what is actually read.
        if (fromJidExact == JID) {
            // Sent from my device
            val sentMessageJSon = JSONObject(json)
            // A sent body without a "text" key is shown as "-".
            val label = sentMessageJSon.getOptionalString("text") ?: "-"

            val labelForChatHistory = label

            val pairName = AppUtils.formatPairNames(JID, toJidExact)

            val sentOrReceived = SentOrReceived.SENT.`val`

            val message = BotMessage(sentOrReceived, JID, toJidExact, pairName).apply {
                this.stanzaId = stanzaId

                this.setSenderName(senderName)
                this.setReceiverName(receiverName)

                timeStamp = baseTimeStamp
                // The value 9 goes with every sent message in this file, here and in USER_QUERY.
                // Received items use 2.
                messageStatus = 9
                this.sentOrReceived = sentOrReceived
                designType = "SENT"

            }

            // These checks run in order, and each later match overwrites designType. A body with
            // both fdbkReply and moodImageCode ends as SENT_MOOD, with the mood code in
            // submittedFormStr. A fileType key then replaces designType again but keeps
            // submittedFormStr.
            sentMessageJSon.getOptionalString("fdbkReply")?.let {
                message.submittedFormStr = it
                message.designType = "SENT_FEEDBACK"
            }

            sentMessageJSon.getOptionalString("moodImageCode")?.let {
                message.submittedFormStr = it
                message.designType = "SENT_MOOD"
            }

            sentMessageJSon.getOptionalString("fileType")?.let {
                // toInt throws NumberFormatException for a non-numeric value, and it is not caught
                // here. A number that valueFrom does not map falls back to DOC, so only the PDF
                // code gives SENT_PDF.
                val fileType = DraravoSentFileTypeEnum.valueFrom(it.toInt()) ?: DraravoSentFileTypeEnum.DOC

                if (fileType == DraravoSentFileTypeEnum.PDF) {
                    message.designType = "SENT_PDF"
                } else {
                    message.designType = "SENT_DOC"
                }

                // Every sent file is marked downloaded, whatever its type.
                message.setIsFileDownloaded(true)
            }

            message.labelForChatHistory = labelForChatHistory

            messages.add(message)

        } else if (json.contains("\"genericRequest\"")) {

            val rootJson = JSONObject(json)

            // If its a genericRequest
            var textArray:JSONArray? = null

            // Any exception while reading the text array makes it null, for example when
            // genericRequest is not an object or text is not an array. An empty array also becomes
            // null. Both cases make the method return null rather than an empty list.
            try {
                if (rootJson.has("genericRequest")) {

                    val genericRequestJson = rootJson.getJSONObject("genericRequest")

                    if (genericRequestJson.has("text")) {

                        textArray = genericRequestJson.getJSONArray("text")

                        // If array is empty, ignore that
                        if (textArray.length() == 0) {
                            textArray = null
                        }
                    }
                }
            } catch (e: Exception) {
                textArray = null
            }

            if (textArray == null) {
                return null
            }

            // Received items pair the local JID with the sender, which is the reverse of the sent
            // branch's use of toJidExact.
            val pairName = AppUtils.formatPairNames(JID, fromJidExact)

            // These four top-level values are copied into every design item of this reply. Keys
            // that are absent give null.
            val replayDataId = rootJson.getOptionalString("replayDataId")
            val ssoToken = rootJson.getOptionalString("ssoToken")
            val formName = rootJson.getOptionalString("formName")
            val surveyId = rootJson.getOptionalString("surveyId")

            var notification: DraravoNotification? = null

            // The notification is parsed once and shared by all items of this reply. A missing or
            // malformed notification leaves it null without failing the parse.
            try {
                if (rootJson.has("genericRequest")) {

                    val genericRequestJson = rootJson.getJSONObject("genericRequest")

                    if (genericRequestJson.has("notification")) {
                        val notificationJson = genericRequestJson.getJSONObject("notification")

                        notification = gson.fromJson<DraravoNotification>(notificationJson.toString(), DraravoNotification::class.java)

                    }
                }

            } catch (e: Exception) {
                notification = null
            }

            // This label carries over between loop passes, because each item's final label becomes
            // the fallback for the next. For example, with items [LEAVEINFO, CRICKET], LEAVEINFO
            // sets "Leave History", and CRICKET, which falls to the else case, also gets "Leave
            // History".
            var labelForChatHistory = ""

            for (i in 0 until textArray.length()) {

                val textItem = textArray.getJSONObject(i) ?: continue

                val sentOrReceived = SentOrReceived.RECEIVED.`val`

                val message = BotMessage(sentOrReceived, fromJidExact, JID, pairName).apply {
                    // Each item gets its own stanza id suffix and a timestamp offset by its index.
                    // This keeps ids distinct within one bot reply and sorts items in array order,
                    // e.g. baseTimeStamp + 0, baseTimeStamp + 1, baseTimeStamp + 2.
                    this.stanzaId = stanzaId + "_draravo_" + i

                    this.setSenderName(senderName)
                    this.setReceiverName(receiverName)

                    timeStamp = baseTimeStamp + i
                    messageStatus = 2
                    this.sentOrReceived = sentOrReceived
                    botJson = json
                    this.notification = notification
                }

                // When design is missing or is not an object, the item is added with no
                // designObject, designType or history label. It also leaves labelForChatHistory
                // unchanged for the next item.
                val designJson:JSONObject? = try {
                    if (textItem.has("design")) {
                        textItem.getJSONObject("design")
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    // Ignore
                    null
                }

                if (designJson == null) {
                    messages.add(message)
                    continue
                }

                // The type must be present, because the !! throws NullPointerException otherwise.
                // Upper-casing with Locale.US keeps the matching independent of the device locale.
                // Writing the value back means the design serialized into designJson carries the
                // normalized type.
                val design = gson.fromJson<DraravoText_Design>(designJson.toString(), DraravoText_Design::class.java)

                design.setSurveyId(surveyId)
                design.setReplayDataId(replayDataId)
                design.setSsoToken(ssoToken)
                design.setFormName(formName)

                val designType = design.type!!.toUpperCase(Locale.US)
                design.type = designType

                message.designObject = design
                message.designType = designType

                Logger.debug("BotMessageParser", "type = $designType")

                // Types not listed here keep only the Gson-decoded design. The branches that read
                // genericArray expect its first element to be an object, and a missing key or an
                // empty array makes the getJSONArray or getJSONObject calls throw JSONException
                // out of this method.
                when (designType) {
                    "OUTLOOK" -> {
                        val genericArrayJson = designJson.getJSONArray("genericArray")
                        if (null != genericArrayJson) {
                            // Only the UPCOMING_MEETING subtype reads the member and action lists,
                            // and both are read from the first element of genericArray. Other
                            // OUTLOOK subtypes keep the plain design.
                            if (design.subType == "UPCOMING_MEETING") {
                                val genericObject = genericArrayJson.getJSONObject(0)
                                if (genericObject.has("membs")) {
                                    val jsonArray = genericObject.getJSONArray("membs")
                                    val type = object : TypeToken<ArrayList<DraravoOutlookMeetingMember>>() {

                                    }.type
                                    design.setMeetingMembers(gson.fromJson(jsonArray.toString(), type))
                                }
                                if (genericObject.has("metgActs")) {
                                    val jsonArray = genericObject.getJSONArray("metgActs")
                                    val type = object : TypeToken<ArrayList<DraravoOutlookMeetingAction>>() {

                                    }.type
                                    design.setMeetingActions(gson.fromJson(jsonArray.toString(), type))
                                }
                            }
                        }
                    }
                    "LEAVEINFO" -> {
                        // LEAVEINFO changes only the label. Because LEAVEINFO is not listed in the
                        // label switch below, this text reaches the message through the else case.
                        labelForChatHistory = "Leave History"
                    }
                    "MOTD" -> {
                        val genericArrayJson = designJson.getJSONArray("genericArray")
                        if (null != genericArrayJson) {
                            val genericObject = genericArrayJson.getJSONObject(0)
                            // The MOTD list and quote items both come from the first element.
                            // Either key may be absent, and its setter is then skipped.
                            if (genericObject.has("list")) {
                                val jsonArray = genericObject.getJSONArray("list")
                                val type = object : TypeToken<ArrayList<DraravoMOTDListItem>>() {

                                }.type
                                design.setMotdList(gson.fromJson(jsonArray.toString(), type))
                            }
                            if (genericObject.has("quote")) {
                                val jsonArray = genericObject.getJSONArray("quote")
                                val type = object : TypeToken<ArrayList<DraravoMOTDQuoteItem>>() {

                                }.type
                                design.setMotdQuoteItems(gson.fromJson(jsonArray.toString(), type))
                            }
                        }
                    }
                    "CRICKET" -> {
                        parseCricketScores(design)
                    }
                    "SL" -> {
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // in either case storyLine stays unset.
                        val slObjectJson: JSONObject? = if (designJson.isNull("slObject")) {
                            null
                        } else {
                            designJson.getJSONObject("slObject")
                        }

                        if (null != slObjectJson) {
                            val type = object : TypeToken<DraravoStoryLine>() {

                            }.type
                            val storyLine = gson.fromJson<DraravoStoryLine>(slObjectJson.toString(), type)
                            design.storyLine = storyLine
                        }
                    }
                    "FORM" -> {
                        val subType = design.subType

                        // Only the apply_leave subtype whose first element has leaveTypes is
                        // decoded, as one DraravoLeaveApplication. setupLeaveTypesWithHint runs on
                        // it before the design stores it.
                        if (null != subType && subType == "apply_leave" && !designJson.isNull("genericArray")) {
                            val genericObject = designJson.getJSONArray("genericArray")
                                    .getJSONObject(0)

                            if (null != genericObject &&
                                    genericObject.has("leaveTypes")) {

                                val type = object : TypeToken<DraravoLeaveApplication>() {

                                }.type
                                val leaveApplication = gson.fromJson<DraravoLeaveApplication>(genericObject.toString(), type)
                                leaveApplication.setupLeaveTypesWithHint()

                                design.setLeaveApplication(leaveApplication)
                            }
                        }
                    }
                    "HORIZONTAL_CARDS" -> {

                        if (!designJson.isNull("genericArray")) {
                            val genericArrayJson = designJson.getJSONArray("genericArray")
                            // The whole genericArray, not just its first element, is decoded into
                            // the Zoho list. The first-element check requires at least one object
                            // to be present.
                            if (null != genericArrayJson.getJSONObject(0)) {

                                val type = object : TypeToken<ArrayList<DraravoZohoItem>>() {

                                }.type
                                design.setDraravoZohoList(gson.fromJson(genericArrayJson.toString(), type))
                            }
                        }
                    }
                    "PENDING_TASK" -> {

                        val genericArrayJson = designJson.getJSONArray("genericArray")

                        if (null != genericArrayJson) {
                            val genericObject = genericArrayJson
                                    .getJSONObject(0)
                            // The pending task list is read from the taskList key of the first
                            // element only.
                            if (genericObject.has("taskList")) {
                                val jsonArray = genericObject.getJSONArray("taskList")
                                val type = object

                                : TypeToken<ArrayList<DraravoPendingTaskNotificationItem>>() {

                            }.type
                                design.setDraravoPendingTaskNotificationList(gson.fromJson<ArrayList<DraravoPendingTaskNotificationItem?>>(jsonArray.toString(), type))
                            }
                        }
                    }
                    "TABLE" -> {
                        // Only the QILO subtype is handled. Its label falls back to the type name,
                        // so a table with no label is recorded as "TABLE". It then reaches the
                        // message through the else case of the label switch.
                        if (design.subType == "QILO") {
                            val label = design.label
                            labelForChatHistory = label ?: designType
                            parseQiloList(design, designJson)
                        }

                    }
                    "SUGGESTIONS" -> {
                        if (!designJson.isNull("genericArray")) {
                            val genericJson = designJson.getJSONArray("genericArray")
                                    .getJSONObject(0)
                            if (null != genericJson) {
                                if (genericJson.has("suggestions")) {
                                    val suggestionString = genericJson.getString("suggestions")
                                    // The string is split on commas, and empty trailing pieces are
                                    // dropped. For example, "Yes,No," gives [Yes, No], while
                                    // "Yes,,No" keeps an empty middle entry and "Yes, No" keeps
                                    // the leading space in " No".
                                    val list = suggestionString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    design.setSuggestions(ArrayList<String?>(listOf(*list)))
                                }
                            }
                        }
                    }
                    "NO_STORE_SUGGESTION" -> {
                        addNoStoreSuggestionIn(design)
                    }
                    "USER_QUERY" -> {
                        // The query was typed by the user, so show it as a sent message
                        message.sentOrReceived = SentOrReceived.SENT.`val`
                        message.messageStatus = 9
                        // This line must run before senderJid is replaced. Otherwise the receiver
                        // would be set to the local JID instead of the bot's JID.
                        message.receiverJid = message.senderJid
                        message.setReceiverName(message.senderName)
                        message.senderJid = UserConfigManager.jid
                        message.setSenderName(UserConfigManager.userName)
                        // designObject was set just above, so the label comes from this item's own
                        // design.
                        message.labelForChatHistory = message.designObject.label
                        // This moves the query one millisecond earlier. For the first item that is
                        // baseTimeStamp - 1, before the rest of the batch; for item i it equals the previous
                        // item's timestamp.
                        message.timeStamp = message.timeStamp - 1L
                    }
                    "NEWS_DRARAVO" -> {
                        val genericArray = design.genericArray
                        val item = HashMap<String, Any>()
                        // An empty map is put at index 0, shifting the real entries to index 1
                        // onward. A null genericArray makes this a no-op. The change is kept
                        // because designJson is serialized only after this switch.
                        genericArray?.add(0, item)
                    }
                    "EMP_REF_STATUS" -> {
                        if (!designJson.isNull("genericArray")) {
                            val genericArrayJson = designJson.getJSONArray("genericArray")
                            if (null!= genericArrayJson.getJSONObject(0)){
                                val type = object : TypeToken<ArrayList<DraravoEmpRefStatus>>() {

                                }.type
                                design.setEmpRefStatusList(gson.fromJson(genericArrayJson.toString(), type))
                            }
                        }
                    }
                    "EMP_REF_TAGGED_JOBS" -> {
                        if (!designJson.isNull("genericArray")) {
                            val genericArrayJson = designJson.getJSONArray("genericArray")
                            if (null != genericArrayJson.getJSONObject(0)) {
                                val type = object : TypeToken<ArrayList<DraravoColoredSubtitle>>() {

                                }.type
                                // The colored subtitle list is decoded from the whole
                                // genericArray.
                                design.coloredSubtitleList = gson.fromJson(genericArrayJson.toString(), type)
                            }
                        }
                    }
                    "STOCKMARKET_STATUS", "TOP30STOCK" -> {
                        // This inserts the same leading empty entry as NEWS_DRARAVO, for both of
                        // these types.
                        val genericArray = design.genericArray
                        val item = HashMap<String, Any>()
                        genericArray?.add(0, item)
                    }
                    "EMP_REFERRAL" -> {
                        if (!designJson.isNull("genericArray")) {
                            val genericArrayJson = designJson.getJSONArray("genericArray")
                            if (genericArrayJson.getJSONObject(0) != null) {
                                val type = object : TypeToken<ArrayList<DraravoEmpReferral>>() {

                                }.type
                                val empReferralList: ArrayList<DraravoEmpReferral> = gson.fromJson(genericArrayJson.toString(), type)

                                // A referral with more than six value3 entries is marked
                                // expandable and given its first five entries. For example, eight
                                // values give isExpandable true and a short list of five. subList
                                // returns a view backed by value3, not a copy. Six or fewer values
                                // leave both fields unset.
                                empReferralList.forEach {
                                    if (it.value3.size > 6) {
                                        it.isExpandable = true
                                        it.shortListOfValue3s = it.value3.subList(0, 5)
                                    }
                                }

                                design.setEmpReferralList(empReferralList)
                            }
                        }
                    }
                    "JOBS_LIST" -> {
                        // This branch has no isNull guard, so a missing genericArray throws
                        // JSONException out of parseBotJson.
                        val genericArrayJson = designJson.getJSONArray("genericArray")

                        if (null != genericArrayJson.getJSONObject(0)) {
                            val type = object : TypeToken<ArrayList<DraravoJobListItem>>() {

                            }.type
                            design.setDraravoJobList(gson.fromJson(genericArrayJson.toString(), type))
                        }
                    }
                    "JOB_SCORE" -> {
                        val genericArrayJson = designJson.getJSONArray("genericArray")

                        if (null != genericArrayJson) {
                            if (null != genericArrayJson.getJSONObject(0)) {
                                val type = object : TypeToken<ArrayList<DraravoJobScore>>() {

                                }.type
                                design.setDraravoJobScoreList(gson.fromJson(genericArrayJson.toString(), type))
                            }
                        }
                    }
                    "MATCH_SPECIFIC" -> {
                        val genericArray = design.genericArray
                        // A null or empty genericArray leaves the detailed score unset.
                        if (!genericArray.isNullOrEmpty()) {
                            try {
                                // The JSONArray collection constructor wraps each map as a
                                // JSONObject, so getJSONObject(0) returns the first item as an
                                // object. Only that item is decoded, and any failure is logged.
                                val jsonArray = JSONArray(genericArray)
                                if (jsonArray.length() > 0) {
                                    val jsonObject = jsonArray.getJSONObject(0)
                                    val type = object : TypeToken<DraravoCricketDetailedScore>() {}.type
                                    design.setDraravoCricketDetailedScore(gson.fromJson(jsonObject.toString(), type))
                                }
                            } catch (e: Exception) {
                                Logger.logException(e)
                            }
                        }
                    }
                    "JOINING_ANNIVERSARY", "BIRTHDAY_WISH" -> {
                        val fileNameAndExists: Pair<String, Boolean>? = try {
                            // A null or empty genericArray throws here, and the catch turns that
                            // into no file name. Note that toString turns a missing key into the
                            // text "null", not into a null value.
                            val imageName = design.genericArray!![0]["imageName"].toString()
                            val wishURL = design.genericArray!![0]["wishURL"].toString()
                            // The name is imageName plus everything from the last dot in wishURL,
                            // e.g. "w1" and "img.jpg" give "w1.jpg". A URL with no dot makes
                            // substring(-1) throw, and the catch turns that into no file name.
                            val thumbnailFileName = imageName + wishURL.substring(wishURL.lastIndexOf("."))
                            // The built name is kept only when AppUtils.isValidUrl accepts it.
                            // Otherwise the message keeps its default file fields.
                            if (AppUtils.isValidUrl(thumbnailFileName)) {
                                var fileExists = false
                                // The existence check runs only when the storage permission is
                                // granted. Without it, fileExists stays false and the message is
                                // marked as not downloaded.
                                val hasPermission = AppUtils.hasPermission(ApplicationLoader.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                if (hasPermission) {
                                    // check if files exists
                                    val file = File(FilePaths.wishImageDirectory + File.separator + thumbnailFileName)
                                    fileExists = file.exists()
                                }
                                Pair(thumbnailFileName, fileExists)
                            } else {
                                null
                            }
                        } catch (e: Exception) {
                            null
                        }

                        fileNameAndExists?.let {
                            message.fileName = it.first
                            message.setIsFileDownloaded(it.second)
                        }
                    }
                    "TEASER", "MEDIA" -> {
                        Logger.debug("BotMessageParser", "parseMedia()")
                        val dataArr = designJson
                        // getJSONArray throws when genericArray is missing. Only the first decoded
                        // media item is kept on the design.
                        dataArr.getJSONArray("genericArray").apply {
                            Logger.debug("BotMessageParser", "genericArray is not null")
                            if (null != getJSONObject(0)) {
                                val jsonToken = object : TypeToken<List<DraravoMediaItem>>() {}.type
                                val list: List<DraravoMediaItem> = gson.fromJson(this.toString(), jsonToken)
                                Logger.debug("BotMessageParser", "list.size = ${list.size}")
                                design.draravoMedia = list[0]
                            }
                        }
                        val draravoMedia = design.draravoMedia
                        val downloadFile = if (draravoMedia != null) draravoMedia.autoDownload else false
                        // Files are written only for media flagged autoDownload that also carry
                        // inline file data. Other media keep their default download state.
                        if (null != draravoMedia && downloadFile) {
                            val fileData = draravoMedia.fileData
                            if (null != fileData) {
                                Logger.debug("TEST", "BotMessageParser: File data is present")

                                val fileNameStr = fileData.fileName
                                val byteStrData = fileData.fileByteStr
                                // The directory is created on demand. Because the result of mkdirs
                                // is not checked, existence is tested again before any write, and
                                // a failure just skips the file.
                                val directory = File(FilePaths.mediaDirectory)
                                if (!directory.exists()) {
                                    directory.mkdirs()
                                }
                                if (!directory.exists()) {
                                    Logger.debug("JORDAN", "returning false")
                                } else {
                                    // The file name must be present, because !! throws otherwise.
                                    // The name is joined under the media directory and then
                                    // checked to stay inside it.
                                    val outPutFile = File(directory, fileNameStr!!)
                                    if (!isInsideDirectory(directory, outPutFile)) {
                                        Logger.debug("BotMessageParser", "file name outside media directory")
                                    } else {
                                        val outPutFilePath = outPutFile.path
                                        var isFileOnDisk = false

                                        // An existing file with the same name is reused and not
                                        // overwritten, so delivering the same reply again writes
                                        // nothing.
                                        if (outPutFile.exists()) {
                                            // file exists no need to write to disk
                                            isFileOnDisk = true
                                        } else {
                                            // file is not written yet
                                            val decodedStringByte = Base64.decode(byteStrData, Base64.DEFAULT)
                                            // Base64.decode throws IllegalArgumentException for
                                            // malformed data, and write errors throw IOException.
                                            // Neither is caught here. The use block closes the
                                            // stream even when write fails.
                                            FileOutputStream(outPutFile.path).use { fos ->
                                                fos.write(decodedStringByte)
                                            }
                                            // Existence is checked again after writing, and only a
                                            // file found on disk marks the message as downloaded.
                                            isFileOnDisk = outPutFile.exists()
                                        }

                                        if (isFileOnDisk) {
                                            message.progressPercentage = 0
                                            message.setIsFileDownloaded(true)
                                            message.setFileStatus(FileStatus.NONE)
                                            message.downloadedFilePath = outPutFilePath
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Pick the chat history label: the design label for some types,
                // otherwise the label carried over from the previous item
                val chatHistoryLabel = if (designType.length > 0) {
                    // UPCOMING_MEETING uses its label, or "-" when it has none. SL uses its label
                    // when that is non-empty. The listed types use their label, or else their own
                    // type name, so MOTD with no label gives "MOTD". Every other type inherits
                    // labelForChatHistory, which is either set earlier in this pass or carried
                    // over from the previous item.
                    when (designType) {
                        "OUTLOOK" -> {
                            if (design.subType == "UPCOMING_MEETING") {
                                design.label ?: "-"
                            } else {
                                labelForChatHistory
                            }
                        }
                        "SL" -> {
                            if (!TextUtils.isEmpty(design.label)) {
                                design.label!!
                            } else {
                                labelForChatHistory
                            }
                        }
                        "PENDING_TASK",
                        "NO_STORE_SUGGESTION",
                        "USER_QUERY",
                        "QUESTION",
                        "MOOD_PULSE",
                        "HORIZONTAL_CARDS",
                        "MOTD",
                        "TEXT",
                        "ATTENDANCEINFO",
                        "NEARPLACES",
                        "MATCH_SPECIFIC" -> {
                            if (!design.label.isNullOrEmpty()) {
                                design.label!!
                            } else {
                                designType
                            }
                        }
                        "" -> designType
                        else -> labelForChatHistory
                    }
                } else {
                    labelForChatHistory
                }

                // The design is serialized after all type-specific changes, so the typed lists and
                // inserted entries are stored in designJson.
                message.designJson = gson.toJson(design)

                // The non-greedy pattern removes each tag separately, so "<b>Hi</b> there" becomes
                // "Hi there". A null or empty label becomes "".
                message.labelForChatHistory = if (!TextUtils.isEmpty(chatHistoryLabel)) {
                    chatHistoryLabel.replace(Regex("<.*?>"), "")
                } else {
                    ""
                }

                messages.add(message)

                // The label is stored before tag removal, so the next item's fallback may still
                // contain tags.
                labelForChatHistory = chatHistoryLabel
            }

            if (null != feedback) {
                // Check if Suggestions is already added
                val suggestionsAdded = messages.any { it.designObject?.type == "SUGGESTIONS" }

                val sentOrReceived = SentOrReceived.RECEIVED.`val`

                val message = BotMessage(sentOrReceived, fromJidExact, JID, pairName).apply {
                    // The suffix is the number of items built so far, which equals the text
                    // array's length here because every item is added. Three items give
                    // "_draravo_3", which is distinct from the item suffixes 0 to 2.
                    this.stanzaId = stanzaId + "_draravo_" + messages.size

                    this.setSenderName(senderName)
                    this.setReceiverName(receiverName)

                    messageStatus = 2
                    this.sentOrReceived = sentOrReceived
                    botJson = json
                }

                // The feedback card gets only designJson. No designObject or designType is set on
                // this message.
                val feedbackDesign = DraravoText_Design().apply {
                    this.feedback = feedback
                    type = "FEEDBACK"
                }

                message.designJson = gson.toJson(feedbackDesign)

                // The feedback card takes the last message's timestamp, and that last message is
                // pushed one millisecond later, so feedback sorts just before it. For example,
                // with baseTimeStamp = 1000 and three items, the last item is at 1002; feedback gets 1002 and
                // the last item moves to 1003.
                if(suggestionsAdded) {
                    message.timeStamp = messages.last().timeStamp
                    messages.last().apply {
                        timeStamp += 1L
                    }
                    // Insert one more message before suggestion

                    messages.add(messages.size - 1, message)

                } else {
                    // Without suggestions, feedback goes after every item. With three items it
                    // gets baseTimeStamp + 3, matching the "_draravo_3" suffix given from messages.size.
                    message.timeStamp = baseTimeStamp + messages.size
                    messages.add(message)
                }

            }

        } else if (json.contains("\"uiMessages\"")) {
            // This is a UI Message

            val rootJson = JSONObject(json)

            // The pair name is built the same way as in the genericRequest branch, from the local
            // JID and the sender.
            val pairName = AppUtils.formatPairNames(JID, fromJidExact)

            var notification: DraravoNotification? = null

            // Here the notification is read from the root object, not from inside genericRequest.
            // When it is missing or malformed, the exception is swallowed and the notification
            // stays null.
            try {
                val notificationJson = rootJson.getJSONObject("notification")

                notification = gson.fromJson<DraravoNotification>(notificationJson.toString(), DraravoNotification::class.java)
            } catch (ignored: Exception) {

            }

            // A missing, empty or undecodable uiMessages array becomes null. The method then
            // returns the empty list rather than null.
            val uiMessages:Array<DraravoUIMessage>? = try {
                if (rootJson.has("uiMessages")) {
                    val uiMessagesJson: JSONArray? = rootJson.getJSONArray("uiMessages")
                    if (null != uiMessagesJson && uiMessagesJson.length() != 0) {
                        gson.fromJson<Array<DraravoUIMessage>>(uiMessagesJson.toString(), Array<DraravoUIMessage>::class.java)
                    } else {
                        null
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }

            if (null == uiMessages) {
                Logger.error("BotMessageParser", "UIMessages hi null ha!")
                return messages
            }

            // Skipped entries still use up their index, so ids and timestamps can have gaps. For
            // example, if entry 1 is skipped, the kept entries are "_draravo_0" at base+0 and
            // "_draravo_2" at base+2.
            for (i in uiMessages.indices) {
                val uiMessage = uiMessages[i]

                // Check validity and ignore if not proper
                if (uiMessage.typeEnum == DraravoUIMessageTypeEnum.SINGLE_CARD) {
                    val views = uiMessage.views
                    // The test isEmpty() != false is also true when views is null, so both null
                    // and empty lists are skipped. The card check below works the same way.
                    if (views?.isEmpty() != false) {
                        // no views
                        continue
                    }
                }
                if (uiMessage.typeEnum == DraravoUIMessageTypeEnum.HORIZONTAL_SCROLLABLE_CARDS) {
                    val cards = uiMessage.cardsList
                    if (cards?.isEmpty() != false) {
                        // no cards
                        continue
                    }
                }

                val sentOrReceived = SentOrReceived.RECEIVED.`val`

                val message = BotMessage(sentOrReceived, fromJidExact, JID, pairName).apply {
                    this.stanzaId = stanzaId + "_draravo_" + i

                    setSenderName(senderName)
                    setReceiverName(receiverName)

                    timeStamp = baseTimeStamp + i
                    messageStatus = 2
                    this.sentOrReceived = sentOrReceived
                    botJson = json

                    this.notification = notification

                    this.uiMessageJson = gson.toJson(uiMessage)
                    this.uiMessage = uiMessage
                }

                uiMessage.cardsList?.apply {
                    var wish: JWish? = null
                    // When several cards are WISH cards, the last one wins, because each match
                    // overwrites wish. A WISH card without wishObj throws NullPointerException
                    // through the !!.
                    forEach {
                        if (it.typeEnum == DraravoDynamicCardsTypeEnum.WISH) {
                            wish = it.wishObj!!
                        }
                    }

                    wish?.apply {
                        val wishCoverImageName = this.cardImageName
                        val coverUrl = this.cardImageUrl
                        val dotIndex = coverUrl.lastIndexOf(".")
                        // Unlike the design branch, a cover URL with no dot gives no file name
                        // instead of throwing. For example, "cover" with "a/b.png" gives
                        // "cover.png".
                        val fileName = if (dotIndex >= 0) wishCoverImageName + coverUrl.substring(dotIndex) else null

                        val fileNameAndExists: Pair<String, Boolean>? = if (fileName != null && AppUtils.isValidUrl(fileName)) {
                            // As in the design branch, the file counts as present only when the
                            // storage permission is granted and the file is found in the wish
                            // image directory.
                            val hasPermission = AppUtils.hasPermission(ApplicationLoader.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            var fileExists = false
                            if (hasPermission) {
                                // check if files exists
                                val filePath = "${FilePaths.wishImageDirectory}${File.separator}$fileName"
                                val file = File(filePath)
                                fileExists = file.exists()
                            }

                            Pair(fileName, fileExists)
                        } else {
                            null
                        }

                        fileNameAndExists?.apply {
                            message.fileName = this.first
                            message.setIsFileDownloaded(this.second)
                        }
                    }
                }

                // Each entry that passes the checks is added, whether or not it carries a wish
                // card.
                messages.add(message)
            }
        }

        return messages
    }


    /**
     * Returns an empty list for blank input. A JSONException from parseMessage is not caught and
     * propagates to the caller.
     */
    fun parseXmlMessages(outputXml:String):ArrayList<BotMessage> {

        val allMessages = ArrayList<BotMessage>()

        if (AppUtils.isBlank(outputXml)) {
            return allMessages
        }

        val parser = Xml.newPullParser()
        // Closing a ByteArrayInputStream has no effect, so the parser can keep reading after this
        // use block ends. nextTag moves to the first start tag and throws if the content before it
        // is anything other than whitespace.
        ByteArrayInputStream(outputXml.toByteArray()).use {
            // Namespace processing must be turned on before setInput, because pull parser features
            // are fixed once parsing starts.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
            parser.setInput(it, null)
            parser.nextTag()
        }
        var eventType = parser.eventType
        val smackMessages = ArrayList<Message>()
        while (eventType != XmlPullParser.END_DOCUMENT) {
            val name: String?
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    name = parser.name
                    if ("message" == name) {
                        try {
                            // PacketParserUtils.parseMessage reads the whole message element. A
                            // stanza that fails to parse is logged and left out, and scanning
                            // continues.
                            val generatedMessage = PacketParserUtils.parseMessage(parser)

                            if(null != generatedMessage) {
                                smackMessages.add(generatedMessage)
                            }

                        } catch (ex: Exception) {
                            Logger.logException(ex)
                            // Ignore error
                        }
                    }
                }
            }

            eventType = parser.next()
        }

        // Only the first stanza with a given id is parsed, and later ones with the same id are
        // dropped. Because HashSet accepts null, at most one stanza without an id is parsed.
        val allIds = HashSet<String>()

        smackMessages.forEach {
            if (!allIds.contains(it.stanzaId)) {
                allIds.add(it.stanzaId)
                val botMessages = parseMessage(it)
                if (botMessages != null) {
                    allMessages.addAll(botMessages)
                }
            }
        }

        return allMessages
    }

    /**
     * Decodes the whole genericArray into the QILO item list. The first element must be an object,
     * and a missing key or JSON null skips the decode.
     */
    fun parseQiloList(design: DraravoText_Design, designJson: JSONObject) {
        if (!designJson.isNull("genericArray")) {
            val genericArrayJson = designJson.getJSONArray("genericArray")
            if (genericArrayJson.getJSONObject(0) != null) {
                val type = object : TypeToken<ArrayList<DraravoQiloItem>>() {}.type
                design.setQiloList(gson.fromJson(genericArrayJson.toString(), type))
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. For example, with
     * directory /x/media, the name "../a.bin" resolves to /x/a.bin and is rejected. Appending the
     * separator stops a sibling such as /x/media2 from matching, and also rules out the directory
     * itself.
     */
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        val basePath = directory.canonicalFile.path
        val targetPath = file.canonicalFile.path
        return targetPath.startsWith(basePath + File.separator)
    }

    /**
     * Replaces the suggestions with a fresh list holding the same entries, so a null list becomes
     * an empty one.
     */
    private fun addNoStoreSuggestionIn(design: DraravoText_Design) {
        val suggestions = ArrayList<String?>()
        design.getSuggestions()?.let { suggestions.addAll(it) }
        design.setSuggestions(suggestions)
    }

}
