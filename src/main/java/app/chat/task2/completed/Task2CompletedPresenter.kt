/*
 * Loads task messages from DataManager and narrows them inside the map step. The steps are, in
 * order: an optional completed-only filter, a text search, a per-user filter, removal of missing
 * or deleted tasks, and a tab filter. After that come the status counts, a filter by status type
 * and grouping by date. The result goes to the view through onTasksLoaded as one pair: a
 * Task2FilterData holding counts and spinner entries, and the ordered list. groupByDate sets each
 * message's display date and orders messages with TaskTimeComparator. dataManager must be assigned
 * before loadTasks runs, and the TaskStatusPresenter kept in task is disposed along with the
 * presenter's subscriptions.
 */
package app.chat.task2.completed

import android.content.Context
import android.text.format.DateFormat
import app.chat.data.DataManager
import app.chat.notify.containsIgnoreCase
import app.chat.notify.TaskStatusPresenter
import app.chat.task.isOverdue
import app.chat.task.isSameDay
import app.chat.task2.presenter.Task2FilterData
import app.chat.task2.presenter.Task2FilterSpinnerData
import app.config.UserConfigManager
import app.connection.AppEvents
import app.search.BasePresenter
import app.util.AppUtils
import app.util.BaseObserver
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.Task2SelectedTab
import com.norsalor.altmessenger.enums.Task2Status
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment.FilterType
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashSet

/**
 * Presenter for Task2 Completed/Group Task List.
 */
class Task2CompletedPresenter(val context: Context) : BasePresenter<Task2ListView>() {

    /**
     * Must be assigned before loadTasks is called or TaskStatusListener sends an update, since
     * reading an unset lateinit property throws.
     */
    lateinit var dataManager: DataManager
    /**
     * Created by TaskStatusListener on the first status change and kept here, so later changes
     * reuse it and clearDisposables can dispose it.
     */
    var task: TaskStatusPresenter? = null

    init {
        // Subscribed once at construction, so history-cleared events reach ResultObserver until
        // the presenter's disposables are cleared.
        subscribeAsync(
            AppEvents.historyClearedSubject,
            ResultObserver(this, this)
        )
    }

    override fun clearDisposables() {
        // The status presenter is disposed before the base subscriptions are cleared; a null task
        // is skipped.
        task?.dispose()
        super.clearDisposables()
    }

    /**
     * Returns a new list with only the messages whose task status is Completed, in their original
     * order; messages without a task are dropped and the input list is left unchanged.
     */
    fun filterCompleted(list: ArrayList<ChatMessage>): ArrayList<ChatMessage> {
        val completed = ArrayList<ChatMessage>()
        for (m in list) {
            if (m.messageTask?.status == Task2Status.Completed) {
                completed.add(m)
            }
        }
        return completed
    }

