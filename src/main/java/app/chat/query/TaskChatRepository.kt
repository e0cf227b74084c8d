/*
 * Reads task messages from the local database and turns them into lists and counts for the task
 * screens. Each SQL query builds a raw WHERE clause for chatMessageDao.queryDeep, where T is the
 * chat message table and T6 holds the joined message-task columns, and wraps it in
 * Observable.fromCallable so it runs only when subscribed. getMessagesByStatus is the shared
 * source: most public methods map its list through one of the nested Function objects. Those
 * objects filter on task status, on assignee or creator, and on the current user's jid from
 * UserConfigManager. SQL results come back ordered by message timestamp, and ActiveTaskLimiter
 * ranks the remaining tasks with TaskEndTimeComparator.
 */
package app.chat.query

import app.chat.query.ChatMessageDataSource
import app.chat.task.isOverdue
import app.config.UserConfigManager
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ChatMessageDao
import com.norsalor.altmessenger.data.entity.DaoSession
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.MessageTaskDao
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.Task2Status
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.Calendar

class TaskChatRepository(daoSession: DaoSession) : ChatMessageDataSource {
    private val chatMessageDao = daoSession.chatMessageDao
    private val taskDao = daoSession.messageTaskDao

    init {
        daoSession.parentMessageDao
    }

    /**
     * Emits at most four open tasks assigned to the current user, with overdue tasks first. The
     * creator half of the filtered query adds nothing to the final list, because ActiveTaskLimiter
     * keeps only tasks whose assignee is the user.
     */
    override fun getPendingMessages(): Observable<ArrayList<ChatMessage>> {
        return getMessagesByStatus(true)
                .map(ActiveTaskLimiter)
    }

