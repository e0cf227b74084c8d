/*
 * Runs the main dashboard screen: it builds the bottom tabs and their pager from the configured
 * tab list, then keeps the toolbar title, toolbar scroll behaviour and create-task button in step
 * with the selected tab. setupSession assigns mContext, locks the filter drawer, then calls
 * setupDraravoButton, setupTabs and handleIntent in that order, because handleIntent selects tabs
 * through the position map that setupTabs fills. handleIntent also re-enqueues periodic
 * WorkManager jobs and a repeating alarm, and can start an async contact lookup for a chat. A
 * right-hand drawer lists task filter groups; a debounced search field narrows the list through
 * showError, and the chosen filter reaches the Task 2.0 fragment after a short delay. onResume
 * sends the user to the splash screen when not connected or when the device time zone has changed
 * since the last resume.
 */
package com.norsalor.altmessenger.ui.dashboard

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.Task2Action
import com.norsalor.altmessenger.receiver.AppStartReceiver
import com.norsalor.altmessenger.service.SyncFcmTokenService
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.group.task2.CreateOrUpdateTaskActivity
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity
import com.norsalor.altmessenger.ui.dashboard.fragment.contacts.ContactsFragment
import com.norsalor.altmessenger.ui.dashboard.fragment.favorites.FavoritesFragment
import com.norsalor.altmessenger.ui.dashboard.fragment.profile.ProfileFragment
import com.norsalor.altmessenger.ui.dashboard.fragment.tasks.TaskFragment
import com.norsalor.altmessenger.ui.splash.SplashActivity
import com.norsalor.altmessenger.worker.RemoveFilesWorkerRx
import com.norsalor.altmessenger.worker.SyncFcmTokenWorkerRx
import com.norsalor.altmessenger.worker.SyncNewMessagesWorker
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.connection.SilentDisposableObserver
import app.timezone.UpdateTimezoneRequest
import chat.message.task.ChatParams
import app.chat.task.isTask2Enabled
import app.model.FilterDrawerAdapter
import app.model.Task2DrawerData
import app.dashboard.NotificationResetObserver
import app.dashboard.ContactDetailObserver
import app.dashboard.DashboardPresenter
import app.dashboard.QueryNormalizer
import app.dashboard.QueryObserver
import app.dashboard.TimezoneUpdateObserver
import app.ui.appreciation.view.AppreciationView
import app.ui.tabs.TabPagerAdapter
import app.chat.history.ChatHistoryFragment
import app.goals.list.GoalsFragment
import app.dashboard.home.HomeFragment
import app.dialog.LottieBottomSheet
import app.util.AppUtils
import app.util.Logger
import app.webview.BottomTabView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_dashboard.*
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Acts as the presenter's view (AppreciationView) and as the listener for its own TabLayout, so
 * tab changes land in onTabSelected.
 */
class DashboardActivity : BaseActivity(), AppreciationView, TabLayout.OnTabSelectedListener {

    /**
     * Assigned in onSessionReady; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: DashboardPresenter
    /**
     * Set to this activity in setupSession before setupTabs and handleIntent run, both of which
     * need it.
     */
    private lateinit var mContext: Context
    /**
     * Pixel size of _48sdp, read once in setupSession and reapplied as the pager's bottom padding
     * when back returns to the first tab.
     */
    private var bottomNavPadding: Int = 0

    // Fragment

    private var homeFragment: HomeFragment? = null
    /**
     * Fragments are kept in fields so repeated setupTabs calls (from showSuccess) reuse the same
     * instances instead of creating new ones.
     */
    private var task2Fragment: Task2Fragment? = null
    private var taskFragment: TaskFragment? = null
    private var chatFragment: ChatHistoryFragment? = null
    /**
     * Public, unlike the other fragment fields, so code outside this activity can read or replace
     * it.
     */
    var goalsFragment: GoalsFragment? = null
    private var profileFragment: ProfileFragment? = null
    private var favoritesFragment: FavoritesFragment? = null
    private var contactsFragment: ContactsFragment? = null

    /**
     * Set from the intent in handleIntent and replayed at the end of setupTabs; it is cleared only
     * when selectTabByName actually moves the pager.
     */
    private var openChatTabRequested = false
    /**
     * Null until setupTabs runs; resetToolbarTitle, onTabSelected and onActivityResult all
     * dereference it with !!.
     */
    private var pagerAdapter: TabPagerAdapter? = null

    /**
     * Holds one view per shown tab, in the same order as the adapter pages, so index i here
     * matches tab i.
     */
    private var customBottomTabViewList: ArrayList<BottomTabView> = arrayListOf()
    /**
     * Maps a tab identifier to its pager position, e.g. configured tabs Home, Unknown, Chat give
     * Home=0 and Chat=1, because unknown identifiers get no position.
     */
    private var bottomNavigationTabPositionMap: HashMap<String, Int> = hashMapOf()

