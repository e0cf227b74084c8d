package com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.Task2Action
import com.norsalor.altmessenger.enums.Task2SelectedTab
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.group.task2.CreateOrUpdateTaskActivity
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment
import com.google.android.material.tabs.TabLayout

import app.chat.task2.completed.MessageActionListener
import app.chat.task2.completed.OverdueScrollListener
import app.chat.task2.completed.ScrollToPositionTask
import app.chat.task2.completed.SpinnerSelectionListener
import app.chat.task2.completed.Task2CompletedPresenter
import app.chat.task2.completed.Task2ListView
import app.chat.task2.completed.TabSelectedListener
import app.chat.task2.presenter.Task2FilterAdapter
import app.chat.task2.presenter.Task2FilterData
import app.chat.task2.presenter.Task2FilterSpinnerData
import app.chat.task2.presenter.TaskTabAdapter
import app.config.UserConfigManager
import app.util.AppUtils
import app.util.Logger

import kotlinx.android.synthetic.main.activity_task2_list.*

import androidx.recyclerview.widget.LinearSmoothScroller

class Task2ListActivity : BaseActivity(), Task2ListView  {

    /**
     * The launch mode. setupSession finishes the activity on none, and loadChatMessages treats
     * both completed values alike.
     */
    enum class Source {
        none, showCompletedFromTaskTab, showCompletedFromTaskList, showAllFromChat
    }

    /**
     * Assigned in onSessionReady and released in onDestroy through clearDisposables.
     */
    lateinit var presenter: Task2CompletedPresenter
    lateinit var mContext: Context
    var source: Source? = null
    var chatType: ChatType? = null
    var groupType: GroupType? = null
    var jid: String? = null
    var chatName: String? = null
    var showCreateTaskIcon = false
    var filterMessagesOfSpecificChat = false
    var searchedText: String? = null
    /**
     * Despite its name, this holds the LinearSmoothScroller built in setupSession, not the
     * RecyclerView's layout manager.
     */
    var layoutManager: RecyclerView.SmoothScroller? = null
    /**
     * Backing list handed to TaskTabAdapter on the first load. It is filled only that once; later
     * loads go through adapter.updateMessages.
     */
    val messages = ArrayList<ChatMessage>()
    var adapter: TaskTabAdapter? = null
    var showTodoTab = false
    /**
     * Sent to the presenter on every load, together with filterType.
     */
    var selectedTab: Task2SelectedTab = Task2SelectedTab.All
    /**
     * Changed only by toggleFilter; None means no status filter is applied.
     */
    var filterType = Task2Fragment.FilterType.None

    /**
     * Filled in place so spinnerAdapter, which holds this same list, sees new items after
     * notifyDataSetChanged.
     */
    val spinnerItems = ArrayList<Task2FilterSpinnerData>()
    /**
     * Remembers the chosen spinner entry across reloads, so onTasksLoaded can restore its position
     * in a new list.
     */
    var selectedTask: Task2FilterSpinnerData? = null
    var spinnerAdapter: Task2FilterAdapter? = null

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        mContext = this

        // The safe cast turns a missing or wrongly typed extra into Source.none instead of
        // throwing.
        source = intent?.getSerializableExtra("param_source") as? Source ?: Source.none
        if (source == Source.none) {
            finish()
        }
        chatType = intent?.getSerializableExtra("param_chat_type") as? ChatType
        groupType = intent?.getSerializableExtra("param_group_type") as? GroupType
        jid = intent?.getStringExtra("param_jid")
        chatName = intent?.getStringExtra("param_name")
        showCreateTaskIcon = intent?.getBooleanExtra("param_show_create_task_icon", false) ?: false
        filterMessagesOfSpecificChat = intent?.getBooleanExtra("param_filter_messages_of_specific_chat", false)!!
        searchedText = intent.getStringExtra("param_searched_text")

        // Todo tab is hidden only for one-to-one chats with another user
        showTodoTab = chatType != ChatType.ONE_TO_ONE ||
                !AppUtils.isNotBlank(jid) || jid == UserConfigManager.jid

        // Toolbar

        val isSelfChat = chatType != null && AppUtils.isNotBlank(jid) &&
                jid == UserConfigManager.jid
        // A val with no initializer; each branch of the when below assigns it exactly once.
        val showCompletedTaskButton: Boolean

