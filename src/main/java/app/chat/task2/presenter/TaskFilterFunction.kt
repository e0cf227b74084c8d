/*
 * Turns a loaded list of task messages into what the task list shows. It narrows the list by
 * contact, then by search text, then by tab, counts the tasks per status, and picks the list for
 * the chosen filter. The result pairs a Task2FilterData with the message list, and
 * TaskPairObserver hands both to the view.
 */
package app.chat.task2.presenter

import app.chat.notify.containsIgnoreCase
import app.chat.task.isOverdue
import app.config.UserConfigManager
import app.model.Task2DrawerData
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.Task2SelectedTab
import com.norsalor.altmessenger.enums.Task2Status
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment.FilterType
import io.reactivex.functions.Function

class TaskFilterFunction(private val presenter: Task2Presenter, private val selectedTab: Task2SelectedTab,
    private val filterType: FilterType, private val contact: Task2DrawerData?,
                         private val searchText: String) : Function<Any, Pair<Task2FilterData,
                         ArrayList<ChatMessage>>> {
    override fun apply(input: Any): Pair<Task2FilterData, ArrayList<ChatMessage>> {
        // Input that is not an ArrayList throws ClassCastException. The contact and search steps
        // clear and refill this same list, so the caller's list ends up narrowed.
        val allTasks = input as ArrayList<ChatMessage>

        Logger.d("Task2FragmentPresenter",
            "processLoadedChatMessages(): searchedText: $searchText"
        )
        if(allTasks.isEmpty()) return Pair(Task2FilterData(), ArrayList())
        /* Filter by contact */
        contact?.run {
            val filtered: ArrayList<ChatMessage> = ArrayList()
            // A group contact matches messages to or from that group's jid; a person matches tasks
            // they created or were assigned, in any chat, including group chats.
            if(chatType == ChatType.GROUP) {
                allTasks.forEach {
                    if (it.messageTask != null && it.msgToOrFromJid == jid) filtered.add(it) } }
            else  {
                allTasks.forEach {
                    if (it.messageTask != null) {
                        if (it.messageTask?.assigneeJid == jid || it.messageTask?.creatorJid == jid)
                            filtered.add(it) } } }
            allTasks.clear()
            allTasks.addAll(filtered) }
        /* Filter by search text */
        if(AppUtils.isNotBlank(searchText)) {
            val filtered: ArrayList<ChatMessage> = ArrayList()
            allTasks.forEach { val messageTask = it.messageTask
            if (messageTask != null) {
                if ((containsIgnoreCase(messageTask.title, searchText)) ||
                    (containsIgnoreCase(messageTask.description, searchText)) ||
                    (containsIgnoreCase(messageTask.assigneeName, searchText)) ||
                    (containsIgnoreCase(messageTask.creatorName, searchText)) ||
                    (it.chatTypeEnum == ChatType.GROUP) &&
                    (containsIgnoreCase(it.groupName, searchText))) {
                    filtered.add(it) } } }
            allTasks.clear()
            allTasks.addAll(filtered) }
        /* Filter by task tab */
        var completed = 0
        val loggedInUserJid = UserConfigManager.jid
        val allTaskFiltered: ArrayList<ChatMessage> = ArrayList()
        allTasks.forEach {
            // Completed tasks are counted before the tab test, so completedCount covers every tab;
            // they are then left out of allTaskFiltered.
            if(it.messageTask == null || it.messageTask?.status == Task2Status.Deleted) return@forEach
            if(it.messageTask?.status == Task2Status.Completed) {
                completed++
                return@forEach }
            when (selectedTab) {
                Task2SelectedTab.All -> allTaskFiltered.add(it)
                Task2SelectedTab.ToDo -> {
                    if (it.messageTask?.creatorJid == loggedInUserJid &&
                        it.messageTask?.assigneeJid == loggedInUserJid) allTaskFiltered.add(it)
                }
                Task2SelectedTab.Received -> {
                    if (it.messageTask?.creatorJid != loggedInUserJid &&
                        it.messageTask?.assigneeJid == loggedInUserJid) allTaskFiltered.add(it)
                }
                Task2SelectedTab.Sent -> {
                    if (it.messageTask?.creatorJid == loggedInUserJid &&
                        it.messageTask?.assigneeJid != loggedInUserJid) allTaskFiltered.add(it)
                }
            }
        }
        // An empty tab returns a default Task2FilterData, built without the completed count
        // gathered above.
        if(allTaskFiltered.isEmpty()) return Pair(Task2FilterData(), allTaskFiltered)
        /* Count tasks by status */
        var openTasks = 0
        var inProgressTasks = 0
        var overdueCount = 0
        allTaskFiltered.forEach {
            val messageTask = it.messageTask ?: return@forEach
            // ReOpen counts as open, and overdue is counted separately: an overdue InProgress task
            // raises both inProgressCount and overdueCount.
            when (messageTask.status) {
                Task2Status.Open -> openTasks++
                Task2Status.InProgress -> inProgressTasks++
                Task2Status.ReOpen -> openTasks++
                else -> {}
            }
            if(isOverdue(messageTask.status, messageTask.startTs, messageTask.endTs)) overdueCount++
        }
        val filterData = Task2FilterData(filterType, openCount = openTasks,
            inProgressCount = inProgressTasks, completedCount = completed,
            overdueCount = overdueCount)
        // With no filter, the returned list is the date-grouped one. With a filter, spinner
        // entries still come from every task in the tab, and the returned list keeps tab order
        // without date grouping.
        if(filterType == FilterType.None) {
            val pair = presenter.groupTasksByDate(allTaskFiltered)
            filterData.spinnerDataList = pair.second
            return Pair(filterData, pair.first)
        }
        val finalList: ArrayList<ChatMessage> = when (filterType) {
            FilterType.Open -> {
                allTaskFiltered.filterTo(ArrayList()) {
                    val status = it.messageTask?.status
                    status == Task2Status.Open || status == Task2Status.ReOpen
                }
            }
            FilterType.InProgress -> {
                allTaskFiltered.filterTo(ArrayList()) {
                    val status = it.messageTask?.status; status == Task2Status.InProgress
                }
            }
            FilterType.Overdue -> {
                allTaskFiltered.filterTo(ArrayList()) {
                    it.messageTask?.let {
                        messageTask -> isOverdue(messageTask.status, messageTask.startTs,
                            messageTask.endTs)
                    } == true
                }
            }
            FilterType.Completed -> {
                // Completed tasks never reach allTaskFiltered, so this reads allTasks, which has
                // the contact and search filters applied but not the tab filter.
                allTasks.filterTo(ArrayList()) {
                    it.messageTask?.status == Task2Status.Completed
                }
            }
            else -> {
                ArrayList()
            }
        }
        val pair = presenter.groupTasksByDate(allTaskFiltered)
        filterData.spinnerDataList = pair.second
        return Pair(filterData, finalList)
    }
}
