/*
 * Drives a home dashboard screen that shows karma points, the user's goals and team goals, task
 * counts, a daily plan of tasks and recent chat groups, each with a shimmer placeholder until its
 * data arrives. HomeGoalsPresenter is built in onArgumentsReady and calls back into the view
 * methods here, and several callbacks start the next load, so data arrives in a chain. In the
 * branch where skipShimmer is false, recent groups load first, then page counts and tasks. After
 * showDashboard or showError, either recent groups or tasks load next, depending on configuration.
 * Visibility changes subscribe to history-cleared events and, when skipShimmer is set, reload
 * cached dashboard data. onPause clears the presenter's disposables and onStop releases it.
 */
package app.dashboard.home

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.history.ChatHistory
import chat.message.task.ChatParams
import app.chat.task.isTask2Enabled
import app.config.UserConfigManager
import app.connection.AppEvents
import app.dialog.CheckInDialog
import app.goals.list.Goal
import app.goals.list.GoalsAdapter
import app.goals.list.GoalsFragment
import app.search.BaseFragment
import app.ui.listener.ItemClickListener
import app.ui.listener.ItemTouchListener
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.DumpDataType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import com.norsalor.altmessenger.ui.dashboard.fragment.goals.goalDetail.MyTeamGoalsActivity
import com.norsalor.altmessenger.ui.dashboard.invite.InviteMemberActivity
import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity
import com.norsalor.altmessenger.ui.search.SearchChatHistoryActivity
import com.norsalor.altmessenger.ui.searchContact.SearchContactActivity
import kotlinx.android.synthetic.main.fragment_home.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class HomeFragment : BaseFragment(), HomeGoalsView, View.OnClickListener, ItemTouchListener,
    GoalsAdapter.OnItemClickListener {
    companion object {
        /**
         * Lives in the companion, so it is one flag shared by every instance: true while a
         * HomeFragment is reported visible, reset on hiding and on onStop.
         */
        var isActive = false
    }

    /**
     * Created in initViews, so no presenter call may run before onArgumentsReady.
     */
    lateinit var presenter: HomeGoalsPresenter
    /**
     * Set to the inverse of UserConfigManager.goalsEnabled; it selects which placeholders start
     * and which load step follows recent groups, the dashboard or an error.
     */
    private var skipShimmer = false
    /**
     * Loaded once in onArgumentsReady and force-unwrapped by showRecentGroups, so recent groups
     * must not be shown before onArgumentsReady has run.
     */
    private var typeface: Typeface? = null
    private lateinit var activityContext: Context

    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * Reported to the presenter through groupLimit: 3 when skipShimmer is true, 5 otherwise.
     */
    private var layoutMode = 3
    /**
     * Kept so onItemClick can map an adapter position back to a goal; replaced only when
     * showDashboard receives a non-empty list.
     */
    private var myGoals = arrayListOf<Goal>()
    private var myTeamGoals = arrayListOf<Goal>()
    private var chatHistoryList = arrayListOf<ChatHistory>()

    /**
     * Passes the goal under "param_goal" and wires a CheckInCallback that holds this fragment, the
     * goal and the dialog itself. The unwrap of fragmentManager throws if the fragment is
     * detached.
     */
    private fun showCheckInDialog(goal: Goal) {
        val checkInDialog = CheckInDialog()
            .apply {
                arguments = Bundle().apply {
                    putParcelable("param_goal", goal)
                }

                callback = CheckInCallback(this@HomeFragment, goal, this)
            }

        checkInDialog.show(fragmentManager!!, null)
    }

    override fun onClick(v: View?) {
        // Tabs are picked by display name, so these strings must match the tab names known to
        // DashboardActivity. Both the task card and the daily plan's view-all open the same "Task"
        // tab.
        when (v!!.id) {
            R.id.layoutInviteUser -> startActivity(InviteMemberActivity.createIntent(context!!))
            R.id.tvViewAllGoals -> {
                (activity as DashboardActivity).selectTabByName("Goals")
            }
            R.id.tvViewAllMyTeamGoals -> startActivity(Intent(context!!, MyTeamGoalsActivity::class.java))
            R.id.tvViewAllChatsForRecentGroups -> (activity as DashboardActivity).selectTabByName("Chat")
            R.id.layoutTasks -> (activity as DashboardActivity).selectTabByName("Task")
            R.id.tvViewAllDailyPlan -> (activity as DashboardActivity).selectTabByName("Task")
            else -> {
            }
        }
    }

    override fun initViews() {
        val component = getComponent()
        presenter = HomeGoalsPresenter(component.context()).apply {
            view = this@HomeFragment
            preferences = component.dataManager()
            dataManager = component.dataManager()
        }
    }

    /**
     * initViews must run first because every later step that touches the presenter needs it.
     * activityContext is stored for later use by task clicks and menu actions.
     */
    override fun onArgumentsReady(arguments: Bundle?, intent: Intent?) {
        initViews()
        setHasOptionsMenu(true)
        activityContext = context!!
        // Framework getFont exists from API 26; older devices go through ResourcesCompat for the
        // same font resource.
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activityContext.resources.getFont(R.font.open_sans_semibold)
        } else {
            ResourcesCompat.getFont(activityContext, R.font.open_sans_semibold)
        }
        skipShimmer = !UserConfigManager.goalsEnabled

        layoutInviteUser.setOnClickListener(this)
        tvViewAllGoals.setOnClickListener(this)
        tvViewAllMyTeamGoals.setOnClickListener(this)
        tvViewAllChatsForRecentGroups.setOnClickListener(this)
        layoutTasks.setOnClickListener(this)
        tvViewAllDailyPlan.setOnClickListener(this)

        // The invite row appears only when sync is enabled in the user configuration.
        if (UserConfigManager.syncEnabled) {
            layoutInviteUser.visibility = View.VISIBLE
        } else {
            layoutInviteUser.visibility = View.GONE
        }
        // With skipShimmer true, the karma, tasks, goals and recent-group placeholders animate and
        // the daily plan stays hidden. Data comes later from the cached load in
        // onVisibilityChanged or from pull-to-refresh.
        if (skipShimmer) {
            layoutMode = 3
            shimmerLayoutKarmaPointsLeaderBoard.visibility = View.VISIBLE
            layoutKarmaPointsLeaderBoard.visibility = View.GONE
            shimmerLayoutTasks.visibility = View.VISIBLE
            layoutTasks.visibility = View.GONE

            shimmerGoals.visibility = View.VISIBLE
            layoutMyGoals.visibility = View.GONE
            layoutMyTeamGoals.visibility = View.GONE
            shimmerRecentGroups.visibility = View.VISIBLE
            layoutRecentGroups.visibility = View.GONE
            shimmerDailyPlan.visibility = View.GONE
            layoutDailyPlan.visibility = View.GONE

            // Each shimmer is started only if not already running, so calling this setup again
            // does not restart an animation.
            if (!shimmerLayoutKarmaPointsLeaderBoard.isShimmerStarted) {
                shimmerLayoutKarmaPointsLeaderBoard.startShimmer()
            }

            if (!shimmerLayoutTasks.isShimmerStarted) {
                shimmerLayoutTasks.startShimmer()
            }
            if (!shimmerGoals.isShimmerStarted) {
                shimmerGoals.startShimmer()
            }

            if (!shimmerRecentGroups.isShimmerStarted) {
                shimmerRecentGroups.startShimmer()
            }
            swipeToRefresh.setOnRefreshListener(RefreshListener(this))
        } else {
            // Here pull-to-refresh is turned off, the karma and goal sections stay hidden, and the
            // chain starts at once with recent groups.
            layoutMode = 5
            swipeToRefresh.isEnabled = false
            shimmerLayoutKarmaPointsLeaderBoard.visibility = View.GONE
            layoutKarmaPointsLeaderBoard.visibility = View.GONE
            shimmerLayoutTasks.visibility = View.VISIBLE
            layoutTasks.visibility = View.GONE
            shimmerGoals.visibility = View.GONE
            layoutMyGoals.visibility = View.GONE
            layoutMyTeamGoals.visibility = View.GONE
            shimmerRecentGroups.visibility = View.VISIBLE
            layoutRecentGroups.visibility = View.GONE
            shimmerDailyPlan.visibility = View.VISIBLE
            layoutDailyPlan.visibility = View.GONE
            shimmerLayoutTasks.apply { if (!isShimmerStarted) startShimmer() }
            shimmerDailyPlan.apply { if (!isShimmerStarted) startShimmer() }
            shimmerRecentGroups.apply { if (!isShimmerStarted) startShimmer() }
            presenter.loadRecentGroups()
        }
    }

    override fun showLoading() {
        swipeToRefresh.isRefreshing = true
    }

    /**
     * Used after a check-in completes: it shows the success toast, reloads the dashboard, and asks
     * the goals tab to refetch. It returns quietly if the host is not a DashboardActivity or the
     * goals fragment is absent, and any exception from that refetch is swallowed.
     */
    override fun hideLoading() {
        showMessage("Checked-In successfully")
        presenter.loadDashboard()
        try {
            val dashboardActivity = activity as? DashboardActivity ?: return
            val goalsFragment: GoalsFragment = dashboardActivity.goalsFragment ?: return
            goalsFragment.presenter.fetchGoals()
        } catch (e: Exception) {
            // ignored
        }
    }

    override fun showMessage(msg: String) {
        AppUtils.showToast(context!!, msg)
    }

    /**
     * Hides the goal and karma sections instead of leaving placeholders animating, ends any
     * refresh spinner, and shows the message. It then continues the load chain exactly as
     * showDashboard does, so groups or tasks still load after a dashboard failure.
     */
    override fun showError(message: String) {
        shimmerGoals.apply {
            if (isShimmerStarted) {
                shimmerGoals.stopShimmer()
            }
        }
        shimmerLayoutKarmaPointsLeaderBoard.apply {
            if (isShimmerStarted) shimmerLayoutKarmaPointsLeaderBoard.stopShimmer()
        }
        shimmerGoals.visibility = View.GONE
        shimmerLayoutKarmaPointsLeaderBoard.visibility = View.GONE
        layoutMyGoals.visibility = View.GONE
        layoutMyTeamGoals.visibility = View.GONE
        layoutKarmaPointsLeaderBoard.visibility = View.GONE
        swipeToRefresh.apply {
            if (isRefreshing) {
                isRefreshing = false
            }
        }
        showMessage(message)
        // soundEnabled takes precedence: when set, recent groups load, and tasks are requested
        // only from inside showRecentGroups.
        if (UserConfigManager.soundEnabled) {
            presenter.loadRecentGroups()
        } else if (skipShimmer.not()) {
            presenter.loadTasks()
        }
    }

    /**
     * The counts are written before the visibility check, so the task card ends up visible only
     * when isTask2Enabled returns true.
     */
    override fun showCounts(overdueCount: Long, pendingCount: Long) {
        if (shimmerLayoutTasks.isShimmerStarted) {
            shimmerLayoutTasks.stopShimmer()
        }
        shimmerLayoutTasks.visibility = View.GONE
        layoutTasks.visibility = View.VISIBLE
        tvOverdueTaskCount.text = "$overdueCount"
        tvPendingTaskCount.text = "$pendingCount"
        if (isTask2Enabled()) {
            layoutTasks.visibility = View.VISIBLE
        } else {
            layoutTasks.visibility = View.GONE
        }
    }

    /**
     * The placeholder is hidden even for an empty list; in that case the daily plan section stays
     * hidden because the early return skips making it visible.
     */
    override fun showTasks(tasks: ArrayList<ChatMessage>, hasMore: Boolean) {
        if (shimmerDailyPlan.isShimmerStarted) {
            shimmerDailyPlan.stopShimmer()
        }
        shimmerDailyPlan.visibility = View.GONE
        if (tasks.isEmpty()) return
        // "View all" appears only when the presenter reports more tasks than were delivered.
        tvViewAllDailyPlan.apply { visibility = if (hasMore) View.VISIBLE else View.GONE }
        layoutDailyPlan.apply { visibility = View.VISIBLE }
        val dailyPlanAdapter = TaskListAdapter(context!!, tasks, object : ItemClickListener {
            override fun onItemClicked(view: View?, position: Int) {
                val item = tasks[position]
                // Group tasks are titled with the group name; other chat types use the other
                // party's name.
                val name = if (item.chatTypeEnum == ChatType.GROUP) item.groupName else item.msgToOrFromUserName
                // The unwrap of UserConfigManager.jid throws if no user jid is configured when a
                // task is tapped.
                startActivity(
                    ThreadActivity.createIntent(
                        activityContext,
                        item.chatTypeEnum,
                        item.groupTypeEnum,
                        item.msgToOrFromJid,
                        name,
                        item.stanzaId,
                        "",
                        UserConfigManager.jid!!,
                        hashMapOf()
                    )
                )
            }
        })
        rvDailyPlan.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = dailyPlanAdapter
        }
    }

    /**
     * The next loads are requested before the list is checked, so page counts and, in the matching
     * mode, tasks still load when there are no recent groups.
     */
    override fun showRecentGroups(recentGroups: ArrayList<Triple<ChatHistory, Long, Int>>) {
        presenter.loadPageCounts()
        if (skipShimmer.not()) {
            presenter.loadTasks()
        }
        if (shimmerRecentGroups.isShimmerStarted) shimmerRecentGroups.stopShimmer()
        shimmerRecentGroups.visibility = View.GONE

        if (recentGroups.isEmpty()) return
        layoutRecentGroups.apply { visibility = View.VISIBLE }
        val recentGroupsAdapter = RecentGroupsAdapter(
            context!!,
            recentGroups,
            typeface!!,
            object : ItemClickListener {
                override fun onItemClicked(view: View?, position: Int) {
                    val chatHistory = recentGroups[position].first
                    // Tapping the avatar opens the full picture only when the original image URL
                    // is non-null and not blank; otherwise the tap falls through and opens the
                    // chat.
                    if (view!!.id == R.id.ivCircularImage) {
                        val imageUrl = chatHistory.imageOriginalUrl
                        if (imageUrl != null && imageUrl.isNotBlank()) {
                            openProfilePic(view, chatHistory.name, chatHistory.imageOriginalUrl)
                            return
                        }
                    }
                    startActivity(
                        ChatActivity.createIntent(
                            context,
                            ChatParams(
                                chatHistory.chatType,
                                chatHistory.groupType,
                                chatHistory.jid,
                                chatHistory.name,
                                chatHistory.colorCode,
                                chatHistory.imageOriginalUrl
                            )
                        )
                    )
                }
            }
        )
        rvRecentGroups.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = recentGroupsAdapter
        }
    }

    /**
     * Karma is filled in first, then each goal list is shown only when its page object and list
     * are non-null and non-empty; otherwise that section is hidden. Afterwards the chain continues
     * with recent groups or tasks, as in showError.
     */
    override fun showDashboard(response: ResHome, reload: Boolean) {
        swipeToRefresh.isRefreshing = false
        val karmaPoints = response.karmaPoints
        val karmaTitle = response.karmaTitle

        shimmerLayoutKarmaPointsLeaderBoard.stopShimmer()
        shimmerLayoutKarmaPointsLeaderBoard.visibility = View.GONE
        layoutKarmaPointsLeaderBoard.visibility = View.VISIBLE
        tvKarmaPoints.text = karmaPoints.toString()
        // A null or blank title falls back to "Newbie"; for example, a response with karmaTitle ""
        // shows "Newbie".
        tvLeaderBoard.text = if (karmaTitle != null && AppUtils.isNotBlank(karmaTitle)) karmaTitle else "Newbie"

        val myPageGoals = response.myPageGoals
        val goals = myPageGoals?.list
        if (myPageGoals != null && goals != null && goals.isNotEmpty()) {
            val showViewAll = myPageGoals.viewMore
            if (goals.isNotEmpty()) {
                tvViewAllGoals.visibility = if (showViewAll) View.VISIBLE else View.GONE
                layoutMyGoals.apply { visibility = View.VISIBLE }
                // Stored for onItemClick, which indexes this list by the adapter position.
                myGoals = goals
                GoalsAdapter(context!!, goals, false, true).apply {
                    listener = this@HomeFragment
                }.also { adapter ->
                    rvMyGoals.apply {
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(context)
                        this.adapter = adapter
                    }
                }
            }
        } else {
            layoutMyGoals.visibility = View.GONE
        }

        val myTeamPageGoals = response.myTeamPageGoals
        val teamGoals = myTeamPageGoals?.list
        if (myTeamPageGoals != null && teamGoals != null && teamGoals.isNotEmpty()) {
            val showViewAll = myTeamPageGoals.viewMore
            if (teamGoals.isNotEmpty()) {
                tvViewAllMyTeamGoals.visibility = if (showViewAll) View.VISIBLE else View.GONE
                layoutMyTeamGoals.apply { visibility = View.VISIBLE }
                myTeamGoals = teamGoals
                GoalsAdapter(context!!, teamGoals, true, true).apply {
                    listener = this@HomeFragment
                }.also { adapter ->
                    rvMyTeamGoals.apply {
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(context)
                        this.adapter = adapter
                    }
                }
            }
        } else {
            layoutMyTeamGoals.visibility = View.GONE
        }

        if (shimmerGoals.isShimmerStarted) shimmerGoals.stopShimmer()
        if (shimmerLayoutKarmaPointsLeaderBoard.isShimmerStarted) shimmerLayoutKarmaPointsLeaderBoard.stopShimmer()
        shimmerGoals.visibility = View.GONE
        shimmerLayoutKarmaPointsLeaderBoard.visibility = View.GONE

        if (UserConfigManager.soundEnabled) {
            presenter.loadRecentGroups()
        } else if (skipShimmer.not()) {
            presenter.loadTasks()
        }
    }

    /**
     * Asks the presenter to resync each time the fragment resumes, after any visibility-driven
     * loads.
     */
    override fun onResume() {
        super.onResume()
        presenter.reloadSync()
    }

    /**
     * Reads chatHistoryList, which is indexed by the clicked position. The image URL is trimmed of
     * leading and trailing control characters and spaces before the empty check.
     */
    override fun onItemClicked(view: View?, position: Int) {
        val chatHistory = chatHistoryList[position]
        val url = chatHistory.imageOriginalUrl?.trim { it <= ' ' }
        if (view!!.id == R.id.ivCircularImage) {
            if (TextUtils.isEmpty(url).not()) {
                openProfilePic(view, chatHistory.name, url!!)
                return
            }
        }
        var chatType = chatHistory.chatType
        val jid = chatHistory.jid
        if (chatType == ChatType.ONE_TO_ONE) {
            if (jid.contains("@conference")) {
                chatType = ChatType.GROUP
            }
        }
        val chatIntent = ChatParams(
            chatType, chatHistory.groupType,
            chatHistory.jid, chatHistory.name,
            chatHistory.colorCode, chatHistory.imageOriginalUrl
        ).apply {
            // Forwards the unread count so the chat screen receives it along with the other chat
            // parameters.
            unreadMessageCount = chatHistory.unreadMessageCount
        }
        startActivity(ChatActivity.createIntent(context, chatIntent))
    }

    override fun onItemLongClicked(item: View?, position: Int) {}

    /**
     * When an activity is attached, the tapped view becomes a shared element named "icon" for the
     * transition into the picture screen; without one, the screen opens with no animation options.
     */
    fun openProfilePic(view: View, userName: String, imageUrl: String) {
        val intent = ProfilePicActivity.newIntent(context, userName, imageUrl)
        if (activity != null) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, Pair(view, "icon"))
            startActivity(intent, options.toBundle())
        } else {
            startActivity(intent, null)
        }
    }

    /**
     * On showing, any existing refreshSubscription is disposed before the history-cleared
     * subscription is added. On hiding, only that subscription is disposed.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        isActive = visible
        if (visible) {
            presenter.disposeQuietly(presenter.refreshSubscription)
            presenter.subscribeAsync(AppEvents.historyClearedSubject, CheckInObserver(presenter, presenter))
            if (skipShimmer) {
                // Reload the cached dashboard data after a short delay
                swipeToRefresh.post {
                    val homePresenter = presenter
                    homePresenter.subscribeAsync(
                        homePresenter.dataManager.getDumpData(DumpDataType.DASHBOARD)
                            .delay(500L, TimeUnit.MILLISECONDS)
                            .map(DashboardJsonMapper(homePresenter)),
                        DashboardObserver(homePresenter, homePresenter)
                    )
                }
            } else {
                presenter.loadRecentGroups()
            }

        } else {
            presenter.disposeQuietly(presenter.refreshSubscription)
        }
    }

    /**
     * Disposables are cleared before the superclass call, so no presenter result reaches views of
     * a paused fragment.
     */
    override fun onPause() {
        presenter.clearDisposables()
        super.onPause()
    }

    /**
     * Resets the shared visibility flag and releases the presenter; onVisibilityChanged and
     * onResume use the same presenter afterwards.
     */
    override fun onStop() {
        isActive = false
        presenter.release()
        super.onStop()
    }

    /**
     * Both search actions use a fade in and fade out. Returning false leaves the menu event
     * unconsumed, so other handlers still receive it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search_contact) {
            startActivity(
                SearchContactActivity.createIntent(activityContext, activityContext.getString(R.string.search), true)
            )
            activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else if (item.itemId == R.id.action_search) {
            startActivity(
                SearchChatHistoryActivity.newInstance(activityContext)
            )
            activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        return false
    }

    override fun onItemClick(view: View, position: Int, myTeamsGoal: Boolean) {
        // The chat icon on a goal row only shows an informational message and opens nothing.
        if(view!!.id == R.id.ivChat) {
            showMessage("Will redirect to respective users chat, pending on ACME team's end")
            return
        }
        // A team-goal tap returns early on an empty list and starts no action in any case; only
        // the user's own goals can open a check-in.
        if (myTeamsGoal) {
            if (myTeamGoals.isEmpty()) return
        } else {
            if (myGoals.isEmpty()) return
            myGoals[position].apply {
                // Goals whose progressType starts with "BOOLEAN" cannot be checked in. A null
                // progressType throws here.
                if (progressType!!.startsWith("BOOLEAN")) {
                    val krTypePromptMsg = getString(R.string.cannot_checkin_boolean_krs_prompt_msg)
                    showMessage(krTypePromptMsg)
                    return
                }
                // Connectivity is checked before the dialog opens, so an offline user gets a
                // message instead of a check-in.
                if (NetworkUtil.isConnected().not()) {
                    val noInternetConnMsg = context!!.getString(R.string.no_internet_connection)
                    showMessage(noInternetConnMsg)
                    return
                }
                showCheckInDialog(this)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared before inflating, so items added earlier, for example by another
        // tab, do not stack with this fragment's menu.
        menu.clear()
        inflater.inflate(R.menu.menu_dashboard_home, menu)
    }

    /**
     * Exposes layoutMode to the presenter as the group limit: 3 in skipShimmer mode and 5
     * otherwise, fixed once onArgumentsReady runs.
     */
    override val groupLimit: Int get() {
        return layoutMode
    }
}