        // For example, showAllFromChat with jid equal to UserConfigManager.jid gives the title
        // "my_tasks" and shows the completed button, while either completed source hides that
        // button.
        when(source) {
            Source.showAllFromChat -> {
                if (isSelfChat) {
                    setToolbarTitle(getString(R.string.my_tasks))
                } else {
                    setToolbarTitle(getString(R.string.tasks))
                }
                showCompletedTaskButton = true
            }
            Source.showCompletedFromTaskTab, Source.showCompletedFromTaskList -> {
                if (isSelfChat) {
                    setToolbarTitle(getString(R.string.my_completed_tasks))
                } else {
                    setToolbarTitle(getString(R.string.completed_tasks))
                }
                showCompletedTaskButton = false
            }
            else -> {
                setToolbarTitle(getString(R.string.tasks))
                showCompletedTaskButton = true
            }
        }

        showHomeAsUp()

        // Task tab & More
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.apply {
            newTab().apply {
                text = this@Task2ListActivity.mContext.getString(R.string.all)
                addTab(this, tabCount == 0)
            }
            if (showTodoTab) {
                newTab().apply {
                    text = this@Task2ListActivity.mContext.getString(R.string.todo)
                    addTab(this, tabCount == 0)
                }
            }
            newTab().apply {
                text = this@Task2ListActivity.mContext.getString(R.string.received)
                addTab(this, tabCount == 0)
            }
            newTab().apply {
                text = this@Task2ListActivity.mContext.getString(R.string.sent)
                addTab(this, tabCount == 0)
            }


            addOnTabSelectedListener(TabSelectedListener(this@Task2ListActivity))
        }

        if (showCompletedTaskButton) {
            btnShowCompletedTasks.visibility = View.VISIBLE
            btnShowCompletedTasks.setOnClickListener {
                showCompletedTask(this)
            }
        } else {
            btnShowCompletedTasks.visibility = View.GONE
        }

        // The click handler force-unwraps chatType, groupType, jid and chatName. Launching with
        // showCreateTaskIcon true therefore requires all four extras, and createIntent writes them
        // only when type is non-null and jid is not blank.
        if (showCreateTaskIcon) {
            iconCreateTask.visibility = View.VISIBLE
            iconCreateTask.setOnClickListener {
                val intent = CreateOrUpdateTaskActivity.createIntent(mContext,
                    "source_specific_chat_tasks", Task2Action.Create, chatType!!,
                    groupType!!, jid!!, chatName!!)
                startActivity(intent)
            }
        } else {
            iconCreateTask.visibility = View.GONE
        }

        // A vertical snap preference of -1 is LinearSmoothScroller's SNAP_TO_START, so a smooth
        // scroll stops with the target item aligned to the top.
        layoutManager = object : LinearSmoothScroller(mContext) {
            override fun getVerticalSnapPreference(): Int {
                return -1
            }
        }

        spinnerAdapter = Task2FilterAdapter(mContext, spinnerItems)
        spinner.adapter = spinnerAdapter