    /**
     * Finds task messages that the current user created or is assigned to, where the title or
     * description contains hastTag as a whole space-separated word. Unlike getMessagesByStatus, it
     * does not detach cached entities before it queries.
     */
    override fun getMessagesByChat(hastTag: String): Observable<ArrayList<ChatMessage>> {
        return Observable.fromCallable {
            // quotes are doubled so the tag stays inside the LIKE literals
            val tag = hastTag.replace("'", "''")
            // The clause has the shape ((not cleared AND not abuse AND TASK2 AND assignee = jid
            // AND thread 0) OR (not cleared AND TASK2 AND creator = jid AND thread 0)) AND (tag
            // match), so the abuse check applies only to the assignee branch.
            val sb = StringBuilder("WHERE ( ( T.")
            sb.append(ChatMessageDao.Properties.ClearChat.columnName).append("= 0 ").append(" AND T.")
            sb.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName)
            sb.append(" = 0 ")
            sb.append(" AND T.")
            sb.append(ChatMessageDao.Properties.MessageType.columnName)
            sb.append("= ")
            sb.append(MessageType.TASK2.`val`).append(" AND T6.")
            sb.append(MessageTaskDao.Properties.AssigneeJid.columnName)
            sb.append("= '")
            sb.append(UserConfigManager.jid).append('\'').append(" AND T.")
            sb.append(ChatMessageDao.Properties.Thread.columnName).append("= 0 )").append(" OR ( T.")
            sb.append(ChatMessageDao.Properties.ClearChat.columnName).append("= 0 ").append(" AND T.")
            sb.append(ChatMessageDao.Properties.MessageType.columnName)
            sb.append("= ")
            sb.append(MessageType.TASK2.`val`)
            sb.append(" AND T6.")
            sb.append(MessageTaskDao.Properties.CreatorJid.columnName)
            sb.append("= '")
            sb.append(UserConfigManager.jid).append('\'').append(" AND T.")
            sb.append(ChatMessageDao.Properties.Thread.columnName).append("= 0 ) ) ").append(" AND ( T6.")
            // Each column gets four LIKE patterns so that the tag matches only as a whole word: as
            // the entire text, surrounded by spaces, at the end after a space, or at the start
            // before a space. With tag "foo", the title "fix foo now" matches but "food" does not.
            sb.append(MessageTaskDao.Properties.Title.columnName)
            sb.append(" LIKE '")
            sb.append(tag).append("' ").append(" OR T6.")
            sb.append(MessageTaskDao.Properties.Title.columnName)
            sb.append(" LIKE '% ")
            sb.append(tag).append(" %' ").append(" OR T6.")
            sb.append(MessageTaskDao.Properties.Title.columnName)
            sb.append(" LIKE '% ")
            sb.append(tag).append("' ").append(" OR T6.")
            sb.append(MessageTaskDao.Properties.Title.columnName)
            sb.append(" LIKE '")
            sb.append(tag).append(" %' ").append(" OR T6.")
            sb.append(MessageTaskDao.Properties.Description.columnName)
            sb.append(" LIKE '")
            sb.append(tag).append("' ").append(" OR T6.")
            sb.append(MessageTaskDao.Properties.Description.columnName)
            sb.append(" LIKE '% ")
            sb.append(tag).append(" %' ").append(" OR T6.")
            sb.append(MessageTaskDao.Properties.Description.columnName)
            sb.append(" LIKE '% ")
            sb.append(tag).append("' ").append(" OR T6.")
            sb.append(MessageTaskDao.Properties.Description.columnName)
            sb.append(" LIKE '")
            sb.append(tag).append(" %' )").append(" ORDER BY T.")
            sb.append(ChatMessageDao.Properties.TimeStamp.columnName)

            @Suppress("UNCHECKED_CAST")
            chatMessageDao.queryDeep(sb.toString())
                    as ArrayList<ChatMessage>
        }
    }

    /**
     * Loads TASK2 messages with Thread 0 that are not cleared, ordered by timestamp. When filtered
     * is true, the result is narrowed to tasks the current user is assigned to or created.
     */
    override fun getMessagesByStatus(filtered: Boolean): Observable<ArrayList<ChatMessage>> {
        return Observable.fromCallable {
            var wherePredicate: String
            val chatMessageDao = chatMessageDao
            // Detaching both DAOs drops the entity instances cached in the session. queryDeep then
            // builds fresh objects from current column values instead of handing back instances
            // kept from an earlier load.
            chatMessageDao.detachAll()
            taskDao.detachAll()
            // This is the OR of an assignee branch and a creator branch. The creator branch has no
            // MarkedAsAbuse check, so flagged messages the user created still come back, and the
            // mappers check markedAsAbuse themselves.
            if (filtered) {
                val stringBuilder = StringBuilder("WHERE ( T.")
                stringBuilder.append(ChatMessageDao.Properties.ClearChat.columnName).append("= 0 ").append(" AND T.")
                stringBuilder.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName).append(" = 0 ").append(" AND T.")
                stringBuilder.append(ChatMessageDao.Properties.MessageType.columnName)
                stringBuilder.append("= ")
                stringBuilder.append(MessageType.TASK2.`val`).append(" AND T6.")
                stringBuilder.append(MessageTaskDao.Properties.AssigneeJid.columnName)
                stringBuilder.append("= '")
                stringBuilder.append(UserConfigManager.jid).append('\'').append(" AND T.")
                stringBuilder.append(ChatMessageDao.Properties.Thread.columnName).append("= 0 )").append(" OR ( T.")
                stringBuilder.append(ChatMessageDao.Properties.ClearChat.columnName).append("= 0 ").append(" AND T.")
                stringBuilder.append(ChatMessageDao.Properties.MessageType.columnName)
                stringBuilder.append("= ")
                stringBuilder.append(MessageType.TASK2.`val`)
                stringBuilder.append(" AND T6.")
                stringBuilder.append(MessageTaskDao.Properties.CreatorJid.columnName)
                stringBuilder.append("= '")
                stringBuilder.append(UserConfigManager.jid).append('\'').append(" AND T.")
                stringBuilder.append(ChatMessageDao.Properties.Thread.columnName).append("= 0 )").append(" ORDER BY T.")
                stringBuilder.append(ChatMessageDao.Properties.TimeStamp.columnName)
                wherePredicate = stringBuilder.toString()
            } else {
                // Only the base conditions apply here, so tasks of every user come back.
                // GroupTaskCounter then narrows the list to one group.
                val stringBuilder = StringBuilder("WHERE ( T.")
                stringBuilder.append(ChatMessageDao.Properties.ClearChat.columnName).append("= 0 ").append(" AND T.")
                stringBuilder.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName).append(" = 0 ").append(" AND T.")
                stringBuilder.append(ChatMessageDao.Properties.MessageType.columnName)
                stringBuilder.append("= ")
                stringBuilder.append(MessageType.TASK2.`val`).append(" AND T.")
                stringBuilder.append(ChatMessageDao.Properties.Thread.columnName).append("= 0 )").append(" ORDER BY T.")
                stringBuilder.append(ChatMessageDao.Properties.TimeStamp.columnName)
                wherePredicate = stringBuilder.toString()
            }
            @Suppress("UNCHECKED_CAST")
            chatMessageDao.queryDeep(wherePredicate)
                    as ArrayList<ChatMessage>
        }
    }

    /**
     * Counts open tasks in one group from the unfiltered list, so tasks of any assignee or creator
     * in that group are included.
     */
    override fun getMessageCountByChat(groupJid: String): Observable<Long> {
        return getMessagesByStatus(false)
                .map(GroupTaskCounter(groupJid))
    }

    /**
     * Counts messages to or from groupJid that are not deleted for everyone and not marked as
     * abuse, and whose task is neither Completed nor Deleted. A message without a task is skipped.
     * A task with a null status still counts, because null differs from both enum values.
     */
    private class GroupTaskCounter(private val groupJid: String) : Function<Any, Long> {

        override fun apply(t: Any): Long {
            val list = t as ArrayList<ChatMessage>
            var count = 0L
            for (message in list) {
                if (message.msgToOrFromJid == groupJid && message.deletedForEveryOne == 0
                        && message.markedAsAbuse == 0) {
                    val messageTask = message.messageTask
                    if (messageTask != null && (messageTask.status !== Task2Status.Completed
                                    && messageTask.status !== Task2Status.Deleted)) {
                        count += 1
                    }
                }
            }
            return count
        }
    }

    /**
     * Going by the code, this emits OpenTaskCounter's count of the user's tasks whose status
     * ordinal is 1, 2 or 4, not a count of unsent messages.
     */
    override fun getUnsentMessageCount(): Observable<Long> {
        return getMessagesByStatus()
                .map(OpenTaskCounter)
    }

    /**
     * Counts messages that are not deleted for everyone and not marked as abuse, whose task the
     * current user created or is assigned to, and whose task status ordinal is 1, 2 or 4. A null
     * status gives a null ordinal and falls to else, so it is not counted.
     */
    private object OpenTaskCounter: Function<Any, Long> {

        override fun apply(t: Any): Long {
            val list = t as ArrayList<ChatMessage>
            var count = 0L
            for (message in list) {
                if (message.deletedForEveryOne == 0 && message.markedAsAbuse == 0) {
                    val messageTask = message.messageTask
                    if (messageTask != null && (messageTask.creatorJid == UserConfigManager.jid || messageTask.assigneeJid == UserConfigManager.jid)) {
                        // The match is on ordinal positions, so reordering the Task2Status
                        // constants changes which statuses are counted.
                        when(messageTask.status?.ordinal){
                            1, 2, 4-> count++
                            else->{}
                        }
                    }
                }
            }
            return count
        }
    }

    /**
     * Emits PendingTaskCounter's count rather than a time value.
     */
    override fun getLastMessageTime(): Observable<Long> {
        return getMessagesByStatus()
                .map(PendingTaskCounter)
    }

    /**
     * Applies the same checks as OpenTaskCounter, check for check, so both return equal counts for
     * the same list.
     */
    private object PendingTaskCounter : Function<Any, Long> {

        override fun apply(t: Any): Long {
            val list = t as ArrayList<ChatMessage>
            var count = 0L
            for (message in list) {
                if (message.deletedForEveryOne == 0 && message.markedAsAbuse == 0) {
                    val messageTask = message.messageTask
                    if (messageTask != null && (messageTask.creatorJid == UserConfigManager.jid || messageTask.assigneeJid == UserConfigManager.jid)) {
                        when(messageTask.status?.ordinal){
                            1, 2, 4-> count++
                            else->{}
                        }
                    }
                }
            }
            return count
        }
    }

    /**
     * Emits the first task whose TaskUIID equals taskId. If nothing matches, it emits a new empty
     * MessageTask, because Observable.fromCallable in RxJava 2 cannot emit null. The query has no
     * ORDER BY, so when several rows match, the database decides which one comes first.
     */
    override fun getMessageTask(taskId: String): Observable<MessageTask> {
        return Observable.fromCallable{
            val stringBuilder = taskDao.queryBuilder()
            stringBuilder.where(MessageTaskDao.Properties.TaskUIID.eq(taskId))
            val list = stringBuilder.build().list()
            if (list.isNotEmpty())
                list[0]
            else MessageTask()
        }
    }

    /**
     * Emits TaskDeadlineSummary's pair of counts, not a pair of times.
     */
    override fun getMessageTimeRange():Observable<Pair<Long,Long>>{
        return getMessagesByStatus().map(TaskDeadlineSummary)
    }
    /**
     * Looks only at open tasks assigned to the current user, skipping abuse-marked messages and
     * Deleted or Completed tasks. 今日 counts the tasks that isOverdue reports. 過去 counts the rest
     * whose startTs + endTs falls before the next local midnight.
     */
    private object TaskDeadlineSummary: Function<Any, Pair<Long,Long>>{
        override fun apply(t: Any): Pair<Long, Long> {
            val list=t as ArrayList<ChatMessage>
            // Adding a day and then zeroing the time fields gives the start of tomorrow in the
            // device time zone. A call at 15:30 yields 00:00:00.000 of the next day.
            val cal = Calendar.getInstance()
            cal.add(Calendar.DAY_OF_YEAR,1)
            cal.set(Calendar.HOUR_OF_DAY,0)
            cal.set(Calendar.MINUTE,0)
            cal.set(Calendar.SECOND,0)
            cal.set(Calendar.MILLISECOND,0)
            val tomorrow=cal.timeInMillis
            var 今日=0L
            var 過去=0L
            for (chatMessage in list) {
                val msgTask = chatMessage.getMessageTask()
                if (msgTask == null || chatMessage.getMarkedAsAbuse() == 1) {
                    continue
                }
                if (msgTask.status == Task2Status.Deleted || msgTask.status == Task2Status.Completed) {
                    continue
                }
                if (msgTask.assigneeJid == UserConfigManager.jid) {
                    if (isOverdue(msgTask.status,msgTask.startTs,msgTask.endTs)) {
                        今日++
                    } else if (msgTask.startTs + msgTask.endTs < tomorrow) {
                        過去++
                    }
                }
            }
            // The first value is 今日 and the second is 過去.
            return Pair(今日,過去)
        }
    }

    /**
     * Keeps tasks assigned to the current user that are not Deleted or Completed and not marked as
     * abuse. Overdue tasks go first, in their incoming timestamp order. The rest follow sorted by
     * ascending startTs + endTs, and the result is cut to four.
     */
    object ActiveTaskLimiter : Function<Any, ArrayList<ChatMessage>> {
        override fun apply(t: Any): ArrayList<ChatMessage> {
            val list = t as ArrayList<ChatMessage>
            val filteredList = ArrayList<ChatMessage>()
            val overdueTasks = ArrayList<ChatMessage>()
            val otherTasks = ArrayList<ChatMessage>()
            for (chatMessage in list) {
                val messageTask = chatMessage.messageTask
                if (messageTask != null && messageTask.status !== Task2Status.Deleted
                        && messageTask.status !== Task2Status.Completed && chatMessage.markedAsAbuse == 0
                        && messageTask.assigneeJid == UserConfigManager.jid) {
                    if (isOverdue(messageTask.status, messageTask.startTs, messageTask.endTs)) {
                        overdueTasks.add(chatMessage)
                    } else {
                        otherTasks.add(chatMessage)
                    }
                }
            }
            filteredList.addAll(overdueTasks)
            if (otherTasks.isNotEmpty()) {
                if (otherTasks.size > 1) {
                    otherTasks.sortWith(TaskEndTimeComparator())
                }
                filteredList.addAll(otherTasks)
            }
            // With 3 overdue and 5 other tasks, the result is the 3 overdue plus the other task
            // with the smallest startTs + endTs. With 6 overdue, only the first 4 overdue remain.
            return if (filteredList.size > 4) filteredList.take(4) as ArrayList<ChatMessage> else filteredList
        }
    }
}