    // Notifications
    private var notificationManager3: NotificationManager? = null
    /**
     * Makes setInitPosition run only once, even though setupDraravoButton runs again on every
     * showSuccess.
     */
    private var draravoInitialized = false
    /**
     * Held only in memory, so after the activity is recreated the first onResume just records the
     * zone and does not restart.
     */
    private var lastTimezone: String? = null
    /**
     * Kept so showPreview can dismiss the previous sheet before it shows a new one.
     */
    private var lottieDialog: LottieBottomSheet? = null

    // Task Filters
    private var drawerTasks: ArrayList<Task2DrawerData>? = null

    /*
     *  Bottom Navigation
     */

    fun setupTabs() {

        // Position -1 never matches a tab, so this hides the create-task button while the tabs are
        // rebuilt; showSuccess restores it afterwards.
        updateCreateTaskButton(-1)

        val tabs = UserConfigManager.tabList

        // A fresh adapter is built on every call, while the fragments inside it come from the
        // cached fields.
        val pagerAdapter = TabPagerAdapter(supportFragmentManager)
        val bottomTabViewList = arrayListOf<BottomTabView>()
        val indexMap = hashMapOf<String, Int>()
        // Starts at -1 and advances only for recognised identifiers, so the first shown tab gets 0
        // and positions follow adapter order.
        var index = -1

        val tabAnalytics = arrayListOf<String>()

        // Identifiers are matched ignoring case; each match adds one page whose title is
        // displayName, except Profile.
        for (tab in tabs) {
            val identifier = tab.identifier
            val displayName = tab.displayName

            var showTab = true
            var tabResId = -1
            var analyticsAction = ""
            if (identifier.equals("Home", ignoreCase = true)) {
                tabResId = R.drawable.tab_home
                if (homeFragment == null)
                    homeFragment = HomeFragment()
                pagerAdapter.addFragment(homeFragment!!, displayName)
                analyticsAction = "Home"
            } else if (identifier.equals("Task", ignoreCase = true)) {
                tabResId = R.drawable.tab_task
                // Both Task variants share the identifier "Task"; the flag only picks which
                // fragment backs that page.
                if (isTask2Enabled()) {
                    if (task2Fragment == null)
                        task2Fragment = Task2Fragment()
                    pagerAdapter.addFragment(task2Fragment!!, displayName)
                    analyticsAction = "Task2.0"
                } else {
                    if (taskFragment == null)
                        taskFragment = TaskFragment()
                    pagerAdapter.addFragment(taskFragment!!, displayName)
                    analyticsAction = "Task1.0"
                }
            } else if (identifier.equals("Chat", ignoreCase = true)) {
                tabResId = R.drawable.tab_chat
                if (chatFragment == null)
                    chatFragment = ChatHistoryFragment()
                pagerAdapter.addFragment(chatFragment!!, displayName)
                analyticsAction = "Chat"
            } else if (identifier.equals("Goals", ignoreCase = true)) {
                if (goalsFragment == null)
                    goalsFragment = GoalsFragment()
                pagerAdapter.addFragment(goalsFragment!!, displayName)
                analyticsAction = "Goals"
                tabResId = R.drawable.tab_goals
            } else if (identifier.equals("Profile", ignoreCase = true)) {
                tabResId = R.drawable.tab_profile
                if (profileFragment == null)
                    profileFragment = ProfileFragment()
                // The page title comes from a string resource, while the bottom tab text below
                // still uses displayName.
                pagerAdapter.addFragment(profileFragment!!, getString(R.string.my_profile))
                analyticsAction = "MyProfile"
            } else if (identifier.equals("Favourite", ignoreCase = true)) {
                tabResId = R.drawable.tab_fav
                if (favoritesFragment == null)
                    favoritesFragment = FavoritesFragment()
                pagerAdapter.addFragment(favoritesFragment!!, displayName)
                analyticsAction = "Favourite"
            } else if (identifier.equals("Contact", ignoreCase = true)) {
                if (contactsFragment == null)
                    contactsFragment = ContactsFragment()
                pagerAdapter.addFragment(contactsFragment!!, displayName)
                tabResId = R.drawable.tab_contacts
                analyticsAction = "Contact"
            } else {
                // An unrecognised identifier adds no page, no tab view and no position.
                showTab = false
            }
            if (showTab) {
                val customBottomTabView = BottomTabView(this)
                customBottomTabView.setTabImage(tabResId)
                customBottomTabView.setTabText(displayName)
                customBottomTabView.identifier = identifier
                bottomTabViewList.add(customBottomTabView)
                index += 1
                // The key keeps the configured spelling, and HashMap lookups such as
                // selectTabByName("Chat") are case-sensitive, unlike the matching above.
                indexMap[identifier] = index
                tabAnalytics.add(analyticsAction)
            }
        }
        Logger.d("DashboardActivity", "--------------------------")
        var tabAnalyticsString = ""
        // With no shown tabs the log line is an empty string.
        if (tabAnalytics.isNotEmpty()) {
            tabAnalyticsString = TextUtils.join(",", tabAnalytics)
        }
        Logger.d("DashboardActivity", tabAnalyticsString)
        Logger.d("DashboardActivity", "Setting Tabs")
        Logger.d("DashboardActivity", "--------------------------")

        bottomNavigationTabPositionMap = indexMap
        customBottomTabViewList = bottomTabViewList
        this.pagerAdapter = pagerAdapter
        // Swiping between pages is turned off, so the page changes only through the tabs or
        // setCurrentItem.
        viewPager.setPagingEnabled(false)
        // Keeps every other page alive off screen; e.g. five configured tabs give a limit of 4.
        viewPager.offscreenPageLimit = tabs.size - 1
        viewPager.adapter = this.pagerAdapter
        // setupWithViewPager creates one tab per adapter page, so the custom views below attach by
        // matching index, and a null tab is skipped.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(this)
        for (i: Int in customBottomTabViewList.indices) {
            val tab = tabLayout.getTabAt(i) ?: continue
            tab.customView = customBottomTabViewList[i]
        }

        // Replays a chat-tab request that arrived before the tabs were rebuilt.
        if (openChatTabRequested) selectTabByName("Chat")
    }

