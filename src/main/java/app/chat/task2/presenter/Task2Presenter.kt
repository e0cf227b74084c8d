/*
 * Prepares the task screen's data for a Task2View. Stored task messages become drawer entries
 * through loadChatContacts, filtered lists through TaskFilterFunction, and dated, ordered lists
 * with spinner entries through groupTasksByDate; the observer classes then hand results to the
 * view. The listener and observers reach back into view, dataManager and subscribeAsync, so
 * dataManager must be set before any load, count or save runs.
 */
package app.chat.task2.presenter

import android.content.Context
import android.text.format.DateFormat
import app.chat.data.DataManager
import app.chat.notify.TaskStatusPresenter
import app.chat.task.isOverdue
import app.chat.task.isSameDay
import app.connection.loadContacts
import app.model.Task2DrawerData
import app.search.BasePresenter
import app.config.UserConfigManager
import app.util.BaseObserver
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.Task2Status
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.Calendar
import java.util.concurrent.TimeUnit

class Task2Presenter(val context: Context) : BasePresenter<Task2View>() {
    var taskStatusPresenter: TaskStatusPresenter? = null
    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager

    var searchDisposable: Disposable? = null
    var loadDisposable: Disposable? = null

    /**
     * Disposes the save helper and the load subscription before the base class clears the rest. The
     * disposed save helper is dropped, so the next status change makes a new one, as the first does.
     */
    override fun clearDisposables() {
        taskStatusPresenter?.dispose()
        taskStatusPresenter = null
        disposeQuietly(loadDisposable)
        super.clearDisposables()
    }

    /**
     * The cast is unchecked, so if loadContacts emits lists of another element type, the
     * ClassCastException surfaces inside ContactListBuilder when it iterates. By default, delay
     * moves each emission onto the RxJava computation scheduler.
     */
    @Suppress("UNCHECKED_CAST")
    fun loadChatContacts(): Observable<ArrayList<Task2DrawerData>> =
        (dataManager.loadContacts() as Observable<ArrayList<ChatMessage>>)
            .delay(500, TimeUnit.MILLISECONDS)
            .map(ContactListBuilder)

    /* Builds the drawer entries: one-to-one contacts first, then groups, each jid once */
    private object ContactListBuilder : Function<ArrayList<ChatMessage>, ArrayList<Task2DrawerData>> {
        // Each kept message can add two entries: the other person in its task and, for group
        // chats, the group itself. Messages deleted for everyone, messages without a task, and
        // messages whose task is Deleted add nothing.
        override fun apply(chatMessages: ArrayList<ChatMessage>): ArrayList<Task2DrawerData> {
            val groupContacts: ArrayList<Task2DrawerData> = ArrayList()
            // One set of jids covers both lists, so a jid first added as a person is not added
            // again as a group, and the reverse.
            val set = HashSet<String?>()
            val contacts: ArrayList<Task2DrawerData> = ArrayList()
            for (chatMessage in chatMessages) {
                val messageTask: MessageTask? = chatMessage.messageTask
                if (chatMessage.deletedForEveryOne == 1 || messageTask == null ||
                    messageTask.status == Task2Status.Deleted) continue
                var drawerUserData: Task2DrawerData? = null
                var groupUserData: Task2DrawerData? = null
                if (chatMessage.chatTypeEnum == ChatType.GROUP) {
                    groupUserData = Task2DrawerData(chatMessage.msgToOrFromJid, chatMessage.groupName,
                        ChatType.GROUP)
                }
                val assigneeJid = messageTask.assigneeJid
                val creatorJid = messageTask.creatorJid
                // A task someone assigned to themselves gives no person entry. Otherwise the entry
                // is the side that is not the logged-in user: a task from A to me gives A, and one
                // from me to B gives B; when neither side is me, the assignee is used.
                if (assigneeJid != creatorJid) {
                    if (assigneeJid == UserConfigManager.jid) {
                        drawerUserData = Task2DrawerData(creatorJid, messageTask.creatorName,
                            ChatType.ONE_TO_ONE)
                    } else {
                        drawerUserData = Task2DrawerData(assigneeJid, messageTask.assigneeName,
                            ChatType.ONE_TO_ONE)
                    }
                }
                if ((drawerUserData != null) && !set.contains(drawerUserData.jid)) {
                    set.add(drawerUserData.jid)
                    if (drawerUserData.chatType == ChatType.GROUP) groupContacts.add(drawerUserData)
                    else contacts.add(drawerUserData)
                }
                // Checked after the person entry, so when both share a jid the person entry is the
                // one kept.
                if ((groupUserData != null) && !set.contains(groupUserData.jid)) {
                    set.add(groupUserData.jid)
                    if (groupUserData.chatType == ChatType.GROUP) groupContacts.add(groupUserData)
                    else contacts.add(groupUserData)
                }
            }
            // Within each list, entries keep the order of first appearance: a group G task from A
            // to me followed by a task from me to B gives A, B, G.
            val list = ArrayList<Task2DrawerData>()
            if (contacts.isNotEmpty()) list.addAll(contacts)
            if (groupContacts.isNotEmpty()) list.addAll(groupContacts)
            return list
        }
    }

