/*
 * Shows a tab-and-filter view of task messages and hands all loading to a Task2Presenter, which
 * calls back through the Task2View methods this fragment implements. onArgumentsReady builds the
 * presenter through initViews and sets up the group spinner and the scroller. Each time the
 * fragment becomes visible, onVisibilityChanged resets the tab and filter state, rebuilds the tabs
 * and starts a load. loadTasks reads the shared fields selectedTab, filterType, selectedTask and
 * searchText at call time, so any change to them takes effect only on the next call, as
 * toggleFilter and onSearched do. Subscriptions are released on hide, in onPause and in onStop.
 */
package com.norsalor.altmessenger.ui.chat.group.task2.tab

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewAnimator

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.Task2SelectedTab
import com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.widget.textChanges

import app.connection.AppEvents
import app.connection.loadContacts
import app.search.BaseFragment
import app.model.Task2DrawerData
import app.chat.task2.presenter.ChatMessagesObserver
import app.chat.task2.presenter.DuplicateFilter
import app.chat.task2.presenter.FilterSpinnerListener
import app.chat.task2.presenter.LowercaseMapper
import app.chat.task2.presenter.OverdueScrollListener
import app.chat.task2.presenter.ProgressObserver
import app.chat.task2.presenter.RefreshObserver
import app.chat.task2.presenter.SearchCloseListener
import app.chat.task2.presenter.SearchExpandListener
import app.chat.task2.presenter.SearchTextConsumer
import app.chat.task2.presenter.Task2ActionListener
import app.chat.task2.presenter.Task2FilterAdapter
import app.chat.task2.presenter.Task2FilterData
import app.chat.task2.presenter.Task2FilterSpinnerData
import app.chat.task2.presenter.Task2Presenter
import app.chat.task2.presenter.Task2TabListener
import app.chat.task2.presenter.Task2View
import app.chat.task2.presenter.TaskFilterFunction
import app.chat.task2.presenter.TaskPairObserver
import app.chat.task2.presenter.TaskTabAdapter
import app.util.AppUtils
import app.util.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Objects
import java.util.concurrent.TimeUnit

