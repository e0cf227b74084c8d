/*
 * Reads and writes the assistant's chat messages through the generated DAOs in a DaoSession, and
 * seeds the assistant contact and its welcome message. Most public methods wrap their database
 * work in Observable.fromCallable, so the work runs only when the Observable is subscribed.
 * deleteAllBotMessages is the exception: it does its work at call time and returns
 * Observable.just. The paged reads fetch rows newest-first with a limit, reverse them to
 * oldest-first, and pass them through processBotMessages. That step parses each received message's
 * design or UI JSON and checks local files to set the downloaded flag. The welcome message is
 * written by insertDefaultBotMessage, which is reached from updateMessageStatus and
 * deleteAllBotMessages; deleteAllBotMessages finds it again by the stanza id "bot-501".
 */
package app.chat.query

import android.content.Context
import android.text.TextUtils

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.data.entity.BotMessageDao
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ContactDetailDao
import com.norsalor.altmessenger.data.entity.DaoSession
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaFileData
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoText_Design
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoUIMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoView
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoViewTypeEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JMedia

import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.prefs.AppPrefs
import app.util.AppUtils
import app.util.FilePaths
import app.util.Logger

import io.reactivex.Observable

import java.io.File
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue

import org.json.JSONObject

/**
 * The context is used only to read the welcome-message string resource. The daoSession supplies
 * both DAOs and is cleared in updateMessageStatus.
 */
