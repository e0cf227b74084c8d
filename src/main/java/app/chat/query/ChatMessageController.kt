package app.chat.query

import app.chat.listeners.ChatWindowMessageData
import app.chat.listeners.MessageCounterSummary
import app.chat.listeners.ThreadWindowMessageData
import app.prefs.AppPrefs
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatExtraInfo
import com.norsalor.altmessenger.data.entity.ChatExtraInfoDao
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ChatMessageDao
import com.norsalor.altmessenger.data.entity.DaoSession
import com.norsalor.altmessenger.data.entity.MessageCounter
import com.norsalor.altmessenger.data.entity.MessageCounterDao
import io.reactivex.Observable

/**
 * Loads the message windows of the chat screen and of the thread screen, and keeps each screen's
 * ChatExtraInfo (draft text, first visible message and its offset). The chat window lists the
 * conversation's top-level messages and the last message of each thread; a thread window lists
 * the replies under one parent stanza id. Lists are emitted oldest first. Every call defers its
 * database work into Observable.fromCallable, so it runs on the subscriber's scheduler.
 */
class ChatMessageController(private val daoSession: DaoSession, private val appPreferences: AppPrefs) : ChatInfoDataSource {

    companion object {
        private const val TAG = "ChatMessageController"

        // Messages read per page when scrolling a window in either direction.
        private const val PAGE_SIZE = 30
    }

    private val chatMessageDao: ChatMessageDao = daoSession.chatMessageDao
    private val chatExtraInfoDao: ChatExtraInfoDao = daoSession.chatExtraInfoDao
    private val counterDao: MessageCounterDao = daoSession.messageCounterDao

    /**
     * Thread replies under subscriberJid (the parent stanza id) older than timestamp: one page,
     * oldest first.
     */
    override fun getChatInfo(jid: String, subscriberJid: String, timestamp: Long): Observable<ThreadWindowMessageData> {
        return Observable.fromCallable {
            Logger.d(TAG, "loadThreadMessagesBeforeTimestamp() -> conversationId: $jid, parentStanzaId: $subscriberJid")
            val list = loadBefore(threadWhere(), arrayOf(jid, subscriberJid), timestamp)
            ThreadWindowMessageData(list)
        }
    }

    /**
     * Stores the screen state, replacing the row kept for the same conversation, thread flag and
     * parent stanza id, and emits the saved entity with its row id.
     */
    override fun saveChatExtraInfo(chatExtraInfo: ChatExtraInfo): Observable<ChatExtraInfo> {
        return Observable.fromCallable {
            val existing = findChatExtraInfo(chatExtraInfo.conversationId, chatExtraInfo.thread, chatExtraInfo.parentStanzaId)
            if (existing != null) {
                chatExtraInfo.id = existing.id
            }
            val id = chatExtraInfoDao.insertOrReplace(chatExtraInfo)
            chatExtraInfo.id = id
            Logger.d(TAG, "saveChatExtraInfo() -> $chatExtraInfo")
            chatExtraInfo
        }
    }

    /**
     * Thread replies newer than timestamp. With flag set only the next page is read, otherwise
     * every newer reply. messageCounter carries the thread's unread count, which is then reset.
     */
    override fun getChatInfoWithFlag(jid: String, subscriberJid: String, timestamp: Long, flag: Boolean): Observable<ThreadWindowMessageData> {
        return Observable.fromCallable {
            Logger.d(TAG, "loadThreadMessagesAfterTimestamp() -> conversationId: $jid, parentStanzaId: $subscriberJid")
            val list = loadAfter(threadWhere(), arrayOf(jid, subscriberJid), timestamp, flag)
            val counter = takeCounter(jid, 1, subscriberJid)
            ThreadWindowMessageData(list, counter?.visibleCount ?: 0)
        }
    }

    /**
     * Chat window messages older than timestamp: one page, oldest first.
     */
    override fun getChatInfoList(jid: String, timestamp: Long): Observable<ChatWindowMessageData> {
        return Observable.fromCallable {
            Logger.d(TAG, "loadChatWindowMessagesBeforeTimestamp() -> conversationId: $jid")
            val list = loadBefore(chatWhere(), arrayOf(jid), timestamp)
            ChatWindowMessageData(list)
        }
    }

