/*
 * Searches the local chat database for hashtag matches and turns them into counts, previews, paged
 * lists and keyword suggestions. Each public method wraps its work in Observable.fromCallable, so
 * nothing touches the database until subscription, and a thrown error reaches the subscriber. The
 * per-conversation methods map a filter category to message type codes through messageTypesFor.
 * When that list holds TASK2, the query LEFT JOINs MESSAGE_TASK so task messages match on their
 * title or description instead of their text. Every query skips rows flagged as cleared, deleted
 * for everyone or marked as abuse.
 */
package app.chat.query

import android.database.Cursor
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ChatMessageDao
import com.norsalor.altmessenger.data.entity.DaoSession
import com.norsalor.altmessenger.data.entity.MessageTaskDao
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.ui.chat.group.quariro.view.FilteredType
import io.reactivex.Observable

/**
 * Keeps no state between calls besides the DaoSession. Every read goes through its chatMessageDao,
 * either as a greenDAO queryDeep WHERE fragment on the alias T or as raw SQL on the underlying
 * database.
 */
class ChatMessageSearch constructor(private val daoSession: DaoSession) : FilteredMessageDataSource {

    /**
     * Emits one map from each of the five categories to its number of matching messages in the
     * conversation. A category with no match maps to 0 rather than being left out.
     */
    override fun getFilteredCounts(conversationId: String, hastTag: String): Observable<HashMap<FilteredType, Int>> {

        return Observable.fromCallable {

            val filteredTypeList = ArrayList<FilteredType>()
            filteredTypeList.add(FilteredType.TEXT)
            filteredTypeList.add(FilteredType.POLL)
            filteredTypeList.add(FilteredType.TASK)
            filteredTypeList.add(FilteredType.FAME)
            filteredTypeList.add(FilteredType.MEDIA)

            val filteredCountData = HashMap<FilteredType, Int>()

            // Tag matches: whole text, surrounded by spaces, after a space, before a space
            val tagPatterns = arrayOf(hastTag, "% $hastTag %", "% $hastTag", "$hastTag %")

            // Each category builds and runs its own query, so five database round trips are made
            // per call.
            filteredTypeList.forEach { filteredType ->

                val messageTypeList = messageTypesFor(filteredType)
                var includeJoin = false
                // Of the five categories, only TASK yields TASK2 from messageTypesFor, so only
                // TASK takes the join path below.
                var taskIndex = messageTypeList.indexOf(MessageType.TASK2)
                if (taskIndex >= 0) {
                    includeJoin = true
                }

                val sb = StringBuilder()

                messageTypeList.remove(MessageType.TASK2)

                // Joins the numeric type codes with commas, for example three codes a, b, c give
                // "a,b,c". These values are written into the SQL text, not bound as parameters.
                for (i in messageTypeList.indices) {
                    val value = messageTypeList[i]
                    sb.append(value.`val`)

                    if (i < messageTypeList.size - 1) {
                        sb.append(",")
                    }
                }

                var rowCount = 0

                if (!includeJoin) {
                    // Non-task path: queryDeep loads full entities and the count is taken from the
                    // list size. The placeholders are conversationId followed by the four tag
                    // patterns, five in all.
                    val rawWhereCondition = StringBuilder("WHERE T.").append(ChatMessageDao.Properties.ConversationId.columnName).append(" = ?")
                        .append(" AND T.").append(ChatMessageDao.Properties.ClearChat.columnName).append(" = 0 ")
                        .append(" AND T.").append(ChatMessageDao.Properties.DeletedForEveryOne.columnName).append(" = 0 ")
                        .append(" AND T.").append(ChatMessageDao.Properties.MarkedAsAbuse.columnName).append(" = 0 ")
                        .append(" AND (T.").append(ChatMessageDao.Properties.Text.columnName).append("  LIKE ?")
                        .append(" OR ").append("T.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                        .append(" OR ").append("T.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                        .append(" OR ").append("T.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                        .append(")")
                        .append(" AND T.").append(ChatMessageDao.Properties.MessageType.columnName).append(" IN (").append(sb).append(')')
                        .append(" ORDER BY T.").append(ChatMessageDao.Properties.TimeStamp.columnName).append(" DESC")

                    rowCount = daoSession.chatMessageDao.queryDeep(rawWhereCondition.toString(), conversationId, *tagPatterns).size
                } else {

                    // The shared conversation and flag filters apply to both branches inside the
                    // outer bracket. A row matches if its text matches and its type is in sb, or
                    // if it is a TASK2 row whose joined task title or description matches. LEFT
                    // JOIN keeps messages with no task row; their T2 columns are null, so they can
                    // only pass the first branch.
                    val countQuery = StringBuilder(" SELECT COUNT(*)  FROM CHAT_MESSAGE T1 LEFT JOIN ").append(" MESSAGE_TASK T2 ON T1.")
                        .append(ChatMessageDao.Properties.MessageTaskId.columnName).append(" = ").append(" T2.")
                        .append(MessageTaskDao.Properties.MessageTaskId.columnName).append(' ')
                        .append(" WHERE T1.").append(ChatMessageDao.Properties.ConversationId.columnName).append(" = ?")
                        .append(" AND T1.").append(ChatMessageDao.Properties.ClearChat.columnName).append(" = 0 ")
                        .append(" AND T1.").append(ChatMessageDao.Properties.DeletedForEveryOne.columnName).append(" = 0 ")
                        .append(" AND T1.").append(ChatMessageDao.Properties.MarkedAsAbuse.columnName).append(" = 0 ")
                        .append(" AND ( ( ( ").append(" T1.").append(ChatMessageDao.Properties.Text.columnName).append("  LIKE ?")
                        .append(" OR T1.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                        .append(" OR T1.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                        .append(" OR T1.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                        .append(" ) AND ( T1.").append(ChatMessageDao.Properties.MessageType.columnName).append(" NOT IN ( ").append(MessageType.TASK2.`val`).append(" ) ")
                        .append(" AND T1.").append(ChatMessageDao.Properties.MessageType.columnName).append(" IN ( ").append(sb).append(" ) ) ) OR ")
                        .append(" ( T1.").append(ChatMessageDao.Properties.MessageType.columnName).append(" IN ( ").append(MessageType.TASK2.`val`).append(" ) ")
                        .append(" AND ( T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                        .append(" OR T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                        .append(" OR T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                        .append(" OR T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                        .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ")
                        .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ")
                        .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ")
                        .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ) ) )")
                        .append(" ORDER BY T1.").append(ChatMessageDao.Properties.TimeStamp.columnName).append(" DESC ")

                    // Thirteen placeholders in this order: conversationId, then four for text,
                    // four for task title and four for task description. That is why tagPatterns
                    // is spread three times.
                    val cursor: Cursor = daoSession.chatMessageDao.database.rawQuery(countQuery.toString(),
                        arrayOf(conversationId, *tagPatterns, *tagPatterns, *tagPatterns))

                    // cursor.use closes the cursor even if reading throws. The break makes the
                    // loop run at most once, so it acts as an if and leaves rowCount at 0 when no
                    // row comes back.
                    cursor.use { curs ->
                        while (curs.moveToFirst()) {
                            rowCount = curs.getInt(0)
                            break
                        }
                    }
                }

                filteredCountData[filteredType] = rowCount

            }

            filteredCountData

        }
    }

    /**
     * Emits a preview list: for each category, in the order TEXT, POLL, TASK, FAME, MEDIA, the up
     * to four newest matching messages. Categories with no match are left out, so the list holds
     * between zero and five pairs.
     */
    override fun getFilteredMessagesByType(conversationId: String, hastTag: String): Observable<ArrayList<Pair<FilteredType, ArrayList<ChatMessage>>>> {

        return Observable.fromCallable {

            val filteredMessageList = ArrayList<Pair<FilteredType, ArrayList<ChatMessage>>>()

            val filteredTypeList = ArrayList<FilteredType>()
            filteredTypeList.add(FilteredType.TEXT)
            filteredTypeList.add(FilteredType.POLL)
            filteredTypeList.add(FilteredType.TASK)
            filteredTypeList.add(FilteredType.FAME)
            filteredTypeList.add(FilteredType.MEDIA)

            filteredTypeList.forEach { filteredType ->

                val messageTypeList = messageTypesFor(filteredType)

                // hasLimit true with isPaged false adds LIMIT 4 without an OFFSET, so the pageNo
                // of 0 is never used.
                val messageList = queryMessages(conversationId, hastTag, messageTypeList, true, false,4 ,0)

                if (messageList.isNotEmpty()) {
                    val pair = Pair(filteredType, messageList)
                    filteredMessageList.add(pair)
                }
            }
            filteredMessageList
        }
    }

    /**
     * Returns the matching messages of one conversation, newest first. It removes TASK2 from the
     * given list in place, so each caller passes a fresh list from messageTypesFor. If TASK2 was
     * present, it runs the join query and then loads entities by id; otherwise it runs a single
     * queryDeep.
     */
    fun queryMessages(conversationId: String, hastTag: String, messageTypeList: ArrayList<MessageType>, hasLimit: Boolean, isPaged: Boolean, limit: Int, pageNo: Int): ArrayList<ChatMessage> {

        val sb = StringBuilder()

        var includeTaskJoin = false
        var taskIndex = messageTypeList.indexOf(MessageType.TASK2)
        if (taskIndex >= 0) {
            includeTaskJoin = true
        }

        messageTypeList.remove(MessageType.TASK2)

        for (i in messageTypeList.indices) {
            val value = messageTypeList[i]
            sb.append(value.`val`)

            if (i < messageTypeList.size - 1) {
                sb.append(",")
            }
        }

        // Tag matches: whole text, surrounded by spaces, after a space, before a space
        val tagPatterns = arrayOf(hastTag, "% $hastTag %", "% $hastTag", "$hastTag %")

        if (!includeTaskJoin) {
            // Same filter as the non-task count in getFilteredCounts, but the full entities are
            // returned instead of their number.
            var rawQuery = StringBuilder("WHERE T.").append(ChatMessageDao.Properties.ConversationId.columnName).append(" = ?")
                .append(" AND T.").append(ChatMessageDao.Properties.ClearChat.columnName).append(" = 0 ")
                .append(" AND T.").append(ChatMessageDao.Properties.DeletedForEveryOne.columnName).append(" = 0 ")
                .append(" AND T.").append(ChatMessageDao.Properties.MarkedAsAbuse.columnName).append(" = 0 ")
                .append(" AND (T.").append(ChatMessageDao.Properties.Text.columnName).append("  LIKE ?")
                .append(" OR ").append("T.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                .append(" OR ").append("T.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                .append(" OR ").append("T.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                .append(")")
                .append(" AND T.").append(ChatMessageDao.Properties.MessageType.columnName).append(" IN (").append(sb).append(')')
                .append(" ORDER BY T.").append(ChatMessageDao.Properties.TimeStamp.columnName).append(" DESC").toString()

            // LIMIT is added when paging even if hasLimit is false, because SQLite accepts OFFSET
            // only after a LIMIT.
            if (hasLimit || isPaged) {
                rawQuery = "$rawQuery LIMIT $limit "
            }

            // Pages are counted from 0: limit 20 with pageNo 2 gives LIMIT 20 OFFSET 40, which
            // returns rows 41 to 60.
            val queryLimitPated = if (isPaged) "$rawQuery OFFSET ${(pageNo*limit)}" else rawQuery

            // The bind arguments are conversationId followed by the four tag patterns, matching
            // the five placeholders.
            return daoSession.chatMessageDao.queryDeep(queryLimitPated, conversationId, *tagPatterns) as ArrayList<ChatMessage>

        } else {

            // The join path selects only message ids. LIMIT and OFFSET therefore apply to the ids,
            // so the page is fixed before any entity is loaded.
            var rawQuery = StringBuilder(" SELECT T1.").append(ChatMessageDao.Properties.MessageId.columnName).append(' ')
                .append(" FROM CHAT_MESSAGE T1 LEFT JOIN ")
                .append(" MESSAGE_TASK T2 ON T1.")
                .append(ChatMessageDao.Properties.MessageTaskId.columnName).append(" = ").append(" T2.")
                .append(MessageTaskDao.Properties.MessageTaskId.columnName).append(' ')
                .append(" WHERE T1.").append(ChatMessageDao.Properties.ConversationId.columnName).append(" = ?")
                .append(" AND T1.").append(ChatMessageDao.Properties.ClearChat.columnName).append(" = 0 ")
                .append(" AND T1.").append(ChatMessageDao.Properties.DeletedForEveryOne.columnName).append(" = 0 ")
                .append(" AND T1.").append(ChatMessageDao.Properties.MarkedAsAbuse.columnName).append(" = 0 ")
                .append(" AND ( ( ( ").append(" T1.").append(ChatMessageDao.Properties.Text.columnName).append("  LIKE ?")
                .append(" OR T1.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                .append(" OR T1.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                .append(" OR T1.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                .append(" ) AND ( T1.").append(ChatMessageDao.Properties.MessageType.columnName).append(" NOT IN ( ").append(MessageType.TASK2.`val`).append(" ) ")
                .append(" AND T1.").append(ChatMessageDao.Properties.MessageType.columnName).append(" IN ( ").append(sb).append(" ) ) ) OR ")
                .append(" ( T1.").append(ChatMessageDao.Properties.MessageType.columnName).append(" IN ( ").append(MessageType.TASK2.`val`).append(" ) ")
                .append(" AND ( T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ) ) )")
                .append(" ORDER BY T1.").append(ChatMessageDao.Properties.TimeStamp.columnName).append(" DESC ").toString()

            if (hasLimit || isPaged) {
                rawQuery = "$rawQuery LIMIT $limit "
            }

            val queryLimitPated = if (isPaged) "$rawQuery OFFSET ${(pageNo*limit)}" else rawQuery

            val messageList = ArrayList<ChatMessage>()

            val messageIdList = ArrayList<String>()

            // Uses the same thirteen-placeholder order as the join count in getFilteredCounts.
            val cursor: Cursor = daoSession.chatMessageDao.database.rawQuery(queryLimitPated,
                arrayOf(conversationId, *tagPatterns, *tagPatterns, *tagPatterns))

            cursor.use { curs ->
                if (curs.moveToFirst()) {
                    do {
                        // Ids are read as long and kept as strings for the IN condition built
                        // below. The cursor order here follows the SQL ORDER BY.
                        messageIdList.add(curs.getLong(0).toString())
                    } while (curs.moveToNext())
                }
            }

            // Load the messages in chunks of ids to keep the IN clause small
            val listOfParts = ArrayList<List<String>>()

            // Each entity lookup passes at most 100 ids to a single IN condition.
            val partitionSize = 100

            var i = 0
            val size = messageIdList.size
            // For example, 250 ids give the chunks [0,100), [100,200) and [200,250). The last end
            // is clamped to size, so no chunk runs past the list.
            while (i < size) {
                val end = i + partitionSize
                // subList returns a view, so it is copied into a new ArrayList and each chunk
                // stands on its own.
                val partition = ArrayList(messageIdList.subList(i, if (size > end) end else size))
                listOfParts.add(partition)
                i = end
            }

            listOfParts.forEach {
                // Loads the full ChatMessage rows for one chunk of ids. Ids with no matching row
                // simply yield fewer results.
                val list = daoSession.chatMessageDao.queryBuilder()
                    .where(ChatMessageDao.Properties.MessageId.`in`(it))
                    .build().list()

                if (!list.isNullOrEmpty()) {
                    messageList.addAll(list)
                }

            }

            // The IN lookups carry no ORDER BY, so the merged chunks are re-sorted by timeStamp to
            // restore newest first.
            messageList.sortByDescending { it.timeStamp }

            return messageList
        }

    }

    /**
     * Emits the matches for a single category with the caller's paging. A fresh type list is built
     * on each call, because queryMessages edits the list it receives.
     */
    override fun getFilteredMessages(conversationId: String, hastTag: String, filteredType: FilteredType, hasLimit: Boolean, isPaged: Boolean, limit: Int, pageNo: Int): Observable<ArrayList<ChatMessage>> {
        return Observable.fromCallable {
            val messageTypeList = messageTypesFor(filteredType)
            queryMessages(conversationId, hastTag, messageTypeList, hasLimit, isPaged, limit, pageNo)
        }
    }

    /**
     * Suggests hashtags containing searchedText, each paired with the number of conversations in
     * which it appears. With limited set, at most four pairs are returned.
     */
    override fun getFilteredKeywords(searchedText: String, limited: Boolean): Observable<ArrayList<Pair<String, Int>>> {
        return Observable.fromCallable {

            val filteredKeywordList = ArrayList<Pair<String, Int>>()
            // There is no conversation filter here, and searchedText is wrapped in %, so a match
            // anywhere in any message's text counts.
            val rawQuery = StringBuilder("WHERE T.").append(ChatMessageDao.Properties.ClearChat.columnName).append(" = 0 ")
                .append(" AND T.").append(ChatMessageDao.Properties.DeletedForEveryOne.columnName).append(" = 0 ")
                .append(" AND T.").append(ChatMessageDao.Properties.MarkedAsAbuse.columnName).append(" = 0 ")
                .append(" AND (T.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                .append(")")
                .append(" ORDER BY T.").append(ChatMessageDao.Properties.TimeStamp.columnName).append(" DESC")

            @Suppress("UNCHECKED_CAST") val messageList = daoSession.chatMessageDao.queryDeep(rawQuery.toString(), "%$searchedText%") as ArrayList<ChatMessage>

            val uniqueTagNames = ArrayList<String>()

            messageList.forEach {

                if (it != null) {
                    val text = it.text
                    // Splitting on # turns every piece into a candidate, including any text before
                    // the first #. For example, "hi #work now" yields "#hi" and "#work", and each
                    // is kept only if it passes the check below.
                    val tagList= text.split("#")
                    for (tag in tagList) {
                        // The tag ends at the first space or newline. Punctuation stays attached,
                        // so "#work," becomes "#work,".
                        val content = tag.split(" ")[0].split("\n")[0]
                        val tagName = "#$content"
                        // contains is case-sensitive while SQLite LIKE ignores ASCII case, so rows
                        // fetched above may yield no tag. The list keeps the first-seen order, and
                        // because messages arrive newest first, tags from recent messages come
                        // first.
                        if (tagName.contains(searchedText) && !uniqueTagNames.contains(tagName)) {
                            uniqueTagNames.add(tagName)
                        }
                    }
                }
            }

            if (uniqueTagNames.isNotEmpty()) {

                for (tagName in uniqueTagNames) {

                    // Rows are grouped by conversation, so the query returns one row per
                    // conversation that has the tag. The COUNT value in each row is not read
                    // below.
                    val sql = StringBuilder("SELECT COUNT(").append(ChatMessageDao.Properties.MsgToOrFromJid.columnName).append(") ")
                        .append(" FROM CHAT_MESSAGE ")
                        .append(" WHERE ")
                        .append(' ').append(ChatMessageDao.Properties.ClearChat.columnName).append(" = 0 ").append(" AND ")
                        .append(' ').append(ChatMessageDao.Properties.DeletedForEveryOne.columnName).append(" = 0 ").append(" AND ")
                        .append(' ').append(ChatMessageDao.Properties.MarkedAsAbuse.columnName).append(" = 0 ").append(" AND ")
                        .append(" (").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?").append(" OR ")
                        .append(' ').append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?").append(" OR ")
                        .append(' ').append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?").append(" OR ")
                        .append(' ').append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?)")
                        .append(" GROUP BY ").append(ChatMessageDao.Properties.ConversationId.columnName)
                        .append(" ORDER BY ").append(ChatMessageDao.Properties.TimeStamp.columnName).append(" DESC")

                    // The four patterns bind the tag between spaces, after a space, before a
                    // space, and as the whole text.
                    val cursor: Cursor = daoSession.chatMessageDao.database.rawQuery(sql.toString(), arrayOf("% $tagName %", "% $tagName", "$tagName %", tagName))

                    cursor.use { curs ->
                        while (curs.moveToFirst()) {
                            // curs.count is the number of grouped rows, that is, the number of
                            // conversations containing the tag. For example, seven messages spread
                            // over two conversations give 2.
                            val rowCount = curs.count

                            filteredKeywordList.add(Pair(tagName, rowCount))
                            break
                        }
                    }

                    // The check runs only after a pair is added, so with limited true the loop
                    // stops once four tags have been recorded.
                    if (limited && filteredKeywordList.size == 4) {
                        break
                    }
                }

                // Logs the collected pairs only when at least one tag candidate was found.
                Logger.log("HASHFILTER", "\n-------------------------\n$filteredKeywordList\n-------------------------\n")
            }

            filteredKeywordList
        }
    }

    /**
     * Emits one pair per conversation containing the exact tag, searched across all conversations.
     * Each pair holds MsgToOrFromJid and the number of matching messages in that conversation.
     */
    override fun getFilteredKeywordCounts(hastTag: String): Observable<ArrayList<Pair<String, Int>>> {
        return Observable.fromCallable {

            val filteredKeywordCounts = ArrayList<Pair<String, Int>>()

            // Tag matches: whole text, surrounded by spaces, after a space, before a space
            val tagPatterns = arrayOf(hastTag, "% $hastTag %", "% $hastTag", "$hastTag %")

            // Non-task messages of any type match by text here, with no IN list. Only TASK2 rows
            // match through the task title or description. In SQLite, the non-aggregated
            // MsgToOrFromJid column takes its value from one of the rows in each conversation's
            // group.
            val query = StringBuilder("SELECT T1.").append(ChatMessageDao.Properties.MsgToOrFromJid.columnName).append(", ").append(" COUNT(T1.").append(ChatMessageDao.Properties.ConversationId.columnName).append(") ")
                .append(" FROM CHAT_MESSAGE T1 LEFT JOIN ")
                .append(" MESSAGE_TASK T2 ON T1.")
                .append(ChatMessageDao.Properties.MessageTaskId.columnName).append(" = ").append(" T2.")
                .append(MessageTaskDao.Properties.MessageTaskId.columnName).append(' ')
                .append(" WHERE T1.").append(ChatMessageDao.Properties.ClearChat.columnName).append(" = 0 ")
                .append(" AND T1.").append(ChatMessageDao.Properties.DeletedForEveryOne.columnName).append(" = 0 ")
                .append(" AND T1.").append(ChatMessageDao.Properties.MarkedAsAbuse.columnName).append(" = 0 ")
                .append(" AND ( ( ( ").append(" T1.").append(ChatMessageDao.Properties.Text.columnName).append("  LIKE ?")
                .append(" OR T1.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                .append(" OR T1.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                .append(" OR T1.").append(ChatMessageDao.Properties.Text.columnName).append(" LIKE ?")
                .append(" ) AND T1.").append(ChatMessageDao.Properties.MessageType.columnName).append(" NOT IN ( ").append(MessageType.TASK2.`val`).append(" ) ")
                .append(" ) OR ")
                .append(" ( T1.").append(ChatMessageDao.Properties.MessageType.columnName).append(" IN ( ").append(MessageType.TASK2.`val`).append(" ) ")
                .append(" AND ( T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Title.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ")
                .append(" OR T2.").append(MessageTaskDao.Properties.Description.columnName).append(" LIKE ? ) ) )")
                .append(" GROUP BY ").append(ChatMessageDao.Properties.ConversationId.columnName).append(" ORDER BY T1.")
                .append(ChatMessageDao.Properties.TimeStamp.columnName).append(" DESC ")

            // Twelve placeholders: four for text, four for title and four for description. There
            // is no conversationId placeholder here.
            val cursor: Cursor = daoSession.chatMessageDao.database.rawQuery(query.toString(),
                arrayOf(*tagPatterns, *tagPatterns, *tagPatterns))

            cursor.use {
                if (it.moveToFirst()) {
                    do {
                        // Column 0 is MsgToOrFromJid and column 1 is the per-conversation message
                        // count.
                        filteredKeywordCounts.add(Pair(it.getString(0), it.getInt(1)))
                    } while (it.moveToNext())
                }
            }

            filteredKeywordCounts
        }
    }

    /**
     * Maps a filter category to the message types it covers and returns a new mutable list on
     * every call. Any category not listed gives an empty list.
     */
    private fun messageTypesFor(type: FilteredType): ArrayList<MessageType> {

        val messageTypeList = ArrayList<MessageType>()

        when (type) {
            FilteredType.TEXT -> {
                messageTypeList.add(MessageType.TEXT)
            }
            FilteredType.POLL -> {
                messageTypeList.add(MessageType.POLL_SUBMIT)
                messageTypeList.add(MessageType.POLL_MESSAGE)
                messageTypeList.add(MessageType.POLL_FINISHED)
            }
            FilteredType.TASK -> {
                messageTypeList.add(MessageType.TODO_CREATE)
                messageTypeList.add(MessageType.TODO_UPDATE)
                messageTypeList.add(MessageType.TODO_COMPLETED)
                // TASK2 marks task messages whose searchable text lives in MESSAGE_TASK. Its
                // presence is what switches the callers to the join query.
                messageTypeList.add(MessageType.TASK2)
            }
            FilteredType.FAME -> {
                messageTypeList.add(MessageType.FAME_CREATED)
            }
            FilteredType.MEDIA -> {
                messageTypeList.add(MessageType.FILE)
            }

            else -> {

            }
        }
        return messageTypeList
    }
}