        spinner.onItemSelectedListener = SpinnerSelectionListener(this)
    }

    /**
     * The presenter reports back through view, so onTasksLoaded and showMessage only work after
     * this assignment. preferences and dataManager both receive appComponent.settings.
     */
    override fun onSessionReady() {
        appData = appComponent.settings
        presenter = Task2CompletedPresenter(appComponent.context).apply {
            view = this@Task2ListActivity
            preferences = appComponent.settings
            dataManager = appComponent.settings
        }
    }
    /**
     * Reloads using the current selectedTab and filterType.
     */
    override fun refreshList() {
        loadChatMessages()
    }

    /**
     * viewAnimator child 1 is the "no tasks at all" state and child 0 is the list. Example: an
     * Overdue filter that matches nothing shows child 0 with layoutFilterNoTaskFound visible, so
     * the filter bar stays on screen and the filter can still be cleared.
     */
    override fun onTasksLoaded(data: Task2FilterData, tasks: ArrayList<ChatMessage>) {

        if (data.filterType == Task2Fragment.FilterType.None &&
            tasks.isEmpty()
        ) {
            viewAnimator.displayedChild = 1
            return
        }

        // layoutFilterNoTaskFound
        if (tasks.isEmpty()) {
            layoutFilterNoTaskFound.visibility = View.VISIBLE
        } else {
            layoutFilterNoTaskFound.visibility = View.GONE
        }

        viewAnimator.displayedChild = 0

        val showAllTasksFromChat = source == Source.showAllFromChat

        // The first load creates the adapter, the scroll listener and the recycler setup exactly
        // once. Later loads only swap data, so listeners are never added twice.
        if (adapter == null) {
            messages.addAll(tasks)
            adapter = TaskTabAdapter(mContext, messages)

            recyclerView.addOnScrollListener(OverdueScrollListener(this))

            adapter?.listener = MessageActionListener(this)

            recyclerView.apply {
                // Inside apply, layoutManager and adapter resolve to the RecyclerView's own
                // properties, not the activity fields of the same names. That is why the
                // activity's adapter is reached through this@Task2ListActivity.
                layoutManager = LinearLayoutManager(this@Task2ListActivity.mContext, RecyclerView.VERTICAL, false)
                adapter = this@Task2ListActivity.adapter
            }

        } else {
            adapter?.updateMessages(tasks)
        }

        // Filter section is shown only when listing all tasks of a chat
        val filterDataValue = if (showAllTasksFromChat) {
            data
        } else null

        if (filterDataValue == null) {
            layoutFilter.visibility = View.GONE
        } else {
            layoutFilter.visibility = View.VISIBLE
            tvOpenCount.text = "${filterDataValue.openCount}"
            tvInProgressCount.text = "${filterDataValue.inProgressCount}"
            tvOverdueCount.text = "${filterDataValue.overdueCount}"
            tvShowCompleted.text = mContext.getString(R.string.show_completed_no, filterDataValue.completedCount)

            // Every dot and underline is hidden first, then only the one matching the active
            // filter is shown; FilterType.None leaves all of them hidden.
            viewOpenDot.visibility = View.GONE
            viewOpenLine.visibility = View.GONE
            viewInProgressDot.visibility = View.GONE
            viewInProgressLine.visibility = View.GONE
            viewOverdueDot.visibility = View.GONE
            viewOverdueLine.visibility = View.GONE

            when(filterDataValue.filterType) {
                Task2Fragment.FilterType.Open -> {
                    viewOpenDot.visibility = View.VISIBLE
                    viewOpenLine.visibility = View.VISIBLE
                }
                Task2Fragment.FilterType.InProgress -> {
                    viewInProgressDot.visibility = View.VISIBLE
                    viewInProgressLine.visibility = View.VISIBLE
                }
                Task2Fragment.FilterType.Overdue -> {
                    viewOverdueDot.visibility = View.VISIBLE
                    viewOverdueLine.visibility = View.VISIBLE
                }
                else -> {}
            }


            // These handlers are set again on every load, each replacing the previous one on the
            // same view.
            layoutOpen.setOnClickListener {
                toggleFilter(this, Task2Fragment.FilterType.Open)
            }
            layoutInProgress.setOnClickListener {
                toggleFilter(this, Task2Fragment.FilterType.InProgress)
            }

            layoutOverdue.setOnClickListener {
                toggleFilter(this, Task2Fragment.FilterType.Overdue)
            }

            tvShowCompleted.setOnClickListener {
                showCompletedTask(this)
            }

            // Case example: selectedTask is null on the first load, so it becomes it[0]. If a
            // later list still contains it at index 2, the spinner is set to 2. If the new list no
            // longer contains it (index -1), the selection resets to it[0] and position 0, and a
            // ScrollToPositionTask for position 0 is posted 200 ms later.
            filterDataValue.spinnerDataList?.let {
                if (it.isNotEmpty()) {
                    if (selectedTask != null) {
                        val index = it.indexOf(selectedTask)
                        if (index == -1) {
                            selectedTask = it[0]
                            spinnerItems.clear()
                            spinnerItems.addAll(it)
                            spinnerAdapter?.notifyDataSetChanged()
                            spinner.setSelection(0)
                            Handler().postDelayed(ScrollToPositionTask(this, 0), 200)

                        } else {
                            spinnerItems.clear()
                            spinnerItems.addAll(it)
                            spinnerAdapter?.notifyDataSetChanged()
                            spinner.setSelection(index)
                        }
                    } else {
                        selectedTask = it[0]
                        spinnerItems.clear()
                        spinnerItems.addAll(it)
                        spinnerAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    companion object {

        /**
         * A second tap on the active filter clears it. Example: with filterType Open, tapping Open
         * gives None, while tapping Overdue gives Overdue. Either way the list is reloaded.
         */
        @JvmStatic fun toggleFilter(activity: Task2ListActivity, type: Task2Fragment.FilterType) {
            if (activity.filterType == type) {
                activity.filterType = Task2Fragment.FilterType.None
            } else {
                activity.filterType = type
            }

            activity.loadChatMessages()
        }

        /**
         * Opens a new instance of this activity with source showCompletedFromTaskList. It copies
         * the chat extras, search text and filterMessagesOfSpecificChat, and always hides the
         * create icon.
         */
        @JvmStatic fun showCompletedTask(activity: Task2ListActivity) {
            Logger.d("Tasks2ListActivity", "showCompletedTask()")
            val source = Source.showCompletedFromTaskList
            val chatType = activity.chatType
            val groupType = activity.groupType
            val jid = activity.jid
            val chatName = activity.chatName
            val filterMessagesOfSpecificChat = activity.filterMessagesOfSpecificChat
            val searchedText = activity.searchedText

            val intent = Intent(activity.mContext, Task2ListActivity::class.java)
            intent.putExtra("param_source", source)
            // Chat extras are copied only when both chatType and jid are present, mirroring
            // createIntent.
            if (chatType != null && AppUtils.isNotBlank(jid)) {
                intent.putExtra("param_chat_type", chatType)
                intent.putExtra("param_group_type", groupType)
                intent.putExtra("param_jid", jid)
                intent.putExtra("param_name", chatName)
            }
            intent.putExtra("param_show_create_task_icon", false)
            intent.putExtra("param_filter_messages_of_specific_chat", filterMessagesOfSpecificChat)
            if (AppUtils.isNotBlank(searchedText)) {
                intent.putExtra("param_searched_text", searchedText!!)
            }
            activity.startActivity(intent)
        }

        /**
         * Writes the extras that setupSession reads. The chat-specific extras are added only when
         * type is non-null and jid is not blank, and searchedText is left out when blank, so
         * setupSession then reads null for them.
         */
        fun createIntent(context: Context, source: Source, type: ChatType? = null, groupType: GroupType? = null,
            jid: String? = null, chatName: String? = null, showCreateTaskIcon: Boolean = false,
            filterMessagesOfSpecificChat: Boolean = false, searchedText: String? = null): Intent {
            val intent = Intent(context, Task2ListActivity::class.java)
            intent.putExtra("param_source", source)
            if (type != null && AppUtils.isNotBlank(jid)) {
                intent.putExtra("param_chat_type", type)
                intent.putExtra("param_group_type", groupType)
                intent.putExtra("param_jid", jid)
                intent.putExtra("param_name", chatName)
            }
            intent.putExtra("param_show_create_task_icon", showCreateTaskIcon)
            intent.putExtra("param_filter_messages_of_specific_chat", filterMessagesOfSpecificChat)
            if (AppUtils.isNotBlank(searchedText)) {
                intent.putExtra("param_searched_text", searchedText!!)
            }
            return intent
        }
    }

    /**
     * Both completed sources pass searchedText and true as the fifth argument. All other sources
     * pass null and false, so the search text is ignored outside completed mode.
     */
    fun loadChatMessages() {
        Logger.d("Tasks2ListActivity", "loadChatMessages()")
        Logger.d("Tasks2ListActivity", "inputSource: $source, inputJid: $jid")

        if (source == Source.showCompletedFromTaskTab ||
            source == Source.showCompletedFromTaskList) {
            presenter.loadTasks(selectedTab, filterType, jid, searchedText, true, filterMessagesOfSpecificChat)
        } else {
            presenter.loadTasks(selectedTab, filterType, jid, null, false, filterMessagesOfSpecificChat)
        }
    }

    override fun showMessage(text: String?) {
        AppUtils.showToast(this, text)
    }

    /**
     * Disposables are cleared before super.onDestroy so no presenter work can call back into a
     * destroyed view.
     */
    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    /**
     * Reloading on every resume makes the list show tasks changed in activities started from here,
     * such as the create screen, once this screen returns.
     */
    override fun onResume() {
        super.onResume()
        loadChatMessages()
    }

    override fun getLayoutResId() = R.layout.activity_task2_list
}