    /**
     * The first window of a thread. A timestamp above 0 (a searched message) opens the window at
     * that time; otherwise it opens at the first unread reply, or at the first visible message
     * saved in the thread's ChatExtraInfo, or at the newest page. The saved draft and offset come
     * along, and the thread's unread count is handed over and reset.
     */
    override fun getChatInfoByKey(jid: String, subscriberJid: String, timestamp: Long): Observable<ThreadWindowMessageData> {
        return Observable.fromCallable {
            Logger.d(TAG, "loadInitialThreadWindow() -> conversationId: $jid, parentStanzaId: $subscriberJid")
            val extraInfo = findChatExtraInfo(jid, 1, subscriberJid)
            val counter = takeCounter(jid, 1, subscriberJid)
            val unread = counter?.visibleCount ?: 0
            val window = loadInitial(threadWhere(), arrayOf(jid, subscriberJid), timestamp, unread, extraInfo)
            if (extraInfo != null) {
                ThreadWindowMessageData(window.first, unread, window.second, extraInfo.offset, extraInfo.lastInputString)
            } else {
                ThreadWindowMessageData(window.first, unread, window.second)
            }
        }
    }

    /**
     * True while any chat window or thread counter still holds messages not yet shown.
     */
    override fun getChatInfoStatus(): Observable<Boolean> {
        return Observable.fromCallable {
            counterDao.queryBuilder()
                .where(MessageCounterDao.Properties.VisibleCount.gt(0))
                .count() > 0
        }
    }

    /**
     * The first chat window of a conversation, opened like getChatInfoByKey opens a thread. The
     * summary carries the window counter and each thread's total; the window counter is reset.
     */
    override fun getChatInfoSummary(jid: String, timestamp: Long): Observable<ChatWindowMessageData> {
        return Observable.fromCallable {
            Logger.d(TAG, "loadInitialChatWindow() -> conversationId: $jid")
            val extraInfo = findChatExtraInfo(jid, 0, null)
            val summary = takeCounterSummary(jid)
            val window = loadInitial(chatWhere(), arrayOf(jid), timestamp, summary.totalVisibleCount, extraInfo)
            if (extraInfo != null) {
                ChatWindowMessageData(window.first, summary, window.second, extraInfo.offset, extraInfo.lastInputString)
            } else {
                ChatWindowMessageData(window.first, summary, window.second)
            }
        }
    }

    /**
     * Chat window messages newer than timestamp. With flag set only the next page is read,
     * otherwise every newer message. The summary is taken as in getChatInfoSummary.
     */
    override fun updateChatInfo(jid: String, timestamp: Long, flag: Boolean): Observable<ChatWindowMessageData> {
        return Observable.fromCallable {
            Logger.d(TAG, "loadChatWindowMessagesAfterTimestamp() -> conversationId: $jid")
            val list = loadAfter(chatWhere(), arrayOf(jid), timestamp, flag)
            ChatWindowMessageData(list, takeCounterSummary(jid))
        }
    }

    /**
     * Conversation messages shown in the chat window: top-level messages and the last message of
     * each thread, without cleared or deleted ones. Binds the conversation id.
     */
    private fun chatWhere(): String {
        return "WHERE T." + ChatMessageDao.Properties.ConversationId.columnName + " = ?" +
                " AND (T." + ChatMessageDao.Properties.Thread.columnName + " = 0" +
                " OR T." + ChatMessageDao.Properties.LastThreadMessage.columnName + " = 1)" +
                " AND T." + ChatMessageDao.Properties.ClearChat.columnName + " = 0" +
                " AND T." + ChatMessageDao.Properties.Deleted.columnName + " = 0"
    }

    /**
     * Replies of one thread, without cleared or deleted ones. Binds the conversation id, then the
     * parent stanza id.
     */
    private fun threadWhere(): String {
        return "WHERE T." + ChatMessageDao.Properties.ConversationId.columnName + " = ?" +
                " AND T." + ChatMessageDao.Properties.ParentStanzaId.columnName + " = ?" +
                " AND T." + ChatMessageDao.Properties.Thread.columnName + " = 1" +
                " AND T." + ChatMessageDao.Properties.ClearChat.columnName + " = 0" +
                " AND T." + ChatMessageDao.Properties.Deleted.columnName + " = 0"
    }

    /**
     * One page of messages older than timestamp, returned oldest first.
     */
    private fun loadBefore(where: String, args: Array<String>, timestamp: Long): ArrayList<ChatMessage> {
        val sql = where + " AND T." + ChatMessageDao.Properties.TimeStamp.columnName + " < ?" +
                " ORDER BY T." + ChatMessageDao.Properties.TimeStamp.columnName + " DESC LIMIT " + PAGE_SIZE
        val list = ArrayList(chatMessageDao.queryDeep(sql, *args, timestamp.toString()))
        list.reverse()
        return list
    }

    /**
     * Messages newer than timestamp, oldest first; one page when paged is set.
     */
    private fun loadAfter(where: String, args: Array<String>, timestamp: Long, paged: Boolean): ArrayList<ChatMessage> {
        var sql = where + " AND T." + ChatMessageDao.Properties.TimeStamp.columnName + " > ?" +
                " ORDER BY T." + ChatMessageDao.Properties.TimeStamp.columnName + " ASC"
        if (paged) {
            sql += " LIMIT $PAGE_SIZE"
        }
        return ArrayList(chatMessageDao.queryDeep(sql, *args, timestamp.toString()))
    }