    fun observeTaskCounter() {
        val taskCountObservable = dataManager.task2Controller.getLastMessageTime()
        subscribeAsync(taskCountObservable, object : BaseObserver<Long>(this){
            // Each Long from getLastMessageTime goes unchanged to updateTaskCount.
            override fun onNext(aLong: Long) {
                view.updateTaskCount(aLong)
            }
        })
    }

    /**
     * Overdue tasks come first, labelled Today and kept in input order. The rest follow sorted by
     * end time and labelled Yesterday, Today, Tomorrow or a formatted date. Messages without a
     * task are in neither output, and each kept message has its displayDate overwritten.
     */
    fun groupTasksByDate(allTasks: ArrayList<ChatMessage>) : Pair<ArrayList<ChatMessage>,
            ArrayList<Task2FilterSpinnerData>> {
        val today: ArrayList<ChatMessage> = ArrayList()
        val otherDay: ArrayList<ChatMessage> = ArrayList()
        allTasks.onEach { chatMessage ->
            val messageTask = chatMessage.messageTask ?: return@onEach
            if(isOverdue(messageTask.status, messageTask.startTs, messageTask.endTs)) {
                chatMessage.displayDate = context.getString(R.string.today)
                today.add(chatMessage)
            } else {
                // The end time is startTs plus endTs, the same sum TaskTimeComparator sorts by.
                val taskEndTime = messageTask.startTs + messageTask.endTs
                val cal = Calendar.getInstance()
                cal.timeInMillis = taskEndTime
                val now = Calendar.getInstance()
                // Both are cloned from one now, so the three reference days agree even if this
                // runs across midnight.
                val yesterday = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
                val tomorrow = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
                // Dates outside those three days use the MMM dd, yyyy pattern, with month names
                // from the device locale.
                chatMessage.displayDate = when {
                    isSameDay(yesterday, cal) -> context.getString(R.string.yesterday)
                    isSameDay(now, cal) -> context.getString(R.string.today)
                    isSameDay(tomorrow, cal) -> context.getString(R.string.tomorrow)
                    else -> DateFormat.format("MMM dd, yyyy", cal).toString()
                }
                otherDay.add(chatMessage)
            }
        }
        val finalList: ArrayList<ChatMessage> = ArrayList()
        if(today.isNotEmpty()) finalList.addAll(today)
        // Only otherDay is sorted, so a task due today that is not overdue comes after the overdue
        // block and has its own Today label.
        if(otherDay.isNotEmpty()) {
            if(otherDay.size > 1) {
                otherDay.sortWith(TaskTimeComparator())
            }
            finalList.addAll(otherDay)
        }
        /* One spinner entry per date label, pointing at the first task with that label */
        val dataSet = HashSet<String>(); val filterDataList: ArrayList<Task2FilterSpinnerData> = ArrayList()
        for (d in 0..finalList.lastIndex) {
            val date = finalList[d].displayDate!!
            if(!dataSet.contains(date)) {
                dataSet.add(date)
                // Example: overdue O, a task T due today and one M due tomorrow give [O, T, M],
                // with spinner entries Today at 0 and Tomorrow at 2.
                filterDataList.add(Task2FilterSpinnerData(date, d))
            }
        }
        return Pair(finalList, filterDataList)
    }

    /* Orders tasks by end time (startTs + endTs) */
    private class TaskTimeComparator: Comparator<ChatMessage> {
        /**
         * Throws NullPointerException on a null message or a message without a task;
         * groupTasksByDate passes it only messages that have a task.
         */
        override fun compare(left: ChatMessage?, right: ChatMessage?): Int {
            val leftTask = left!!.messageTask
            val rightTask = right!!.messageTask
            val leftEnd = (leftTask!!.startTs + leftTask.endTs)
            val rightEnd = (rightTask!!.startTs + rightTask.endTs)
            return leftEnd.compareTo(rightEnd)
        }
    }
}