    fun loadTasks(
        selectedTab: Task2SelectedTab,
        filterType: FilterType,
        userJid: String?,
        searchTerm: String?,
        completedTask: Boolean,
        isGroupTask: Boolean
    ) {
        // The flag passed is whether userJid is empty. The emitted list is used, not copied, so
        // in-place edits below change that same object.
        subscribeAsync(
            dataManager.getMessagesByStatus(AppUtils.isBlank(userJid)).map<Pair<Task2FilterData, ArrayList<ChatMessage>>> { grouped ->
                var messagesList: ArrayList<ChatMessage> = grouped

                if (completedTask) {
                    messagesList = filterCompleted(messagesList)
                }

                if (messagesList.isNotEmpty()) {
                    // A message matches when its task's title, description, assignee name or
                    // creator name contains the term ignoring case, or, for group chats, when the
                    // group name does. Each continue stops at the first match, so a message is
                    // added once. Messages without a task never match.
                    if (AppUtils.isNotBlank(searchTerm)) {
                        val searchResults = ArrayList<ChatMessage>()
                        for (m in messagesList) {
                            val t = m.messageTask
                            if (t != null) {
                                if (containsIgnoreCase(t.title, searchTerm)) {
                                    searchResults.add(m); continue
                                }
                                if (containsIgnoreCase(t.description, searchTerm)) {
                                    searchResults.add(m); continue
                                }
                                if (containsIgnoreCase(t.assigneeName, searchTerm)) {
                                    searchResults.add(m); continue
                                }
                                if (containsIgnoreCase(t.creatorName, searchTerm)) {
                                    searchResults.add(m); continue
                                }
                                if (m.chatTypeEnum == ChatType.GROUP && containsIgnoreCase(m.groupName, searchTerm)) {
                                    searchResults.add(m)
                                }
                            }
                        }
                        messagesList.clear()
                        messagesList.addAll(searchResults)
                    }

                    // When the filter user is the current user, only tasks that the current user
                    // created or is assigned to remain.
                    if (AppUtils.isNotBlank(userJid) && userJid == UserConfigManager.jid) {
                        val myTasks = ArrayList<ChatMessage>()
                        for (m in messagesList) {
                            val t = m.messageTask
                            if (t != null && (t.creatorJid == UserConfigManager.jid || t.assigneeJid == UserConfigManager.jid)) {
                                myTasks.add(m)
                            }
                        }
                        messagesList = myTasks
                    } else if (AppUtils.isNotBlank(userJid)) {
                        val filtered = ArrayList<ChatMessage>()
                        for (m in messagesList) {
                            if (m.deletedForEveryOne == 1) continue
                            if (isGroupTask) {
                                val t = m.messageTask
                                if (t != null && t.status != Task2Status.Deleted) {
                                    if (m.chatTypeEnum == ChatType.GROUP) {
                                        if (m.msgToOrFromJid == userJid) filtered.add(m)
                                    } else {
                                        if (t.assigneeJid == userJid && t.creatorJid == UserConfigManager.jid) { filtered.add(m); continue }
                                        if (t.assigneeJid == UserConfigManager.jid && t.creatorJid == userJid) { filtered.add(m); continue }
                                    }
                                }
                            } else {
                                val t = m.messageTask
                                if (t != null && t.status != Task2Status.Deleted) {
                                    if (t.assigneeJid == userJid && t.creatorJid == UserConfigManager.jid) { filtered.add(m); continue }
                                    if (t.assigneeJid == UserConfigManager.jid && t.creatorJid == userJid) { filtered.add(m); continue }
                                    if (m.msgToOrFromJid == userJid) filtered.add(m)
                                }
                            }
                        }
                        messagesList = filtered
                    }

                    val tabFiltered = ArrayList<ChatMessage>()
                    var completedCount = 0
                    // Messages without a task and Deleted tasks are dropped here. Without
                    // completedTask, completed tasks are counted and skipped before the tab check,
                    // so completedCount covers every tab.
                    for (m in messagesList) {
                        val t = m.messageTask ?: continue
                        if (t.status == Task2Status.Deleted) continue
                        if (!completedTask && m.messageTask?.status == Task2Status.Completed) { completedCount++; continue }

                        // By tab ordinal: 0 keeps every task, 1 keeps tasks the current user both
                        // created and is assigned to, 2 keeps tasks assigned to the current user
                        // by someone else, and 3 keeps tasks the current user created for someone
                        // else. Any other ordinal keeps none.
                        val matches = when (selectedTab.ordinal) {
                            0 -> true
                            1 -> {
                                val task = m.messageTask
                                task != null && task.creatorJid == UserConfigManager.jid && task.assigneeJid == UserConfigManager.jid
                            }
                            2 -> {
                                val task = m.messageTask
                                task != null && task.creatorJid != UserConfigManager.jid && task.assigneeJid == UserConfigManager.jid
                            }
                            3 -> {
                                val task = m.messageTask
                                task != null && task.creatorJid == UserConfigManager.jid && task.assigneeJid != UserConfigManager.jid
                            }
                            else -> false
                        }
                        if (matches) tabFiltered.add(m)
                    }

                    messagesList = tabFiltered

                    if (messagesList.isNotEmpty() && !completedTask) {
                        var openCount = 0; var inProgressCount = 0; var overdueCount = 0
                        for (m in messagesList) {
                            val t = m.messageTask ?: continue
                            // Status ordinals 1 and 4 count as open and 2 as in progress. Overdue
                            // is checked separately, so one task can add to two counters. Example:
                            // an in-progress task for which isOverdue returns true adds 1 to
                            // inProgressCount and 1 to overdueCount.
                            when (t.status?.ordinal) {
                                1, 4 -> openCount++
                                2 -> inProgressCount++
                                else -> {}
                            }
                            if (isOverdue(t.status, t.startTs, t.endTs)) overdueCount++
                        }

                        // Counts come from the tab-filtered list before the status-type filter, so
                        // they are the same whichever filter type is chosen.
                        val filterData = Task2FilterData(
                            filterType = filterType,
                            openCount = openCount,
                            inProgressCount = inProgressCount,
                            completedCount = completedCount,
                            overdueCount = overdueCount
                        )

                        // Inside this branch completedTask is false, so only FilterType.None skips
                        // the status-type filter and groups the whole list.
                        if (completedTask || filterType == FilterType.None) {
                            val result = groupByDate(messagesList, completedTask)
                            filterData.spinnerDataList = result.second
                            return@map Pair(filterData, result.first)
                        }

                        // By filter ordinal: 1 keeps Open and ReOpen tasks, 2 keeps InProgress
                        // tasks, 3 keeps overdue tasks, and 4 goes through filterCompleted. Any
                        // other ordinal gives an empty list.
                        val filteredByType: ArrayList<ChatMessage> = when (filterType.ordinal) {
                            1 -> {
                                val list = ArrayList<ChatMessage>()
                                for (m in messagesList) {
                                    val t = m.messageTask
                                    if (t?.status == Task2Status.Open || t?.status == Task2Status.ReOpen) list.add(m)
                                }
                                list
                            }
                            2 -> {
                                val list = ArrayList<ChatMessage>()
                                for (m in messagesList) {
                                    val t = m.messageTask
                                    if (t?.status == Task2Status.InProgress) list.add(m)
                                }
                                list
                            }
                            3 -> {
                                val list = ArrayList<ChatMessage>()
                                for (m in messagesList) {
                                    val t = m.messageTask
                                    if (t != null && isOverdue(t.status, t.startTs, t.endTs)) list.add(m)
                                }
                                list
                            }
                            4 -> filterCompleted(messagesList)
                            else -> ArrayList()
                        }

                        val result = groupByDate(filteredByType, completedTask)
                        filterData.spinnerDataList = result.second
                        return@map Pair(filterData, result.first)
                    } else {
                        // Completed-only lists and empty lists come here. The list is still
                        // grouped by date, but the default Task2FilterData carries no counts or
                        // spinner entries.
                        val finalTasks = if (messagesList.isNotEmpty()) groupByDate(messagesList, completedTask).first else messagesList
                        return@map Pair(Task2FilterData(), finalTasks)
                    }
                }
                // Reached when the list was empty from the start or became empty after
                // completed-only filtering.
                Pair(Task2FilterData(), ArrayList<ChatMessage>())
            },
            object : BaseObserver<Pair<Task2FilterData, ArrayList<ChatMessage>>>(this@Task2CompletedPresenter) {
                override fun onNext(result: Pair<Task2FilterData, ArrayList<ChatMessage>>) {
                    // Delivers the counts and the ordered list to the view in one call.
                    view.onTasksLoaded(result.first, result.second)
                }
            }
        )
    }