    /**
     * Builds a first window and the index to scroll to (-1 for the bottom). An anchor time (the
     * given timestamp, or the saved first visible message when nothing is unread) gives one page
     * before it and one page from it on, with the index on the first message at the anchor.
     * Without an anchor the newest page is read, widened to hold every unread message, and the
     * index points at the first unread one.
     */
    private fun loadInitial(where: String, args: Array<String>, timestamp: Long, unread: Int, extraInfo: ChatExtraInfo?): Pair<ArrayList<ChatMessage>, Int> {
        var anchor = timestamp
        if (anchor <= 0 && unread <= 0 && extraInfo != null && extraInfo.lastVisibleMessageId > 0) {
            anchor = chatMessageDao.load(extraInfo.lastVisibleMessageId)?.timeStamp ?: 0L
        }
        if (anchor > 0) {
            val list = loadBefore(where, args, anchor)
            val index = list.size
            val sql = where + " AND T." + ChatMessageDao.Properties.TimeStamp.columnName + " >= ?" +
                    " ORDER BY T." + ChatMessageDao.Properties.TimeStamp.columnName + " ASC LIMIT " + PAGE_SIZE
            val newer = chatMessageDao.queryDeep(sql, *args, anchor.toString())
            list.addAll(newer)
            return Pair(list, if (newer.isEmpty()) -1 else index)
        }
        val limit = Math.max(PAGE_SIZE, unread)
        val sql = where + " ORDER BY T." + ChatMessageDao.Properties.TimeStamp.columnName + " DESC LIMIT " + limit
        val list = ArrayList(chatMessageDao.queryDeep(sql, *args))
        list.reverse()
        val index = if (unread > 0) Math.max(list.size - unread, 0) else -1
        return Pair(list, index)
    }

    private fun findChatExtraInfo(conversationId: String?, thread: Int, parentStanzaId: String?): ChatExtraInfo? {
        val queryBuilder = chatExtraInfoDao.queryBuilder()
        queryBuilder.where(
            ChatExtraInfoDao.Properties.ConversationId.eq(conversationId),
            ChatExtraInfoDao.Properties.Thread.eq(thread)
        )
        if (parentStanzaId == null) {
            queryBuilder.where(ChatExtraInfoDao.Properties.ParentStanzaId.isNull())
        } else {
            queryBuilder.where(ChatExtraInfoDao.Properties.ParentStanzaId.eq(parentStanzaId))
        }
        val list = queryBuilder.limit(1).list()
        return if (list.isEmpty()) null else list[0]
    }

    /**
     * Reads the window counter of a chat (thread 0) or of a thread (thread 1) and sets it back to
     * zero, since the window now shows those messages. Returns the counter as it was read.
     */
    private fun takeCounter(conversationId: String, thread: Int, parentStanzaId: String?): MessageCounter? {
        val queryBuilder = counterDao.queryBuilder()
        queryBuilder.where(
            MessageCounterDao.Properties.ConversationId.eq(conversationId),
            MessageCounterDao.Properties.Thread.eq(thread)
        )
        if (thread == 1) {
            queryBuilder.where(MessageCounterDao.Properties.ParentStanzaId.eq(parentStanzaId))
        }
        val counters = queryBuilder.list()
        if (counters.isEmpty()) {
            return null
        }
        val counter = counters[0]
        val read = MessageCounter(counter.id, counter.conversationId, counter.thread, counter.parentStanzaId, counter.totalCount, counter.visibleCount)
        counter.totalCount = 0
        counter.visibleCount = 0
        counterDao.update(counter)
        Logger.d(TAG, "resetWindowCount() -> conversationId: $conversationId, thread: $thread, visibleCount: ${read.visibleCount}")
        return read
    }

    /**
     * The chat window counter (taken and reset) together with the total of every thread counter
     * of the conversation, keyed by parent stanza id.
     */
    private fun takeCounterSummary(conversationId: String): MessageCounterSummary {
        val counter = takeCounter(conversationId, 0, null)
        val threadCounts = HashMap<String, Int>()
        val threadCounters = counterDao.queryBuilder()
            .where(
                MessageCounterDao.Properties.ConversationId.eq(conversationId),
                MessageCounterDao.Properties.Thread.eq(1)
            )
            .list()
        for (threadCounter in threadCounters) {
            val parentStanzaId = threadCounter.parentStanzaId ?: continue
            threadCounts[parentStanzaId] = threadCounter.totalCount
        }
        return MessageCounterSummary(counter?.visibleCount ?: 0, counter?.totalCount ?: 0, threadCounts)
    }
}