@SuppressLint("ValidFragment")
class Task2Fragment(
) : BaseFragment(), Task2View {

    /**
     * Reset to All each time the fragment becomes visible, and passed by value into
     * TaskFilterFunction on every loadTasks call.
     */
    var selectedTab = Task2SelectedTab.All
    var filterType = FilterType.None
    /**
     * Drawer selection used as a filter, where null means no filter. It is cleared by
     * showEmptyState, and by showTasks when no drawer item matches its jid; the filter icon
     * mirrors whether it is set.
     */
    var selectedTask: Task2DrawerData? = null
    lateinit var presenter: Task2Presenter
    var adapter: TaskTabAdapter? = null
    var searchView: SearchView? = null
    var filterMenuItem: MenuItem? = null
    /**
     * Backing list handed to the adapter on the first non-empty render only; later renders go
     * through updateMessages instead of this list.
     */
    private var tasks = ArrayList<ChatMessage>()
    /**
     * Empty text means no search, so the adapter's searching flag is false.
     */
    var searchText: String = ""
    /**
     * Mutated in place rather than replaced, because groupAdapter holds this same list and only
     * sees changes after notifyDataSetChanged.
     */
    var groups = ArrayList<Task2FilterSpinnerData>()
    var selectedGroup: Task2FilterSpinnerData? = null
    var groupAdapter: Task2FilterAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_task2_parent
    }



    @SuppressLint("CheckResult")
    override fun onArgumentsReady(
        savedInstanceState: Bundle?,
        intent: Intent?
    ) {
        // Must run first: it creates the presenter that every later call here uses.
        initViews()
        // context!! throws if the fragment is not attached.
        mContext = context!!

        setHasOptionsMenu(true)
        view!!.findViewById<Button>(R.id.btnShowCompletedTasks).setOnClickListener {
            openCompletedTasks(this)
        }

        // Scrolls the target item to the top of the list
        scroller = object : LinearSmoothScroller(mContext) {
            override fun getVerticalSnapPreference(): Int {
                return -1
            }
        }

        // The adapter shares the groups list, which is empty until showFilteredTasks fills it.
        groupAdapter = Task2FilterAdapter(mContext, groups)
        view!!.findViewById<AppCompatSpinner>(R.id.spinner).adapter = groupAdapter
        view!!.findViewById<AppCompatSpinner>(R.id.spinner)
            .onItemSelectedListener = FilterSpinnerListener(this)

        presenter.observeTaskCounter()
    }

    @SuppressLint("CheckResult")
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            // Any pending load is disposed before the new subscriptions and the reload below.
            presenter.disposeQuietly(presenter.loadDisposable)
            presenter.subscribeAsync(
                AppEvents.historyClearedSubject,
                RefreshObserver(presenter, presenter)
            )
            // Becoming visible always starts from the All tab with no status filter, discarding
            // the previous choice.
            selectedTab = Task2SelectedTab.All
            filterType = FilterType.None
            presenter.observeTaskCounter()
            // The old listener is detached before removeAllTabs and the addTab calls. TabLayout
            // auto-selects the first tab added to an empty layout, and that selection must not
            // reach a stale listener or trigger a second registration.
            tabListener?.let {
                view!!.findViewById<TabLayout>(R.id.tabLayout).removeOnTabSelectedListener(it)
            }
            view!!.findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
            // Tabs are added by position in the order All, To-do, Received, Sent.
            view!!.findViewById<TabLayout>(R.id.tabLayout).addTab(
                view!!.findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                    text = getString(R.string.all)
                })
            view!!.findViewById<TabLayout>(R.id.tabLayout).addTab(
                view!!.findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                    text = getString(R.string.todo)
                })
            view!!.findViewById<TabLayout>(R.id.tabLayout).addTab(
                view!!.findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                    text = getString(R.string.received)
                })
            view!!.findViewById<TabLayout>(R.id.tabLayout).addTab(
                view!!.findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                    text = getString(R.string.sent)
                })
            tabListener = Task2TabListener(this)
            view!!.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(
                tabListener!!
            )

            // With a drawer task selected, contacts go through DuplicateFilter for that task and
            // ProgressObserver instead of the usual loadTasks path.
            if(selectedTask != null) {
                presenter.subscribeAsync(presenter.loadChatContacts()
                    .map(DuplicateFilter(selectedTask!!)),
                    ProgressObserver(presenter, presenter)
                )
            } else {
                loadTasks()
            }

        } else {
            presenter.disposeQuietly(
                presenter.loadDisposable
            )
        }
    }

    /**
     * Builds the presenter from the component; requireNonNull throws a NullPointerException with
     * the given message if the component or a value is null. Both preferences and dataManager are
     * taken from component.settings.
     */
    override fun initViews() {
        val component = getComponent()
        Objects.requireNonNull(component)
        presenter = Task2Presenter(
            Objects.requireNonNull(
                component.context,
                "Cannot return null from a non-@Nullable component method"
            )
        ).apply {
            view = this@Task2Fragment
            preferences = Objects.requireNonNull(
                component.settings,
                "Cannot return null from a non-@Nullable component method"
            )
            dataManager = Objects.requireNonNull(
                component.settings,
                "Cannot return null from a non-@Nullable component method"
            )
        }
    }



    /**
     * Clears every presenter disposable, including the search subscription added in
     * onCreateOptionsMenu.
     */
    override fun onStop() {
        presenter.clearDisposables()
        super.onStop()
    }


    override fun refreshTasks() {
        presenter.observeTaskCounter()
        loadTasks()
    }

    /**
     * Acts only once the options menu exists. It drops the drawer selection, greys the filter icon
     * and reloads without that filter.
     */
    override fun showEmptyState() {
        if (filterMenuItem != null) {
            selectedTask = null
            updateFilterIcon()
            loadTasks()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Two outcomes. With no status filter and an empty list, the empty child (index 1) shows and
     * the filter bar is hidden. Otherwise the list child (index 0) shows, and an empty result
     * under a filter, for example Open with no tasks, shows the "no task found" layout.
     */
    override fun showFilteredTasks(
        data: Task2FilterData,
        tasks: ArrayList<ChatMessage>
    ) {
        if (data.filterType == FilterType.None && tasks.isEmpty()) {
            view!!.findViewById<ViewAnimator>(R.id.viewAnimator).displayedChild = 1
            view!!.findViewById<LinearLayout>(R.id.layoutFilter).visibility = View.GONE
        } else {
            if (tasks.isEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.layoutFilterNoTaskFound).visibility =
                        View.VISIBLE
            } else {
                view!!.findViewById<LinearLayout>(R.id.layoutFilterNoTaskFound).visibility =
                        View.GONE
            }
            view!!.findViewById<ViewAnimator>(R.id.viewAnimator).displayedChild = 0
            // Only an existing adapter receives the search state here; on the first render adapter
            // is still null, so this block is skipped.
            adapter?.apply {
                searchedText = searchText
                searching = AppUtils.isNotBlank(searchText)
            }

            // The first render creates the adapter and attaches the scroll listener, which happens
            // once because later renders take the else branch.
            if (adapter == null) {
                this.tasks.addAll(tasks)
                adapter = TaskTabAdapter(mContext, this.tasks)
                view!!.findViewById<SmoothRecyclerView>(R.id.recyclerView)
                    .addOnScrollListener(OverdueScrollListener(this))
                adapter?.listener = Task2ActionListener(this)
                view!!.findViewById<SmoothRecyclerView>(R.id.recyclerView).run {
                    layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                    // Qualified because inside run on the RecyclerView, a bare adapter would name
                    // the RecyclerView's own property.
                    adapter = this@Task2Fragment.adapter
                }
            } else {
                adapter?.updateMessages(tasks)
            }


            view!!.findViewById<LinearLayout>(R.id.layoutFilter).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvOpenCount).text = data.openCount.toString()
            view!!.findViewById<TextView>(R.id.tvInProgressCount).text =
                    data.inProgressCount.toString()
            view!!.findViewById<TextView>(R.id.tvOverdueCount).text =
                    data.overdueCount.toString()
            view!!.findViewById<TextView>(R.id.tvShowCompleted).text =
                    mContext.getString(R.string.show_completed_no, data.completedCount)


            // All indicators are hidden first, then only the one matching filterType is shown;
            // None and Completed leave all hidden.
            view!!.findViewById<View>(R.id.viewOpenDot).visibility = View.GONE
            view!!.findViewById<View>(R.id.viewOpenLine).visibility = View.GONE
            view!!.findViewById<View>(R.id.viewInProgressDot).visibility = View.GONE
            view!!.findViewById<View>(R.id.viewInProgressLine).visibility = View.GONE
            view!!.findViewById<View>(R.id.viewOverdueDot).visibility = View.GONE
            view!!.findViewById<View>(R.id.viewOverdueLine).visibility = View.GONE

            when (data.filterType) {
                FilterType.Open -> {
                    view!!.findViewById<View>(R.id.viewOpenDot).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.viewOpenLine).visibility = View.VISIBLE
                }
                FilterType.InProgress -> {
                    view!!.findViewById<View>(R.id.viewInProgressDot).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.viewInProgressLine).visibility = View.VISIBLE
                }
                FilterType.Overdue -> {
                    view!!.findViewById<View>(R.id.viewOverdueDot).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.viewOverdueLine).visibility = View.VISIBLE
                }
                else -> {
                }
            }

            // setOnClickListener replaces the previous listener, so re-running this on every
            // render does not stack handlers.
            view!!.findViewById<ConstraintLayout>(R.id.layoutOpen).setOnClickListener {
                toggleFilter(this, FilterType.Open)
            }
            view!!.findViewById<ConstraintLayout>(R.id.layoutInProgress).setOnClickListener {
                toggleFilter(this, FilterType.InProgress)
            }
            view!!.findViewById<ConstraintLayout>(R.id.layoutOverdue).setOnClickListener {
                toggleFilter(this, FilterType.Overdue)
            }
            view!!.findViewById<TextView>(R.id.tvShowCompleted).setOnClickListener {
                openCompletedTasks(this)
            }

            // Spinner sync rules. With no prior group, the first entry is taken without calling
            // setSelection. If the prior group is found, for example at index 2, the list is
            // replaced and index 2 is selected. If it is gone (indexOf gives -1), the selection
            // falls back to entry 0 and the list scrolls to the top. Matching uses
            // Task2FilterSpinnerData equality.
            val spinnerDataList = data.spinnerDataList
            if (spinnerDataList != null && spinnerDataList.isNotEmpty()) {
                if (selectedGroup != null) {
                    val index = spinnerDataList.indexOf(selectedGroup!!)
                    if (index == -1) {
                        selectedGroup = spinnerDataList[0]
                        groups.clear()
                        groups.addAll(spinnerDataList)
                        groupAdapter?.notifyDataSetChanged()
                        view!!.findViewById<AppCompatSpinner>(R.id.spinner).setSelection(0)
                        scrollToPosition(0)
                    } else {
                        groups.clear()
                        groups.addAll(spinnerDataList)
                        groupAdapter?.notifyDataSetChanged()
                        view!!.findViewById<AppCompatSpinner>(R.id.spinner).setSelection(index)
                    }
                } else {
                    selectedGroup = spinnerDataList[0]
                    groups.clear()
                    groups.addAll(spinnerDataList)
                    groupAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
  @SuppressLint("CheckResult")
  fun loadTasks() {
            // The current tab, filter, selected task and search text are captured now. Loaded
            // contacts are delayed by 1000 ms before TaskFilterFunction maps them, and the result
            // goes to TaskPairObserver.
            presenter.subscribeAsync(
                presenter.dataManager.loadContacts()
                    .delay(1000L, TimeUnit.MILLISECONDS)
                    .map(
                        TaskFilterFunction(
                            presenter, selectedTab, filterType, selectedTask, searchText
                        )
                    ),
                TaskPairObserver(
                    presenter
                )
            )
    }


    override fun onPause() {
        // Stops a pending load while paused; onVisibilityChanged starts a fresh one when visible
        // again.
        presenter.disposeQuietly(presenter.loadDisposable)
        super.onPause()
    }



    /**
     * Null when the host is not a DashboardActivity; any exception while reading the activity also
     * yields null.
     */
    private val dashboardActivity: DashboardActivity?
        get() = try {
            val activity: FragmentActivity? = this.activity
            if (activity is DashboardActivity) activity else null
        } catch (e: Exception) {
            null
        }

    @SuppressLint("CheckResult")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When the drawer is open, the filter action closes it. Otherwise it drops search focus,
        // shows progress and loads chat contacts for ChatMessagesObserver.
        if (item.itemId == R.id.action_filter) {
            dashboardActivity?.let {
                if (it.isDrawerOpen()) {
                    it.toggleDrawer()
                } else {
                    searchView?.clearFocus()


                    presenter.view.showProgress()
                    presenter.subscribeAsync(
                        presenter.loadChatContacts(), ChatMessagesObserver(
                            presenter
                        )
                    )

                }
            }

        }
        // Returning false does not consume the event, so other handlers can still process it.
        return false
    }



    override fun showTasks(list: ArrayList<Task2DrawerData>) {
        // An empty list leaves both the drawer and the current selection untouched.
        if (list.isEmpty()) {
            return
        }
        var found = false
        for (item in list) {
            if (selectedTask != null && selectedTask!!.jid == item.jid) {
                item.selected = true
                found = true
            }
        }
        // The selection is cleared when no item in the new list has the same jid, so the filter
        // icon and drawer flag show no filter.
        if (!found) {
            selectedTask = null
        }
        updateFilterIcon()
        dashboardActivity?.toggleDrawer(list, selectedTask != null)
    }



    override fun onSearched(text: String) {
        Logger.d(TAG, "onSearched() -> $text")
        // Stored before reloading because loadTasks reads searchText at call time.
        searchText = text
        loadTasks()
    }

    override fun showMessage(message: String) {
        AppUtils.showToast(context, message)
    }

    override fun showError(error: String) {
        AppUtils.showToast(context, error)
    }

    @SuppressLint("CheckResult")
    override fun updateTaskCount(count: Long) {
        try {
            // A failure while updating the counter is printed and does not propagate.
            dashboardActivity?.updateTaskCounter(count)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared before inflating so repeated calls do not duplicate menu items.
        menu.clear()

        inflater.inflate(R.menu.menu_task2_fragment, menu)


        filterMenuItem = menu.findItem(R.id.action_filter)

        val menuItem = menu.findItem(R.id.action_search)
        searchView = menuItem.actionView as SearchView
        searchView!!.findViewById<AutoCompleteTextView?>(R.id.search_src_text)?.run {

            // Resources.getFont exists only from API 26 (O); older devices use ResourcesCompat.
            // The typeface is left unchanged if the font resolves to null.
            val font: Typeface? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this@Task2Fragment.resources.getFont(R.font.my_font) else
                    ResourcesCompat.getFont(mContext, R.font.my_font)
            if (font != null) this.typeface = font

            // Disposed first because onCreateOptionsMenu can run more than once. skip(1) drops the
            // current text that textChanges emits on subscription. debounce(500) means quickly
            // typing "abc" yields one value after 500 ms without input, which is then lowercased
            // and delivered on the main thread.
            presenter.disposeQuietly(presenter.searchDisposable)
            presenter.searchDisposable = this.textChanges()
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS)
                .map(LowercaseMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SearchTextConsumer(presenter))
            // Registered so onStop's clearDisposables also ends this subscription.
            presenter.disposables.add(presenter.searchDisposable!!)

            menuItem.setOnActionExpandListener(SearchExpandListener(this@Task2Fragment))

            searchView?.setOnCloseListener(SearchCloseListener(this@Task2Fragment))
        }

        updateFilterIcon()
    }

    /**
     * No-op until the menu is created; the enabled icon means a drawer task is selected.
     */
    fun updateFilterIcon() {
        filterMenuItem?.let {
            if (selectedTask != null) {
                it.setIcon(R.drawable.ic_filter_task_appbar_icon_enabled)
            } else {
                it.setIcon(R.drawable.ic_filter_task_appbar_icon_disabled)
            }
        }
    }

    /**
     * Runs 200 ms later on the looper of the calling thread, retargeting the shared scroller
     * before starting it.
     */
    fun scrollToPosition(position: Int) {
        Handler().postDelayed({
            view!!.findViewById<SmoothRecyclerView>(R.id.recyclerView)
                .layoutManager?.let {
                    scroller?.targetPosition = position
                    it.startSmoothScroll(scroller)
                }
        }, 200)
    }

    companion object {
        val TAG = Task2Fragment::class.java.simpleName

        /**
         * Choosing the active filter again clears it, so Open then Open gives None, while Open
         * then Overdue gives Overdue; either way the list reloads.
         */
        @JvmStatic fun toggleFilter(fragment: Task2Fragment, filterType: FilterType) {
            if (fragment.filterType == filterType) {
                fragment.filterType = FilterType.None
            } else {
                fragment.filterType = filterType
            }
            fragment.loadTasks()
        }

        /**
         * Opens the completed-task list scoped to the selected task's chatType and jid, both null
         * when nothing is selected, and to the current search text.
         */
        @JvmStatic fun openCompletedTasks(fragment: Task2Fragment) {
            val selectedTask = fragment.selectedTask
            val chatType = selectedTask?.chatType
            val jid = selectedTask?.jid
            val intent = Task2ListActivity.createIntent(
                fragment.mContext,
                Task2ListActivity.Source.showCompletedFromTaskTab,
                chatType,
                jid = jid,
                searchedText = fragment.searchText
            )
            fragment.startActivity(
                intent,
                null
            )
        }
    }

    /**
     * Set in onArgumentsReady; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    private var scroller: RecyclerView.SmoothScroller? = null
    /**
     * Kept so onVisibilityChanged can detach it before rebuilding the tabs.
     */
    private var tabListener: Task2TabListener? = null

    /**
     * None means no status filter; Completed is never set by this fragment's own toggles.
     */
    enum class FilterType {
        None, Open, InProgress, Overdue, Completed
    }
}