    /*
     *    Selectors
     */

    fun selectTabByName(name: String) {
        // look up the position of the tab with the given identifier and open it
        try {
            // An unknown name returns quietly; the range check compares against the map size,
            // which equals the number of shown tabs.
            val index = bottomNavigationTabPositionMap[name] ?: return
            if (index >= 0 && index < bottomNavigationTabPositionMap.size) {
                // The flag is cleared only after a successful move, so a later setupTabs can retry
                // a request that failed.
                viewPager.setCurrentItem(index, true)    // smooth scroll
                openChatTabRequested = false
            }
        } catch (ignored: Exception) {
        }
    }


    /*
     *    Setters
     */

    fun resetToolbarTitle() {
        // Any exception is swallowed; e.g. when setupTabs has not yet run, pagerAdapter!! throws
        // and the title stays as it was.
        try {
            val currentTabIndex = viewPager.currentItem
            progressBarInHeader.visibility = View.GONE
            title = pagerAdapter!!.getPageTitle(currentTabIndex)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Updates only the first tab view whose identifier is exactly "Chat"; without such a tab the
     * count is dropped.
     */
    fun updateChatCounter(unreadChatCount: Long) {
        for (i: Int in 0 until tabLayout.tabCount) {
            val bottomTabView = tabLayout.getTabAt(i)?.customView as? BottomTabView ?: continue
            if ("Chat" == bottomTabView.identifier) {
                bottomTabView.setCounter(unreadChatCount)
                break
            }
        }
    }

    /**
     * Same scan as updateChatCounter, but for the tab identified exactly as "Task".
     */
    fun updateTaskCounter(unreadTaskCount: Long) {
        for (i: Int in 0 until tabLayout.tabCount) {
            val bottomTabView = tabLayout.getTabAt(i)?.customView as? BottomTabView ?: continue
            if ("Task" == bottomTabView.identifier) {
                bottomTabView.setCounter(unreadTaskCount)
                break
            }
        }
    }

    fun refreshData() {
        // Reaches only the home fragment, and does nothing when that fragment or its presenter is
        // null.
        homeFragment?.presenter?.loadDashboard()
    }

    /**
     * Used for both the full list and filtered lists; every call installs a new adapter and layout
     * manager.
     */
    fun setTaskFilterList(tasks: ArrayList<Task2DrawerData>) {
        val adapter = FilterDrawerAdapter(mContext, tasks)
        rvTaskFilterGroups.adapter = adapter
        rvTaskFilterGroups.setHasFixedSize(true)
        val layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvTaskFilterGroups.layoutManager = layoutManager

        adapter.setCallBack(object : FilterDrawerAdapter.OnItemSelectListener {
            override fun onItemSelected(
                position: Int,
                clickedTask2DrawerData: Task2DrawerData,
            ) {

                // Only the clicked item is marked selected and redrawn here; other items keep
                // their flags.
                clickedTask2DrawerData.selected = true
                adapter.notifyItemChanged(position)

                // The search box is cleared before the drawer closes, so the next opening starts
                // from an empty query.
                etTask2SearchGroup.setText("")
                updateTask2Fragment(clickedTask2DrawerData)
            }
        })

    }

    /**
     * Enabled means the toolbar scrolls off with content and comes back on any upward scroll; 0
     * pins it in place.
     */
    fun setToolbarScrollFlags(enable: Boolean) {
        val params = toolbar.layoutParams as AppBarLayout.LayoutParams
        if (enable) {
            params.scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS

        } else {
            params.scrollFlags = 0
        }
        // Reassigning the params makes the view apply the changed flags.
        toolbar.layoutParams = params
    }

    /**
     * The manager is fetched lazily once and reused; cancelAll clears all of this app's
     * notifications and runs on each onResume.
     */
    override fun cancelNotifications() {
        if (notificationManager3 == null) {
            notificationManager3 =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        }
        notificationManager3?.cancelAll()
    }

    /**
     * Copies the contact fields into ChatParams under the key "start_chat"; SINGLE_TOP with
     * CLEAR_TOP reuses an existing ChatActivity instead of stacking another.
     */
    override fun showContact(contactDetail: ContactDetail) {
        val chatParams = ChatParams(
            contactDetail.chatType,
            contactDetail.groupType,
            contactDetail.jid,
            contactDetail.name,
            contactDetail.colorCode,
            contactDetail.imageOriginalUrl
        )
        val intent = Intent(mContext, ChatActivity::class.java)
        intent.putExtra("start_chat", chatParams)
        intent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * The bot button is shown only while readReceiptsEnabled is true; its result comes back to
     * onActivityResult under request code 1111.
     */
    fun setupDraravoButton() {
        if (UserConfigManager.readReceiptsEnabled) {
            ivDraravo.visibility = View.VISIBLE
            if (!draravoInitialized) {
                draravoInitialized = true
                ivDraravo.setInitPosition(ivDraravo)
            }
            ivDraravo.setOnClickListener {
                startActivityForResult(
                    BotActivity.newIntent(
                        this@DashboardActivity, AppUtils.toOwnerJid(
                            UserConfigManager.domainName
                        ),
                        "Draravo",
                        "#FFFFFF",
                        "https://cdn.example/ic_home_draravo.png",
                    ), 1111
                )
            }
        } else {
            ivDraravo.visibility = View.GONE
        }

    }

    /**
     * When open, this closes the drawer and disposes the search stream; when closed, it opens only
     * for a non-empty list, so calling it with no arguments just closes.
     */
    fun toggleDrawer(
        tasks: ArrayList<Task2DrawerData>? = null,
        enableReset: Boolean = false,
    ) {
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(GravityCompat.END, true)
            presenter.disposeQuietly(presenter.subscription)
        } else if (!tasks.isNullOrEmpty()) {
            drawerLayout.openDrawer(GravityCompat.END, true)

            // The full list is cached so showError can filter it and restore it when the query is
            // blank.
            drawerTasks = tasks
            setTaskFilterList(tasks)
            // The reset button is clickable and uses the primary colour only when the caller
            // enables it; otherwise it is greyed out.
            if (enableReset) {
                btnReset.isEnabled = true
                btnReset.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            } else {
                btnReset.isEnabled = false
                btnReset.setTextColor(ContextCompat.getColor(mContext, R.color.colorResetDisable))
            }

            // Reset passes null, which clears the Task 2.0 filter and closes the drawer.
            btnReset.setOnClickListener { updateTask2Fragment(null) }

            val editText = etTask2SearchGroup

            // debounce to prevent queue up of user typed events
            // skip the first event, which fires on subscription.. wasted load
            val source = RxTextView.textChanges(
                editText
            )
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS)
                .map(QueryNormalizer)

            // The previous stream is disposed first, so only one search subscription is active at
            // a time.
            presenter.disposeQuietly(presenter.subscription)
            presenter.subscribeAsync(source, QueryObserver(presenter, presenter))
        }
    }

    /**
     * Only the END-side drawer counts; setupSession locks it closed, so users cannot swipe it open
     * and it opens only from code.
     */
    fun isDrawerOpen(): Boolean {
        return drawerLayout.isDrawerOpen(GravityCompat.END)
    }

    @SuppressLint("CheckResult")
    fun updateTask2Fragment(selectedTask: Task2DrawerData?) {
        toggleDrawer()
        Observable.just(true)
            .delay(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SilentDisposableObserver<Boolean>() {
                override fun onNext(value: Boolean) {
                    try {
                        val fragment = task2Fragment
                        // If Task 2.0 is off or the fragment's adapter is not ready yet, the
                        // selection is dropped.
                        if (fragment != null && fragment.adapter != null) {
                            fragment.selectedTask = selectedTask
                            fragment.updateFilterIcon()
                            fragment.loadTasks()
                        }
                    } catch (ignored: Exception) {

                    }
                }
            })
    }

    /**
     * Filters the cached drawer list: a blank query restores it all, else it keeps names whose
     * Locale.US lowercase form contains the query, e.g. "rev" matches "Design Review". contains is
     * case-sensitive, so an uppercase query matches nothing.
     */
    override fun showError(textInLowercase: String) {
        if (drawerTasks != null) {
            if (AppUtils.isBlank(textInLowercase)) {
                setTaskFilterList(drawerTasks!!)
            } else {
                val filteredTasks = ArrayList<Task2DrawerData>()
                for (t in drawerTasks!!) {
                    val lowerCaseTask = t.name.lowercase(Locale.US)
                    if (lowerCaseTask.contains(textInLowercase))
                        filteredTasks.add(t)
                }
                setTaskFilterList(filteredTasks)
            }
        }
    }

    /**
     * Does nothing once the activity is finishing; any failure is logged rather than thrown.
     */
    override fun showPreview(format: String?, url: String?) {
        try {
            if (isFinishing)
                return
            run {
                lottieDialog?.dismiss()
                val metrics = DisplayMetrics()
                this.windowManager.defaultDisplay.getMetrics(metrics)
                // The screen width in pixels is passed to the sheet with the format and url
                // through its arguments Bundle.
                val screenWidth = metrics.widthPixels

                lottieDialog = LottieBottomSheet()
                val args = Bundle()
                args.putInt("screen_width", screenWidth)
                args.putString("format", format)
                args.putString("url", url)
                lottieDialog!!.arguments = args
                lottieDialog!!.show(supportFragmentManager, "lottieAnimation")

                // store animation timestamp in db
                var tsMillis = System.currentTimeMillis()
                // The stored time is pushed forward by the config expiry when that is valid, e.g.
                // now 1,000,000 ms plus 60,000 ms stores 1,060,000.
                if (ConnectionManager.isConfigExpiryValid)
                    tsMillis += ConnectionManager.configExpiryMillis
                presenter.dataManager.appPreferences.setEventNotificationShowTimestamp(
                    tsMillis
                )
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    override fun hideHeaderProgress() {
        progressBarInHeader.visibility = View.GONE
        // resetToolbarTitle hides the progress bar again and puts back the current page title.
        resetToolbarTitle()
    }

    /**
     * Rebuilds the tabs from the current config and then restores the create-task button, which
     * setupTabs hid with position -1.
     */
    override fun showSuccess() {
        // refresh/reload the tabs in case any of the plug is enabled change
        setupDraravoButton()
        setupTabs()
        if (viewPager.context != null && viewPager.adapter != null)
            updateCreateTaskButton(viewPager.currentItem)
    }

    /**
     * The bot unread badge shows only for a positive id; 0 or a negative id hides it.
     */
    override fun showUserId(userId: Long) {
        if (userId <= 0) {
            tvUnreadMsgCountForBot.visibility = View.GONE
        } else {
            tvUnreadMsgCountForBot.visibility = View.VISIBLE
        }
    }

    override fun setupSession(
        savedInstanceState: Bundle?,
        intent: Intent,
    ) {
        super.setupSession(savedInstanceState, intent)
        // Starts with the chats title; selecting a tab later replaces it with that page's title.
        setToolbarTitle(getString(R.string.chats))
        mContext = this

        bottomNavPadding = resources.getDimensionPixelSize(R.dimen._48sdp)
        // Locked closed, so the filter drawer can only be opened by toggleDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // enable bot
        setupDraravoButton()
        setupTabs()
        // Runs after setupTabs because it selects tabs by name through the position map.
        handleIntent(intent)
    }

    /**
     * Shows an indefinite snackbar whose RESTART action calls completeUpdate; if appUpdateManager
     * is null, the tap does nothing.
     */
    override fun onUpdateDownloaded() {
        try {
            if (coordinatorLayout != null && coordinatorLayout.context != null) {
                val snackbar: Snackbar = Snackbar.make(
                    coordinatorLayout,
                    "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE
                )
                val onClickListener = View.OnClickListener {
                    appUpdateManager?.completeUpdate()
                }
                snackbar.setAction("RESTART", onClickListener)
                snackbar.show()
            }
        } catch (e: Exception) {
        }
    }

    override fun onSessionReady() {
        appData = appComponent.settings
        // preferences and dataManager both receive the same settings object.
        presenter = DashboardPresenter(appComponent.context).apply {
            view = this@DashboardActivity
            preferences = appComponent.settings
            dataManager = appComponent.settings
        }
    }

    /**
     * A new intent repeats the whole handleIntent flow: work check, alarm, optional chat lookup
     * and tab choice.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent) {

        // start sync task in background
        val wm = WorkManager.getInstance(mContext)
        // check if worker job is already enqueued or not
        val statuses: List<WorkInfo>? =
            wm.getWorkInfosForUniqueWork("sync_new_messages_work").get()
        // The jobs count as scheduled only when some entry under the unique name is RUNNING or
        // ENQUEUED; get() blocks until WorkManager answers.
        var isAlreadyScheduled = false
        if (!statuses.isNullOrEmpty()) {
            Logger.d(
                "WorkerUtil",
                "No of works exist " + statuses.size
            )
            var flag = false
            // Stops at the first running or enqueued entry; states such as CANCELLED or SUCCEEDED
            // leave the flag false.
            for (info in statuses) {
                if (info.state == WorkInfo.State.RUNNING || info.state == WorkInfo.State.ENQUEUED) {
                    flag = true
                    Logger.d(
                        "WorkerUtil",
                        "found enqueued work with id " + info.id
                    )
                    break
                }
                flag = false
            }
            if (flag) isAlreadyScheduled = true
            else Logger.d("WorkerUtil", "Work is already added, exit")
        } else {
            Logger.d("WorkerUtil", "no work found")
        }
        if (isAlreadyScheduled) {
            Logger.d("WorkerUtil", "New message sync worker already scheduled")
        } else {
            // cancelAllWork cancels every WorkManager job of this app, not just the three below,
            // and then all three are enqueued again.
            Logger.d(
                "WorkerUtil",
                "cancel all works, then reschedule"
            )
            // cancel all works, then reschedule again
            WorkManager.getInstance(mContext).cancelAllWork()
            Logger.d(
                "WorkerUtil",
                "scheduleSyncNewMessagesWorker()"
            )
            var constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Runs every 30 minutes once a network is available; failed runs retry with linear
            // backoff starting at MIN_BACKOFF_MILLIS.
            var workRequest: PeriodicWorkRequest =
                PeriodicWorkRequest.Builder(
                    SyncNewMessagesWorker::class.java,
                    30,
                    TimeUnit.MINUTES
                )
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        WorkRequest.MIN_BACKOFF_MILLIS,
                        TimeUnit.MILLISECONDS
                    )
                    .addTag("sync_new_messages_work")
                    .build()
            // REPLACE cancels any existing work under the same unique name before enqueueing this
            // request.
            WorkManager.getInstance(mContext).enqueueUniquePeriodicWork(
                "sync_new_messages_work",
                ExistingPeriodicWorkPolicy.REPLACE,
                workRequest
            )
            Logger.d("WorkerUtil", "scheduleSyncFcmTokenWorker()")

            constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Same network constraint and backoff as the sync work, but on a 6-hour period.
            workRequest =
                PeriodicWorkRequest.Builder(
                    SyncFcmTokenWorkerRx::class.java,
                    6,
                    TimeUnit.HOURS
                )
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        WorkRequest.MIN_BACKOFF_MILLIS,
                        TimeUnit.MILLISECONDS
                    )
                    .addTag("fcm_token_sync_work")
                    .build()
            WorkManager.getInstance(mContext).enqueueUniquePeriodicWork(
                "fcm_token_sync_work",
                ExistingPeriodicWorkPolicy.REPLACE,
                workRequest
            )
            Logger.d("WorkerUtil", "scheduleRemoveFilesWork()")
            // File removal needs charging and a battery that is not low, but no network; no
            // backoff is set, so the library defaults apply.
            constraints = Constraints.Builder()
                .setRequiresCharging(true)
                .setRequiresBatteryNotLow(true)
                .build()
            workRequest =
                PeriodicWorkRequest.Builder(RemoveFilesWorkerRx::class.java, 24, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .addTag("remove_files_work")
                    .build()
            WorkManager.getInstance(mContext).enqueueUniquePeriodicWork(
                "remove_files_work",
                ExistingPeriodicWorkPolicy.REPLACE,
                workRequest
            )
        }

        // AlarmManager
        val alarmManager = mContext.getSystemService(ALARM_SERVICE) as AlarmManager
        // Request code 0 with an equal intent gives the same PendingIntent, so each call replaces
        // the earlier alarm instead of adding another.
        val receiverIntent = Intent(mContext, AppStartReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(this, 0, receiverIntent, PendingIntent.FLAG_IMMUTABLE)
        // ELAPSED_REALTIME does not wake the device; the first broadcast comes about half an hour
        // from now, then roughly every half hour.
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
            AlarmManager.INTERVAL_HALF_HOUR,
            pendingIntent
        )
        // A missing extra becomes the empty string, which skips the lookup.
        val jid = intent.getStringExtra("open_chat_for_jid") ?: ""
        if (!TextUtils.isEmpty(jid)) {
            // The contact is loaded asynchronously and its result goes to ContactDetailObserver.
            presenter.subscribeAsync(
                presenter.dataManager.getContactDetail(
                    jid
                ), ContactDetailObserver(presenter, presenter)
            )
        }

        // Read again on every intent; false (the default) returns the pager to the first tab.
        this.openChatTabRequested = intent.getBooleanExtra("param_open_chat_tab", false)
        if (this.openChatTabRequested) {
            selectTabByName("Chat")
        } else {
            viewPager.setCurrentItem(0)
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d("DashboardActivity", "onResume()")

        // Without a connection, the splash screen starts in a cleared task, this activity
        // finishes, and nothing below runs.
        val connectedToServer = UserConfigManager.isConnected
        if (!connectedToServer) {
            val intent = Intent(mContext, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
            return
        }

        presenter.observeBotMessages()

        // update the timezone on the server if it differs from the saved one
        Logger.info(DashboardPresenter.TAG, "hitTimezoneUpdatedIfNeeded()")
        val savedTimezone = presenter.dataManager.getSavedTimezone()
        val currentTimezone = TimeZone.getDefault().id
        // The server is called unless a saved zone exists and equals the device zone; userid!!
        // throws if no user id is set.
        if (!TextUtils.isEmpty(savedTimezone) && savedTimezone == currentTimezone) {
            Logger.info(DashboardPresenter.TAG, "hitTimezoneUpdatedIfNeeded NO NEED TO HIT THE API")
        } else {
            val userToken = presenter.dataManager.getUserToken()
            val req = UpdateTimezoneRequest(UserConfigManager.userid!!, currentTimezone, userToken)
            presenter.subscribeAsync(
                presenter.dataManager.getAuthorizedRetrofitInstance().updateTimezone(req),
                TimezoneUpdateObserver(presenter, currentTimezone, presenter)
            )
        }

        val calendar = Calendar.getInstance()
        val tz = calendar.timeZone
        // The first resume only records the zone; a later resume with a different id (compared
        // ignoring case), e.g. Europe/Paris to Asia/Tokyo, restarts through the splash screen.
        if (TextUtils.isEmpty(lastTimezone)) {
            // store
            lastTimezone = tz.id
        } else {
            if (!lastTimezone!!.equals(tz.id, ignoreCase = true)) {

                // store
                lastTimezone = tz.id
                val intent = Intent(mContext, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                // The return skips the bot message, notification and token steps; CLEAR_TASK
                // removes this activity without calling finish.
                return
            }
        }

        Logger.d(DashboardPresenter.TAG, "upsertBotWelcomeMessage")
        // When the preference asks for it, every bot message is deleted, and the result goes to
        // NotificationResetObserver.
        if (presenter.dataManager.appPreferences.shouldUpsertBotWelcomeMessage()) {
            Logger.d(DashboardPresenter.TAG, "HaveToUpsertBotWelcomeMessage")
            presenter.subscribeAsync(
                presenter.dataManager.deleteAllBotMessages(),
                NotificationResetObserver(presenter, presenter)
            )
        }

        progressBarInHeader.visibility = View.GONE
        resetToolbarTitle()
        cancelNotifications()

        // The token service starts only if the last save on the server is over 15 minutes old; any
        // Throwable from startService is ignored.
        if (AppUtils.isOlderThanMinutes(presenter.dataManager.appPreferences.getFcmTokenSavedOnServerTs(), 15)) {
            val appContext = mContext.applicationContext
            try {
                appContext.startService(Intent(appContext, SyncFcmTokenService::class.java))
            } catch (ignored: Throwable) {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscriptions start on every onStart and pair with disposeUpdate in onStop.
        presenter.initSubscriptions()
    }

    override fun onStop() {
        resetToolbarTitle()
        presenter.disposeUpdate()
        super.onStop()
    }

    override fun onDestroy() {
        // The presenter's disposables are cleared before the base class tears down.
        presenter.clearDisposables()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first closes the drawer, then goes back to the first tab, and only on the first tab
        // leaves through the dispatcher.
        if (isDrawerOpen()) toggleDrawer()
        else if (viewPager.currentItem > 0) {
            // Shows the bottom bar and restores its padding, and removes any title click handler,
            // before moving to page 0.
            layoutBottom.visibility = View.VISIBLE
            viewPager.setPadding(
                0, 0, 0,
                bottomNavPadding
            )
            resetToolbarTitle()
            tvTitle?.setOnClickListener(null)
            // Moving to page 0 selects the first tab, and its onTabSelected then sets that page's
            // title.
            viewPager.setCurrentItem(0)
        } else {
            // Reports the UI as hidden to this activity's own trim handler before the default back
            // handling runs.
            onTrimMemory(TRIM_MEMORY_UI_HIDDEN)
            onBackPressedDispatcher.onBackPressed()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is first forwarded to the fragment of the current page; a null adapter
        // throws here.
        pagerAdapter!!.fragments[viewPager.currentItem].onActivityResult(
            requestCode,
            resultCode,
            data
        )

        when (requestCode) {
            1111 -> {
                if (resultCode == RESULT_OK) {
                    data?.let {
                        // If both flags are set, two tasks are posted with the same 500 ms delay
                        // and run in order, so the Goals tab ends up selected.
                        if (data.getBooleanExtra("should_open_task_fragment", false)) {
                            // Schedule task to switch to tasks tab after a short delay
                            Handler().postDelayed(TabSwitchTask(0, this), 500L)
                        }
                        if (data.getBooleanExtra("should_open_goals_fragment", false)) {
                            // Schedule task to switch to goals tab after a short delay
                            Handler().postDelayed(TabSwitchTask(1, this), 500L)
                        }
                    }
                }
            }
            1234 -> {
                if (resultCode == RESULT_OK) {
                    // Scrolls to the position equal to the adapter's message count, or 0 when the
                    // adapter or its list is null.
                    task2Fragment?.scrollToPosition(task2Fragment?.adapter?.messages?.size ?: 0)
                }
            }
        }

    }

    /*
  Private classes and interfaces
   */
    private class TabSwitchTask(

        private var switchIndex: Int,
    private var dashboardActivity: DashboardActivity,
    // index 0 = task
    // index 1 = goals
    ) : Runnable {

        /**
         * Any index other than 0 or 1 throws IllegalStateException on the main thread.
         */
        override fun run() {
            when (switchIndex) {
                0 -> {
                    dashboardActivity.selectTabByName("Task")
                }
                1 -> {
                    dashboardActivity.selectTabByName("Goals")
                }
                else -> throw IllegalStateException()
            }
        }
    }

    /**
     * Lets ChatHistoryFragment report an update click back to this activity, which then calls
     * checkAppUpdate.
     */
    interface RestartListener {
        fun onUpdateClicked()
    }

    override fun getLayoutResId(): Int = R.layout.activity_dashboard

    /**
     * Does anything only when the chat fragment exists; it then installs the restart listener,
     * sets the flag and shows the update menu item.
     */
    override fun onUpdateAvailable(availableVersionCode: Int) {
        Logger.d("DashboardActivity", "onUpdateAvailable()")
        if (chatFragment != null) {
            chatFragment?.dashboardListener = object : RestartListener {
                override fun onUpdateClicked() {
                    checkAppUpdate()
                }
            }
            Logger.d(ChatHistoryFragment.TAG, "onUpdateAvailable()")
            chatFragment?.updateAvailable = true
            chatFragment?.updateMenuItem?.setVisible(true)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val position = tab.position
        // Any chat loading indicator is hidden on every tab change, whichever tab was chosen.
        chatFragment?.hideLoading()

        try {
            progressBarInHeader.visibility = View.GONE
            title = pagerAdapter!!.getPageTitle(position)
        } catch (ignored: Exception) {
        }
        updateCreateTaskButton(position)
        val pageTitle = pagerAdapter!!.getPageTitle(position)
        // Scrolling is enabled only for pages titled exactly "Tasks" or "Contacts", so it depends
        // on the configured display names; e.g. "Chat" or a null title pins the toolbar.
        if (pageTitle == null || pageTitle.toString() != "Tasks" && pageTitle.toString() != "Contacts") {
            setToolbarScrollFlags(false)
        } else {
            setToolbarScrollFlags(true)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }


    // shows the create-task button only on the Task tab when Task 2.0 is enabled
    fun updateCreateTaskButton(position: Int) {
        if (isTask2Enabled()) {

            // A missing Task tab or any other position hides the button and removes its listener;
            // e.g. with Task at position 2, only position 2 shows it.
            val taskTabPosition = bottomNavigationTabPositionMap["Task"]

            if (taskTabPosition == null || taskTabPosition != position) {
                iconCreateTask.visibility = View.GONE
                iconCreateTask.setOnClickListener(null)
                return
            }
            iconCreateTask.visibility = View.VISIBLE
            // Opens task creation with request code 1234, whose OK result scrolls the Task 2.0
            // list in onActivityResult.
            iconCreateTask.setOnClickListener {
                startActivityForResult(
                    CreateOrUpdateTaskActivity.createIntent(
                        mContext,
                        "source_task_tabs",
                        Task2Action.Create,
                        ChatType.NONE
                    ), 1234
                )
            }
        } else {
            iconCreateTask.visibility = View.GONE
            iconCreateTask.setOnClickListener(null)
        }
    }


}