    /**
     * Puts overdue tasks first (labelled today), then the other tasks sorted by task time,
     * each labelled by its date. Also returns the first list index of every date label.
     */
    private fun groupByDate(
        tasks: ArrayList<ChatMessage>,
        completedTask: Boolean
    ): Pair<ArrayList<ChatMessage>, ArrayList<Task2FilterSpinnerData>> {
        val overdueTasks = ArrayList<ChatMessage>()
        val dateTasks = ArrayList<ChatMessage>()

        // Overdue tasks keep their input order and are labelled today; messages without a task are
        // left out of the result.
        for (m in tasks) {
            val t = m.messageTask ?: continue
            if (isOverdue(t.status, t.startTs, t.endTs)) {
                m.setDisplayDate(context.getString(R.string.today))
                overdueTasks.add(m); continue
            }

            // The sum of the start and end timestamps is the instant used both for the day label
            // here and for the sort in TaskTimeComparator.
            val taskTimeMillis = t.startTs + t.endTs
            val taskCal = Calendar.getInstance().apply { timeInMillis = taskTimeMillis }
            val now = Calendar.getInstance()
            // The calendar day (year and day of year) is compared. Example: task on the day
            // before now gives yesterday; the day after gives tomorrow; older days give the
            // formatted date.
            val yesterdayCal = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
            val tomorrowCal = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }

            val dateString = when {
                isSameDay(yesterdayCal, taskCal) -> context.getString(R.string.yesterday)
                isSameDay(now, taskCal) -> context.getString(R.string.today)
                isSameDay(tomorrowCal, taskCal) -> context.getString(R.string.tomorrow)
                else -> DateFormat.format("MMM dd, yyyy", taskCal).toString()
            }
            m.setDisplayDate(dateString)
            dateTasks.add(m)
        }