class BotMessageController(
    private var context: Context, private var daoSession: DaoSession, private var preferences: AppPrefs
) : BotMessageRepository {
    /**
     * The DAO is taken once, at construction. It stays usable after daoSession.clear(), which only
     * drops the session's cached entities.
     */
    private val botMessageDao: BotMessageDao = daoSession.botMessageDao
    @JvmField
    var contactDetailDao: ContactDetailDao = daoSession.contactDetailDao
    /**
     * This shared Gson instance is used by processBotMessages and by both welcome-message writers.
     * The pending-download queries create a new Gson for each message instead.
     */
    private val gson = com.google.gson.Gson()

    /**
     * Covers only the current user's conversation with the assistant. Rows must not be cleared,
     * not downloaded, and have design type "MEDIA"; each is paired with its media file data.
     */
    override fun getPendingMediaMessages(): Observable<ConcurrentLinkedQueue<Pair<BotMessage, DraravoMediaFileData>>> {
        return Observable.fromCallable {
            // The conversation id is built the same way as in insertDefaultBotMessage, so both
            // refer to the same conversation.
            val domainName = AppUtils.toOwnerJid(UserConfigManager.domainName)
            val conversationId = AppUtils.formatPairNames(UserConfigManager.jid, domainName)
            val queryBuilder = botMessageDao.queryBuilder()
            queryBuilder.where(
                BotMessageDao.Properties.ConversationId.eq(conversationId),
                BotMessageDao.Properties.ClearChat.eq(0),
                BotMessageDao.Properties.IsFileDownloaded.eq(false),
                BotMessageDao.Properties.DesignType.eq("MEDIA")
            )
            val query = queryBuilder.build()
            val messages = query.list()
            val queue = ConcurrentLinkedQueue<Pair<BotMessage, DraravoMediaFileData>>()
            for (msg in messages) {
                val designObject =
                    com.google.gson.Gson().fromJson(msg.designJson, DraravoText_Design::class.java)
                val mediaObj = designObject.draravoMedia
                // Media that is not marked for auto download, or that has no file data, is skipped
                // without any log.
                if (mediaObj != null && mediaObj.autoDownload && mediaObj.fileData != null) {
                    queue.add(Pair(msg, mediaObj.fileData))
                }
            }
            queue
        }
    }

    /**
     * The whole list is written in one transaction, and rows whose key already exists are
     * replaced. The same list instance is emitted back.
     */
    override fun insertBotMessages(botMessages: ArrayList<BotMessage>): Observable<ArrayList<BotMessage>> {
        return Observable.fromCallable {
            botMessageDao.insertOrReplaceInTx(botMessages)
            botMessages
        }
    }

    /**
     * Queries by stanza id and emits true when at least one row has it, false otherwise.
     */
    override fun deleteMessagesByJid(stanzaId: String): Observable<Boolean> {
        return Observable.fromCallable {
            val qA = botMessageDao.queryBuilder()
            qA.where(BotMessageDao.Properties.StanzaId.eq(stanzaId))
            val messageList = qA.list()
            messageList.size > 0
        }
    }


    /**
     * Loads the 30 newest non-cleared rows and emits them oldest first. For example, with
     * timestamps 1 to 40, the query returns 40 down to 11, and the reverse turns that into 11 up
     * to 40.
     */
    override fun getBotMessagesByJid(conversationId: String): Observable<List<BotMessage>> {
        return Observable.fromCallable {
            val qA = botMessageDao.queryBuilder()
            qA.where(
                BotMessageDao.Properties.ConversationId.eq(conversationId),
                BotMessageDao.Properties.ClearChat.eq(0)
            )
            qA.orderDesc(BotMessageDao.Properties.TimeStamp)
            qA.limit(30)
            val messageList = qA.list()
            if (messageList != null) {
                // The reverse happens in place, before processing, so processBotMessages keeps and
                // returns the chronological order.
                messageList.reverse();
                processBotMessages(this@BotMessageController, messageList)
            } else ArrayList()
        }
    }

    /**
     * Runs on the caller's thread as soon as it is called, not on subscribe. It inserts the
     * welcome message if no row has stanza id "bot-501". Otherwise it replaces that row's label
     * with the status message when the status message is not blank. It emits true when a row was
     * written, and false when the row exists but the status message is blank.
     */
    override fun deleteAllBotMessages(): Observable<Boolean> {
        Logger.info(TAG, "updateDefaultBotMessage()")
        var updated = false

        // Query the database to find the bot message
        val qA = botMessageDao.queryBuilder()
        qA.where(BotMessageDao.Properties.StanzaId.eq("bot-501"))
        val messageList = qA.list()

        // If the message doesn't exist, insert it
        if (messageList.isEmpty()) {
            Logger.info(TAG, "willBeInserting()")
            // The three !! operators throw if UserConfigManager has no domain, jid or nickname
            // yet. Because this runs at call time, the exception reaches the caller directly
            // rather than the Observable.
            insertDefaultBotMessage(
                UserConfigManager.domainName!!,
                UserConfigManager.jid!!,
                UserConfigManager.nickname!!
            )
            updated = true
            // If the message exists, and the welcome message is not blank, update it
        } else if (!AppUtils.isBlank(UserConfigManager.statusMessage)) {
            Logger.info(TAG, "willBeUpdating()")
            val botMessage = messageList[0]
            val textUI = DraravoText_Design()
            val welcomeMessage = UserConfigManager.statusMessage
            textUI.label = welcomeMessage
            textUI.type = "Default welcome message"
            botMessage.setDesignObject(textUI)
            botMessage.designJson =gson.toJson(textUI)
            // Tags are stripped for the chat-history preview. For example, "<b>Hi</b> there"
            // becomes "Hi there".
            val htmlTagRegex = "<[^>]*>".toRegex()
            botMessage.labelForChatHistory = htmlTagRegex.replace(welcomeMessage, "")
            botMessageDao.update(botMessage)
            updated = true
        }
        return Observable.just(updated)
    }


    /**
     * First deletes every bot message row, in every conversation, then seeds the welcome message
     * and inserts or replaces the assistant contact. The delete must come first, or the freshly
     * seeded message would be removed with the rest.
     */
    override fun updateMessageStatus(domainName: String, userJid: String, userName: String): Observable<Boolean> {
        return Observable.fromCallable {
            // This bulk delete leaves already-loaded entities in the session cache. The clear() on
            // the next line drops them, so later loads do not hand back objects for rows that no
            // longer exist.
            botMessageDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities()
            daoSession.clear()
            Logger.info(TAG, "addDraravoTask()")
            // The contact's jid comes from UserConfigManager.domainName, while the welcome message
            // uses the domainName parameter. Both go through toOwnerJid.
            val domainJid = AppUtils.toOwnerJid(UserConfigManager.domainName)
            val draravoContact = ContactDetail(domainJid, "Draravo", "Personal Assistant")
            // The fixed id means that repeated calls replace the same contact row instead of
            // adding new ones.
            draravoContact.id = -501L
            draravoContact.chatType = ChatType.BOT
            draravoContact.colorCode = "#ffffff"
            draravoContact.imageOriginalUrl = "https://messenger.example/ic_home_draravo.png"
            draravoContact.status = "You can ask me anything you want"
            draravoContact.about = "Hi, I am draravo your Personal Assistant developed by Example Corp."
            insertDefaultBotMessage(domainName, userJid, userName)
            contactDetailDao.insertOrReplace(draravoContact)
            true
        }
    }

    /**
     * Sets status 9 on every row whose stanza id is in the list, except rows at -1. updateInTx
     * then writes all fetched rows in one transaction, including the unchanged -1 rows.
     */
    override fun deleteMessagesByIds(stanzaIds: ArrayList<String>): Observable<Boolean> {
        return Observable.fromCallable {
            val qA = botMessageDao.queryBuilder()
            qA.where(BotMessageDao.Properties.StanzaId.`in`(stanzaIds))
            val messageList = qA.list()
            for (botMessage in messageList) {
                if (botMessage.messageStatus == -1) {
                    continue
                }
                botMessage.messageStatus = 9
            }
            botMessageDao.updateInTx(messageList)
            true
        }
    }

    override fun deleteMessageById(id: Long): Observable<Boolean> {
        return Observable.fromCallable {
            botMessageDao.deleteByKey(id)
            true
        }
    }


    /**
     * Emits the new row id. A plain insert, unlike insertOrReplace, fails on an existing primary
     * key, and that failure is delivered as an onError.
     */
    override fun insertMessage(botMessage: BotMessage): Observable<Long> {
        return Observable.fromCallable {
            botMessageDao.insert(botMessage)
        }
    }

    /**
     * Counts received messages with status below 9, across all conversations. Rows moved to 9 by
     * deleteMessagesByIds or hasPendingMessages drop out of this count. The welcome message is
     * inserted at 9, so it is never counted.
     */
    override fun getMessageCount(): Observable<Long> {
        return Observable.fromCallable {
            val qb = botMessageDao.queryBuilder()
            qb.where(
                BotMessageDao.Properties.SentOrReceived.eq(SentOrReceived.RECEIVED.`val`),
                BotMessageDao.Properties.MessageStatus.lt(9)
            )
            qb.buildCount().count()
        }
    }

    /**
     * Pages backward from a timestamp. It returns up to 15 non-cleared rows strictly older than
     * the timestamp, oldest first. Passing the timestamp of the oldest message on screen gives the
     * 15 before it.
     */
    override fun getMessagesSince(conversationId: String, timestamp: Long): Observable<List<BotMessage>> {
        return Observable.fromCallable {
            val qA = botMessageDao.queryBuilder()
            qA.where(
                BotMessageDao.Properties.ConversationId.eq(conversationId),
                BotMessageDao.Properties.ClearChat.eq(0),
                BotMessageDao.Properties.TimeStamp.lt(timestamp)
            )
            qA.orderDesc(BotMessageDao.Properties.TimeStamp)
            qA.limit(15)
            val messageList = qA.list()
            if (messageList != null) {
                messageList.reverse();
                processBotMessages(this@BotMessageController, messageList)
            } else ArrayList()
        }
    }


    /**
     * Returns the newest received message across all conversations. When there is none it emits an
     * empty BotMessage, because an RxJava fromCallable that returns null signals an error.
     */
    override fun getNextMessage(): Observable<BotMessage> =
        Observable.fromCallable {
            val qB = botMessageDao.queryBuilder()
            qB.where(BotMessageDao.Properties.SentOrReceived.eq(SentOrReceived.RECEIVED.`val`))
            qB.orderDesc(BotMessageDao.Properties.TimeStamp)
            qB.limit(1)
            val list = qB.build().list()
            if (list.isNotEmpty()) list[0] else BotMessage()
        }

    override fun getMessagesBetween(startTime: Long, conversationId: String, stanzaIdToExclude: String): Observable<List<BotMessage>> {
        return Observable.fromCallable {
            val qA = botMessageDao.queryBuilder()
            // With no id to exclude, the start time is inclusive (ge). With an id, it is exclusive
            // (gt) and that stanza is also dropped. For example, with startTime 1000 and exclude
            // "s1", a row at 1000 and the row "s1" at 1200 are both left out.
            if (TextUtils.isEmpty(stanzaIdToExclude)) {
                qA.where(
                    BotMessageDao.Properties.ConversationId.eq(conversationId),
                    BotMessageDao.Properties.ClearChat.eq(0),
                    BotMessageDao.Properties.TimeStamp.ge(startTime)
                )
            } else {
                qA.where(
                    BotMessageDao.Properties.ConversationId.eq(conversationId),
                    BotMessageDao.Properties.ClearChat.eq(0),
                    BotMessageDao.Properties.TimeStamp.gt(startTime),
                    BotMessageDao.Properties.StanzaId.notEq(stanzaIdToExclude)
                )
            }
            qA.orderDesc(BotMessageDao.Properties.TimeStamp)
            // At most the 30 newest matching rows are kept. When more than 30 are newer than
            // startTime, the oldest of them are cut, not the newest.
            qA.limit(30)
            val messageList = qA.list()
            if (messageList != null) {
                messageList.reverse();
                processBotMessages(this@BotMessageController, messageList)
            } else ArrayList()
        }
    }

    /**
     * Scans every non-cleared, not-downloaded message in the assistant conversation, whatever its
     * design type. It collects URLs from two places: MEDIA views in the UI JSON and the design's
     * media object. One message can therefore appear several times in the queue, once per
     * qualifying view plus once for its design media.
     */
    override fun getPendingTextMessages(): Observable<ConcurrentLinkedQueue<Pair<BotMessage, String>>> {
        return Observable.fromCallable {
            val domainName = AppUtils.toOwnerJid(UserConfigManager.domainName)
            val userName = UserConfigManager.jid
            val conversationId = AppUtils.formatPairNames(userName, domainName)
            // Query messages whose files are not downloaded yet
            val queryBuilder = botMessageDao.queryBuilder()
            queryBuilder.where(
                BotMessageDao.Properties.ConversationId.eq(conversationId),
                BotMessageDao.Properties.ClearChat.eq(0),
                BotMessageDao.Properties.IsFileDownloaded.eq(false)
            )
            val query = queryBuilder.build()
            val messages = query.list()
            val queue = ConcurrentLinkedQueue<Pair<BotMessage, String>>()
            for (msg in messages) {
                Logger.info(TAG, msg.toString())
                if (msg.uiMessageJson != null) {
                    val uiMessage = com.google.gson.Gson().fromJson(
                        msg.uiMessageJson,
                        DraravoUIMessage::class.java
                    )
                    val viewList: Array<DraravoView>? = uiMessage.views
                    if (viewList != null) {
                        for (view in viewList) {
                            if (view.typeEnum == DraravoViewTypeEnum.MEDIA) {
                                val jme: JMedia? = view.mediaObj
                                Logger.info(TAG, jme.toString())
                                if (jme != null && jme.autoDownload && jme.url != null) {
                                    // When tracking is on, the user's name is appended as a query
                                    // parameter. For example, "a.png" for user "u1" becomes
                                    // "a.png?userId=u1".
                                    var url = jme.url!!
                                    if (jme.shouldTrack) {
                                        val userId = AppUtils.getUsername(userName)
                                        url = "$url?userId=$userId"
                                    }
                                    // Only URLs accepted by AppUtils.isValidUrl are queued; others
                                    // are dropped, leaving only the debug log missing.
                                    if (AppUtils.isValidUrl(url)) {
                                        Logger.debug(TAG, "valid url and added")
                                        queue.add(Pair(msg, url))
                                    }
                                }
                            }
                        }
                    }
                }
                // The design is parsed for every message, whether or not UI JSON was present. Gson
                // returns null for null input, which the check below handles.
                val designObject =
                    com.google.gson.Gson().fromJson(msg.designJson, DraravoText_Design::class.java)
                if (designObject != null) {
                    val mediaObj = designObject.draravoMedia
                    Logger.info(TAG, mediaObj.toString())
                    if (mediaObj != null && mediaObj.autoDownload && mediaObj.url != null) {
                        var url = mediaObj.url!!
                        if (mediaObj.shouldTrack) {
                            val userId = AppUtils.getUsername(userName)
                            url = "$url?userId=$userId"
                        }
                        if (AppUtils.isValidUrl(url)) {
                            Logger.debug(TAG, "valid url and added")
                            queue.add(Pair(msg, url))
                        }
                    }
                }
            }
            queue
        }
    }

    /**
     * Writes all columns of the row matched by the entity's primary key, so the entity must
     * already carry its key.
     */
    override fun updateMessage(botMessage: BotMessage): Observable<BotMessage> {
        return Observable.fromCallable {
            botMessageDao.update(botMessage)
            botMessage
        }
    }

    /**
     * Builds the welcome message. A non-blank status message is used as is; otherwise the string
     * resource is formatted with the first word of the user's name, so "Ana Lopez" gives "Ana".
     */
    private fun insertDefaultBotMessage(domainName: String, userJid: String, userName: String) {
        Logger.info(TAG, "insertDefaultBotMessage()")
        Logger.warning(TAG, "Name: $userName, jid: $userJid")
        val firstName = userName.split(" ").toTypedArray()[0]
        var defaultMsgFormat = UserConfigManager.statusMessage
        if (AppUtils.isBlank(defaultMsgFormat)) defaultMsgFormat =
            String.format(context.resources.getString(R.string.default_bot_welcome_message), firstName)
        val domainJid = AppUtils.toOwnerJid(domainName)
        val conversationId = AppUtils.formatPairNames(userJid, domainJid)
        val botMessage = BotMessage()
        botMessage.messageId = -501L
        // deleteAllBotMessages looks up the welcome row by this stanza id. insertOrReplace below
        // makes re-seeding overwrite rather than duplicate a row with the same key.
        botMessage.stanzaId = "bot-501"
        botMessage.conversationId = conversationId
        botMessage.senderJid = domainJid
        botMessage.senderName = "Draravo"
        botMessage.receiverJid = UserConfigManager.jid
        botMessage.receiverName = UserConfigManager.nickname
        botMessage.sentOrReceived = SentOrReceived.RECEIVED.`val`

        var currentTimeMillis = System.currentTimeMillis()
        // The timestamp is shifted forward when the expiry is valid. For example, 1,000,000 plus
        // 60,000 gives 1,060,000, so the message sorts after messages stamped at the real time.
        if (ConnectionManager.isConfigExpiryValid) currentTimeMillis += ConnectionManager.configExpiryMillis
        botMessage.timeStamp = currentTimeMillis

        val textUI = DraravoText_Design()
        textUI.label = defaultMsgFormat
        textUI.type = "Default welcome message"
        botMessage.setDesignObject(textUI)
        botMessage.designJson = gson.toJson(textUI)

        val htmlTagRegex = "<[^>]*>".toRegex()
        val plainText = htmlTagRegex.replace(defaultMsgFormat, "")
        botMessage.labelForChatHistory = plainText
        // Status 9 keeps the welcome message out of getMessageCount, which counts only statuses
        // below 9.
        botMessage.messageStatus = 9
        botMessageDao.insertOrReplace(botMessage)
    }

    /**
     * A count query is used, so no entities are loaded or cached just to test existence.
     */
    override fun botMessageExists(stanzaId: String): Observable<Boolean> {
        return Observable.fromCallable {
            botMessageDao.queryBuilder()
                .where(BotMessageDao.Properties.StanzaId.eq(stanzaId))
                .count() > 0
        }
    }

    /**
     * Sets status 9 on every bot message row in every conversation, except rows at -1. It writes
     * them back in one transaction and always emits true.
     */
    override fun hasPendingMessages(): Observable<Boolean> {
        return Observable.fromCallable {
            val qA = botMessageDao.queryBuilder()
            val messageList = qA.list()
            for (botMessage in messageList) {
                if (botMessage.messageStatus == -1) {
                    continue
                }
                botMessage.messageStatus = 9
            }
            botMessageDao.updateInTx(messageList)
            true
        }
    }

    /**
     * Inserts the given entity and emits true. A duplicate primary key makes the insert fail and
     * is delivered as onError.
     */
    override fun deleteMessage(botMessage: BotMessage): Observable<Boolean> {
        return Observable.fromCallable {
            botMessageDao.insert(botMessage)
            true
        }
    }

    /**
     * Targets non-cleared sent messages in one conversation with status below 9 and moves them to
     * 9, leaving -1 rows unchanged. It emits true when any row matched and false when none did.
     */
    override fun markMessagesSent(conversationId: String): Observable<Boolean> {
        return Observable.fromCallable {
            val qb = botMessageDao.queryBuilder()
            qb.where(BotMessageDao.Properties.ClearChat.eq(0)
                    , BotMessageDao.Properties.ConversationId.eq(conversationId)
                    , BotMessageDao.Properties.SentOrReceived.eq(SentOrReceived.SENT.`val`)
                    , BotMessageDao.Properties.MessageStatus.lt(9))
            val query = qb.build()
            val list = query.list()
            if (list.size > 0) {
                val size = list.size
                for (i in 0 until size) {
                    if (list[i].messageStatus != -1) {
                        list[i].messageStatus = 9
                    }
                }
                botMessageDao.updateInTx(list)
                true
            } else {
                false
            }
        }
    }

    companion object {
        private const val TAG = "BotMessageController"

        /**
         * Parses the design or UI JSON of received messages and marks files that are already downloaded.
         *
         * @param botMessages Bot messages
         */
        private fun processBotMessages(controller: BotMessageController, botMessages: List<BotMessage>): ArrayList<BotMessage> {
            // Entities are not copied: the same objects are modified and collected, and every
            // input message is added in input order.
            val localBotMessageList = ArrayList<BotMessage>()
            for (msg in botMessages) {
                val botJson = msg.botJson
                val designJson = msg.designJson
                // Only received messages are parsed; sent messages pass through untouched.
                if (msg.sentOrReceivedEnum == SentOrReceived.RECEIVED) {
                    // A non-empty design JSON takes precedence. The UI JSON is parsed only when
                    // the design JSON is empty.
                    if (!TextUtils.isEmpty(designJson)) {
                        val textUI = controller.gson.fromJson(designJson, DraravoText_Design::class.java)

                        // botJson gates both the survey data and the file checks below. A message
                        // with a design but an empty botJson keeps its parsed design and nothing
                        // else is checked.
                        if (textUI != null && !TextUtils.isEmpty(botJson)) {
                            val jsonObject = JSONObject(botJson)
                            if (jsonObject.has("genericRequest")) {
                                val json = jsonObject.getJSONObject("genericRequest")
                                if (json != null && json.has("surveyId")) {
                                    textUI.setSurveyId(json.getString("surveyId"))
                                }
                                // replayDataId is read from the top level of botJson, but only
                                // when a genericRequest object is also present.
                                if (jsonObject.has("replayDataId")) {
                                    val replayDataId = jsonObject.getString("replayDataId")
                                    textUI.setReplayDataId(AppUtils.nullIfEmpty(replayDataId))
                                }
                            }

                            when (textUI.type) {
                                "JINNIE_FILE" -> {
                                    if (textUI.genericArray != null) {
                                        val fileTxts = textUI.genericArray!!
                                        if (fileTxts.size > 0) {
                                            // An IN_PROGRESS or WAITING state read from the
                                            // database is reset to NONE on every load.
                                            if (msg.fileStatus == FileStatus.IN_PROGRESS
                                                || msg.fileStatus == FileStatus.WAITING
                                            ) {
                                                msg.fileStatus = FileStatus.NONE
                                            }
                                            // Only the first generic entry is used. If the named
                                            // file exists in the file directory, the message is
                                            // marked downloaded and given that name; if not, both
                                            // flags are left as stored.
                                            val fileObject = textUI.genericArray!![0]
                                            val fileName = fileObject["fileName"].toString()
                                            val fileFullPath = "${FilePaths.fileDirectory}${File.separator}$fileName"
                                            val downloadedFile = File(fileFullPath)
                                            if (downloadedFile.exists()) {
                                                msg.setFileDownloaded(true)
                                                msg.fileName = fileName
                                            }
                                        }
                                    }
                                }
                                "JOINING_ANNIVERSARY", "BIRTHDAY_WISH" -> {
                                    var imageName: String
                                    // The image name is the imageName value plus the extension of
                                    // wishURL.
                                    try {
                                        val name = textUI.genericArray!![0]["imageName"].toString()
                                        val url = textUI.genericArray!![0]["wishURL"].toString()
                                        // The extension is taken from the last "." onward. For
                                        // example, name "w1" with url "pic.jpg" gives "w1.jpg".
                                        val extension = url.substring(url.lastIndexOf("."))
                                        val builder = StringBuilder()
                                        imageName = builder.append(name).append(extension).toString()
                                    } catch (e: NullPointerException) {
                                        Logger.logException(e)
                                        imageName = ""
                                    }
                                    try {
                                        val file = File("${FilePaths.imageDirectory}${File.separator}$imageName")
                                        // Unlike the file case, the downloaded flag here is
                                        // overwritten on every load to match whether the file
                                        // currently exists.
                                        msg.setFileDownloaded(file.exists())
                                    } catch (e: Exception) {
                                        Logger.logException(e)
                                        msg.setFileDownloaded(false)
                                    }
                                    msg.fileName = imageName
                                }
                            }
                        }
                        // The parsed design is attached even when botJson was empty and no file
                        // check ran.
                        msg.designObject = textUI
                    } else if (!TextUtils.isEmpty(msg.uiMessageJson)) {
                        // Reached only for received messages with no design JSON; messages with
                        // neither JSON are added with no parsed object.
                        msg.uiMessage = controller.gson.fromJson(msg.uiMessageJson, DraravoUIMessage::class.java)
                    }
                }
                localBotMessageList.add(msg)
            }
            return localBotMessageList
        }
    }
}