        // Overdue tasks always come first; the remaining tasks are sorted newest first for
        // completed lists and oldest first otherwise.
        val finalList = ArrayList<ChatMessage>()
        if (overdueTasks.isNotEmpty()) finalList.addAll(overdueTasks)

        if (dateTasks.isNotEmpty()) {
            if (completedTask) {
                if (dateTasks.size > 1) Collections.sort<ChatMessage>(dateTasks, TaskTimeComparator(TaskTimeComparator.DESC))
            } else {
                if (dateTasks.size > 1) Collections.sort<ChatMessage>(dateTasks, TaskTimeComparator(TaskTimeComparator.ASC))
            }
            finalList.addAll(dateTasks)
        }

        val uniqueDates = HashSet<String>()
        val spinnerData = ArrayList<Task2FilterSpinnerData>()
        // Only the first index of each label is kept. Example: labels today, today, tomorrow,
        // today give the entries (today, 0) and (tomorrow, 2), so a label that shows up again
        // later points to its first run.
        for (i in finalList.indices) {
            val date = finalList[i].displayDate
            if (!uniqueDates.contains(date)) {
                uniqueDates.add(date)
                spinnerData.add(Task2FilterSpinnerData(date, i))
            }
        }
        return Pair(finalList, spinnerData)
    }

    /**
     * Comparator that sorts tasks by start-time + end-time.
     *
     * @property order 0 = ascending, 1 = descending
     */
    class TaskTimeComparator(private val order: Int) : Comparator<ChatMessage> {

        companion object {
            /** Ascending: A comes before B. */
            const val ASC = 0
            /** Descending: B comes before A (reverse). */
            const val DESC = 1
        }

        /**
         * DESC swaps the two messages before comparing, which reverses the ascending result; an
         * order value other than ASC or DESC throws.
         */
        override fun compare(o1: ChatMessage, o2: ChatMessage): Int {
            val (first, second) = when (order) {
                ASC -> o1 to o2
                DESC -> o2 to o1
                else -> throw NullPointerException()
            }
            return endTime(first).compareTo(endTime(second))
        }

        /** Sum of the task's start and end timestamps. */
        private fun endTime(message: ChatMessage): Long {
            // The task must be present; groupByDate only sorts messages that passed its null
            // check.
            val task = message.messageTask!!
            return task.startTs + task.endTs
        }
    }
}
