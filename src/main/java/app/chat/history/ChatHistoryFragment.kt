/*
 * Shows the dashboard's chat list, opens a chat when a row is tapped, and lets the user select
 * rows by long press to delete or mute them. onArgumentsReady builds the presenter and an adapter
 * over the shared chatHistoryList, and the presenter then calls back through the ChatHistoryView
 * methods such as showChatHistory, showPreview, showSelection and setTimestamp. When the tab
 * becomes visible, showCropError starts a reload, but only once the last messages are synced;
 * until then it shows a shimmer. Selection lives in the adapter, while actionMode, actionModeMenu
 * and useBottomSheet carry selection state from toggleItemSelection to onActionItemClicked.
 * Presenter listeners are added in onResume and removed in onPause, and disposables are cleared in
 * onStop and onDestroyView.
 */
package app.chat.history

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ViewAnimator
import androidx.appcompat.view.ActionMode
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DeleteChatDialog
import app.dialog.MuteFragment
import app.search.BaseFragment
import app.ui.listener.ItemTouchListener
import app.util.AppUtils
import app.util.Analytics
import app.util.Logger
import app.config.UserConfigManager
import app.model.ComposingMessage
import chat.message.task.ChatParams
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.ChatHistoryType
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import com.norsalor.altmessenger.ui.dashboard.HowLong
import com.norsalor.altmessenger.ui.dashboard.fragment.chathistory.ChatHistoryAdapter
import com.norsalor.altmessenger.ui.dashboard.invite.InviteMemberActivity
import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity
import com.norsalor.altmessenger.ui.search.SearchChatHistoryActivity
import com.norsalor.altmessenger.ui.searchContact.SearchContactActivity
import com.facebook.shimmer.ShimmerFrameLayout
import io.reactivex.Observable
import java.util.ArrayList
import java.util.HashMap

/**
 * Serves as the presenter's view, as the adapter's touch listener and as the callback of the
 * selection toolbar.
 */
class ChatHistoryFragment : BaseFragment(), ChatHistoryView, ItemTouchListener, ActionMode.Callback {

    companion object {
        val TAG: String = ChatHistoryFragment::class.java.simpleName
        /**
         * Static, so it is shared by every instance of this fragment; onVisibilityChanged sets it,
         * onPause clears it, and isVisible() exposes it.
         */
        private var visible = false

        fun isVisible(): Boolean {
            return visible
        }
    }

    /**
     * Created lazily by findCachedView and cleared in onDestroyView, so views from a destroyed
     * layout are not handed out after a new view is built.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Set to the hosting activity in onArgumentsReady; the typing reset runnable checks it for
     * null before touching the adapter.
     */
    private var mContext: Context? = null
    var presenter: ChatHistoryPresenter? = null
    var chatHistoryAdapter: ChatHistoryAdapter? = null
    var confirmDialog: DeleteChatDialog? = null
    private var actionMode: ActionMode? = null
    private var actionModeMenu: Menu? = null
    /**
     * Captured in onArgumentsReady before the action mode recolors the status bar, and restored in
     * onDestroyActionMode.
     */
    private var statusBarColor: Int = 0
    var dashboardListener: DashboardActivity.RestartListener? = null
    /**
     * Only onCreateOptionsMenu reads this here, so the update item is shown only when the menu is
     * built while this is true.
     */
    var updateAvailable: Boolean = false
    var updateMenuItem: MenuItem? = null
    var muteBottomSheet: MuteFragment? = null
    /**
     * True when the selection holds at least one unmuted chat; the mute action then asks for a
     * duration through MuteFragment, otherwise it calls updateMuteStatus with HowLong.FOREVER and
     * false directly.
     */
    private var useBottomSheet = true
    /**
     * Holds at most the one pending typing reset, because every new typing event and onPause
     * remove all of its callbacks first.
     */
    private val handler = Handler()
    /**
     * Passed by reference to the adapter, so any change here must be followed by
     * notifyDataSetChanged; adapter positions index into this list, and it may end with an
     * INVITE_USER placeholder row.
     */
    val chatHistoryList = ArrayList<ChatHistory>()
    /**
     * Clears the typing state of every row at once; it runs 3000 ms after the latest composing
     * event, and any exception is swallowed.
     */
    private val typingResetRunnable = Runnable {
        try {
            if (this.mContext != null) {
                chatHistoryList.forEach {
                    it.typing = false
                    it.typingMessage = null
                    it.typingStartTimestamp = 0
                }
                chatHistoryAdapter!!.notifyDataSetChanged()
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Disposables are cleared here and again in onDestroyView, so subscriptions end even when the
     * view survives a stop.
     */
    override fun onStop() {
        presenter!!.clearDisposables()
        super.onStop()
    }

    override fun onDestroyView() {
        presenter!!.clearDisposables()
        super.onDestroyView()
        viewCache?.clear()
    }

    /**
     * Checks bounds first; while any row is selected a tap toggles selection, and otherwise it
     * navigates.
     */
    override fun onItemClicked(view: View, position: Int) {
        if (position < 0 || position >= chatHistoryList.size) {
            return
        }

        // Applies the same filter as onItemLongClicked: invite rows are ignored, and a bot row
        // toggles only when canReply is true.
        if (chatHistoryAdapter!!.getSelectedCount() > 0) {
            val chatHistory = chatHistoryList[position]
            val type = chatHistory.searchedChatHistoryType
            if (type == ChatHistoryType.INVITE_USER) {
                return
            }


            val chatType = chatHistory.chatType
            if (chatType == ChatType.BOT) {
                if (chatHistory.canReply) {
                    toggleItemSelection(position)
                }
            } else {
                toggleItemSelection(position)
            }

        } else {
            val chatHistory = chatHistoryList[position]
            val type = chatHistory.searchedChatHistoryType

            if (type == ChatHistoryType.INVITE_USER) {
                val intent = InviteMemberActivity.createIntent(context!!)
                startActivity(intent)
                return
            } else {
                // Trimming every char up to a space removes spaces and control characters, so a
                // URL made only of whitespace becomes empty and the avatar tap falls through to
                // opening the chat.
                val imageOriginalUrl = chatHistory.imageOriginalUrl?.trim { it <= ' ' }
                // An avatar tap with an image opens the picture with a shared-element transition
                // named "icon"; without an activity it starts plainly.
                if (view.id == R.id.ivCircularImage && !TextUtils.isEmpty(imageOriginalUrl)) {
                    val intent = ProfilePicActivity.newIntent(mContext, chatHistory.name, imageOriginalUrl)
                    if (activity != null) {
                        val pair = Pair.create(view, "icon")
                        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, pair).toBundle())
                    } else {
                        startActivity(intent)
                    }
                    return
                }

                var intent: Intent
                val startForResult: Boolean
                val chatType = chatHistory.chatType
                if (chatType == ChatType.BOT) {
                    startForResult = true
                    // A bot row with no name is opened under the name "Draravo".
                    val botName = chatHistory.name ?: "Draravo"
                    intent =
                            BotActivity.newIntent(mContext!!,
                                    chatHistory.jid,
                                    botName,
                                    "#FFFFFF",
                                    chatHistory.imageOriginalUrl)
                } else {
                    startForResult = false
                    val jid = chatHistory.jid
                    var chatType1 = chatHistory.chatType
                    // A ONE_TO_ONE row whose jid contains "@conference" is opened as a GROUP chat,
                    // e.g. a jid like "room@conference..." marked ONE_TO_ONE.
                    if (chatType1 == ChatType.ONE_TO_ONE && jid.contains("@conference")) {
                        chatType1 = ChatType.GROUP
                    }
                    val chatParams = ChatParams(
                            chatType1,
                            chatHistory.groupType,
                            chatHistory.jid,
                            chatHistory.name,
                            chatHistory.colorCode,
                            chatHistory.imageOriginalUrl)

                    // The unread count goes along so the chat screen receives it through
                    // ChatParams.
                    chatParams.unreadMessageCount = chatHistory.unreadMessageCount

                    intent = ChatActivity.ChatLauncher.createIntent(mContext, chatParams)
                }

                if (startForResult) {
                    // bot chats report back to the hosting activity
                    activity!!.startActivityForResult(intent, 1111)
                } else {
                    startActivity(intent)
                }
            }

        }
    }

    /**
     * Invite rows and bots that can't reply can't start a selection; the action mode is started
     * once through DashboardActivity's delegate, and later long presses only toggle.
     */
    override fun onItemLongClicked(view: View, position: Int) {

        if (position < 0 || position >= chatHistoryList.size) {
            return
        }

        val chatHistory = chatHistoryList[position]
        if (chatHistory.searchedChatHistoryType == ChatHistoryType.INVITE_USER ||
                (chatHistory.chatType == ChatType.BOT && !chatHistory.canReply)) {
            return
        }

        if (actionMode == null) {
            actionMode = (activity as DashboardActivity).delegate.startSupportActionMode(this)
        }

        toggleItemSelection(position)
    }

    /**
     * Toggles the row in the adapter, then updates the toolbar; when the count drops to zero the
     * mode is finished, and onDestroyActionMode clears the selection and the menu reference.
     */
    private fun toggleItemSelection(position: Int) {
        val adapter = chatHistoryAdapter!!
        adapter.toggleSelection(position)

        val chatHistory = chatHistoryList[position]
        var selectedItemCount = adapter.getSelectedCount()
        if (selectedItemCount == 0) {
            actionMode!!.finish()
            actionMode = null
        } else {
            // With one selected row, a bot hides delete and mute, and a muted chat switches the
            // icon to unmute and turns the bottom sheet off.
            if (selectedItemCount == 1) {

                if (chatHistoryList.get(adapter.getSelectedPositions().get(0)).chatType === ChatType.BOT) {
                    actionModeMenu!!.findItem(R.id.action_delete).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_mute).isVisible = false
                } else {
                    actionModeMenu!!.findItem(R.id.action_delete).isVisible = true

                    actionModeMenu!!.findItem(R.id.action_mute).isVisible = true
                }

                if (chatHistoryList.get(adapter.getSelectedPositions().get(0)).muted) {
                    actionModeMenu!!.findItem(R.id.action_mute).setIcon(R.drawable.ic_action_unmute)
                    useBottomSheet = false
                } else {
                    actionModeMenu!!.findItem(R.id.action_mute).setIcon(R.drawable.ic_action_mute)
                    useBottomSheet = true
                }
            } else {
                // With several rows, each selected bot row is toggled out and the count is
                // re-read; the flag turns true as soon as one selected chat is unmuted. E.g. one
                // muted plus one unmuted gives the mute icon and the sheet, while two muted give
                // unmute.
                val selectedPositions = adapter.getSelectedPositions()
                var containsAllUnMuted = false
                for (i in selectedPositions.indices) {
                    val selectedPosition = selectedPositions.get(i)
                    val chat = chatHistoryList.get(selectedPosition)
                    if (chat.chatType == ChatType.BOT) {
                        adapter.toggleSelection(selectedPosition)
                        selectedItemCount = adapter.getSelectedCount()
                    }
                    if (!containsAllUnMuted) {
                        if (!chat.muted) {
                            containsAllUnMuted = true
                        }
                    }

                }

                if (containsAllUnMuted) {
                    actionModeMenu!!.findItem(R.id.action_mute).setIcon(R.drawable.ic_action_mute)
                    useBottomSheet = true
                } else {
                    actionModeMenu!!.findItem(R.id.action_mute).setIcon(R.drawable.ic_action_unmute)
                    useBottomSheet = false
                }
                actionModeMenu!!.findItem(R.id.action_mute).isVisible = true

                actionModeMenu!!.findItem(R.id.action_delete).isVisible = true
            }
            // invalidate() makes the action mode call onPrepareActionMode, which then sets the
            // mute item's visibility from premiumEnabled.
            actionMode!!.title = selectedItemCount.toString()
            actionMode!!.invalidate()
        }
    }

    /**
     * Finishes any action mode first. If the last messages aren't synced yet, it shows the shimmer
     * and a delayed slow-network toast and stops; otherwise it disposes the previous update and
     * subscribes a single true value switch-mapped through ChatHistoryDelayMapper into
     * ChatHistoriesObserver.
     */
    override fun showCropError(fromScroll: Boolean, tag: String) {
        hideLoading()

        if (!presenter!!.dataManager!!.isLastMessageSynced()) {
            findCachedView(R.id.shimmer)!!.visibility = View.VISIBLE
            (findCachedView(R.id.shimmer) as ShimmerFrameLayout).startShimmer()
            presenter!!.showDelayedToast(presenter!!.context!!, presenter!!.context!!.getString(R.string.slow_internet_connection_chat_history), 60)
            return
        }
        presenter!!.disposeUpdate()
        presenter!!.subscribeAsync(Observable.just(true)
                .switchMap(ChatHistoryDelayMapper(presenter!!)),
                ChatHistoriesObserver(presenter!!, presenter!!))
    }

    /**
     * Must run before any use of presenter; onArgumentsReady calls it first. The component's
     * settings object serves as both preferences and dataManager.
     */
    override fun initViews() {
        val component = getComponent()
        val context = component.context
        val presenter = ChatHistoryPresenter(context)
        presenter.view = (this)
        presenter.preferences = component.settings
        presenter.dataManager = (component.settings)
        this.presenter = presenter
    }

    /**
     * Runs on each invalidate, so the mute item's visibility ends up following premiumEnabled,
     * whatever toggleItemSelection set before.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        if (actionModeMenu != null) {
            val item = actionModeMenu!!.findItem(R.id.action_mute)
            if (item != null) {
                item.isVisible = UserConfigManager.premiumEnabled
            }
        }
        Logger.log("Mute", "mute enabled - " + UserConfigManager.premiumEnabled)

        return false
    }

    /**
     * "New chat" opens the contact search with its hint text and a fade transition; "update" is
     * forwarded only when a dashboardListener is set.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val act = activity
        val id = item.itemId
        when (id) {
            R.id.action_new_chat -> {
                startActivity(SearchContactActivity.createIntent(mContext!!, mContext!!.getString(R.string
                        .search_employee_or_group), true)); act?.overridePendingTransition(android.R
                        .anim.fade_in, android.R.anim.fade_out)
            }
            R.id.action_search -> try {
                startActivity(SearchChatHistoryActivity.newInstance(mContext!!))
                act?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.action_update -> if (dashboardListener != null) {
                dashboardListener!!.onUpdateClicked()
            }
        }
        return false
    }

    /**
     * The order matters: the presenter must exist before anything else, and mContext is set before
     * the adapter, the font and the color lookups use it.
     */
    override fun onArgumentsReady(bundle: Bundle?, intent: Intent) {
        initViews()

        setHasOptionsMenu(true)

        mContext = activity

        (findCachedView(R.id.recyclerView) as RecyclerView?)!!.layoutManager = LinearLayoutManager(mContext!!, RecyclerView.VERTICAL, false)
        (findCachedView(R.id.recyclerView) as RecyclerView?)!!.setHasFixedSize(true)

        // From API 26 the font is read directly from resources; older versions go through
        // ResourcesCompat.
        val typeface: Typeface?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeface = mContext!!.resources.getFont(R.font.open_sans_semibold)
        } else {
            typeface = ResourcesCompat.getFont(mContext!!, R.font.open_sans_semibold)
        }

        // Falls back to colorPrimary when no window is available, so onDestroyActionMode always
        // has a color to restore.
        val window = activity?.window
        if (activity != null && window != null) {
            statusBarColor = window.statusBarColor
        } else {
            statusBarColor = ContextCompat.getColor(mContext!!, R.color.colorPrimary)
        }
        chatHistoryAdapter = ChatHistoryAdapter(mContext!!, chatHistoryList, typeface)
        (findCachedView(R.id.recyclerView) as RecyclerView?)!!.adapter = chatHistoryAdapter
        // Row taps and long presses from the adapter come back to onItemClicked and
        // onItemLongClicked.
        chatHistoryAdapter!!.itemListener =this
        findCachedView(R.id.layoutInviteUser)!!.setOnClickListener {
            startActivity(InviteMemberActivity.createIntent(mContext!!))
        }
    }

    /**
     * Becoming visible logs the "Chats_Tab" event and starts a reload through showCropError;
     * becoming hidden only clears the flag.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        ChatHistoryFragment.visible = visible
        if (visible) {
            Analytics.logEvent(activity, "Chats_Tab")
            showCropError(true, "onFragmentVisible()")
        }

    }

    /**
     * Forwards the timestamp to DashboardActivity.updateChatCounter; failures are only printed.
     */
    override fun setTimestamp(timestamp: Long) {
        try {
            val activity = activity as DashboardActivity?
            activity?.updateChatCounter(timestamp)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun showToast(message: String) {
        AppUtils.showToastWithDuration(mContext, message, 0)
    }

    /**
     * Ignores every list until the last messages are synced. A non-empty list replaces the rows
     * and shows child 0, while an empty one shows child 1 and leaves the old rows in
     * chatHistoryList.
     */
    override fun showChatHistory(list: List<ChatHistory>) {
        try {

            if (!presenter!!.dataManager!!.isLastMessageSynced()) {
                return
            }
            if (findCachedView(R.id.shimmer) != null) {
                (findCachedView(R.id.shimmer) as ShimmerFrameLayout).stopShimmer()
                findCachedView(R.id.shimmer)!!.visibility = View.GONE
            }
            if (!list.isEmpty()) {
                (findCachedView(R.id.viewAnimator) as ViewAnimator).displayedChild = 0
                chatHistoryList.clear()

                chatHistoryList.clear()
                chatHistoryList.addAll(list)

                // When syncEnabled is on, an INVITE_USER placeholder row is appended after the
                // real chats.
                if (UserConfigManager.syncEnabled) {
                    val chatHistory = ChatHistory()
                    chatHistory.searchedChatHistoryType = ChatHistoryType.INVITE_USER
                    chatHistoryList.add(chatHistory)
                }
                // Halts any fling in progress before the whole dataset is swapped.
                if (findCachedView(R.id.recyclerView) != null) {
                    (findCachedView(R.id.recyclerView) as RecyclerView?)!!.stopScroll()
                }
                chatHistoryAdapter!!.notifyDataSetChanged()
            } else {
                (findCachedView(R.id.viewAnimator) as ViewAnimator).displayedChild = 1
                // In the empty state the invite layout follows syncEnabled, like the placeholder
                // row does in the filled state.
                if (UserConfigManager.syncEnabled) {
                    findCachedView(R.id.layoutInviteUser)!!.visibility = View.VISIBLE
                } else {
                    findCachedView(R.id.layoutInviteUser)!!.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Looks up views under the fragment's root view and caches them by id.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Paired with removeListeners in onPause, so presenter listeners are active only while
     * resumed.
     */
    override fun onResume() {
        super.onResume()
        presenter!!.addListeners()
    }

    /**
     * Cancels any pending typing reset, so rows may stay marked typing until a later showPreview
     * expires them; it also finishes the action mode.
     */
    override fun onPause() {
        visible = false
        handler.removeCallbacksAndMessages(null)
        hideLoading()
        presenter!!.removeListeners()
        super.onPause()
    }

    /**
     * The row whose jid matches a composing sender is marked typing, using the sender's name for
     * group chats. Any other row typing for more than 3000 ms is cleared, e.g. typing that started
     * at 10000 is cleared by an event at 13500. The adapter is refreshed only when some row
     * changed.
     */
    override fun showPreview(message: ComposingMessage) {
        Logger.d(TAG, "onReceivedComposingMessage()")
        var isUpdated = false
        val currentTimeMillis = System.currentTimeMillis()
        for (chat in chatHistoryList) {
            // try updating current chats.
            if (message.isComposing && chat.jid == message.fromJid) {
                isUpdated = true
                chat.typing = true
                val name = message.name
                if (message.isGroupChat && !TextUtils.isEmpty(name)) {
                    chat.typingMessage = getString(R.string.typing_with_name, name)
                } else {
                    chat.typingMessage = getString(R.string.typing)
                }
                chat.typingStartTimestamp = currentTimeMillis
                // Only one reset is queued at a time, so a typing event in any chat postpones the
                // reset for all rows.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(typingResetRunnable, 3000)
            } else if (chat.typing && currentTimeMillis - chat.typingStartTimestamp > 3000) {
                isUpdated = true
                chat.typing = false
                chat.typingMessage = null
                chat.typingStartTimestamp = 0
            }
        }
        if (isUpdated) {
            chatHistoryAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The menu reference is kept for toggleItemSelection, and the status bar takes the action mode
     * color until the mode is destroyed.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.menu_dashboard_message, menu)
        actionModeMenu = menu
        activity!!.window.statusBarColor = ContextCompat.getColor(mContext!!, R.color.actionModeStatusBar)
        return true
    }

    /**
     * Runs whenever the mode finishes, whether through toggleItemSelection, hideLoading or the
     * user; it clears the selection and restores the saved status bar color.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        chatHistoryAdapter!!.clearSelection()
        actionMode = null
        actionModeMenu = null
        activity!!.window.statusBarColor = statusBarColor
    }

    /**
     * For delete, one selected row names the chat and several rows give their count. Offline, it
     * shows a toast and ends the action mode; otherwise it dismisses any earlier dialog before
     * showing a new one.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId == R.id.action_delete) {
            val selectedPositions = chatHistoryAdapter!!.getSelectedPositions()
            val chatMessage: String
            if (selectedPositions.size == 1) {
                val chatHistory = chatHistoryList[selectedPositions[0]]
                chatMessage = getString(R.string.delete_chat, chatHistory.name)
            } else {
                chatMessage = getString(R.string.delete_chats, selectedPositions.size)
            }

            if (!NetworkUtil.isConnected()) {
                showToast(getString(R.string.no_internet_connection))
                hideLoading()
                return true
            }

            AppUtils.dismissDialog(confirmDialog)
            confirmDialog = DeleteChatDialog(mContext!!, chatMessage, ChatDeleteCallback(this))
            confirmDialog!!.show()
            return true
        }

        // Collects the selected rows in the adapter's order, then branches on useBottomSheet as
        // set by toggleItemSelection.
        if (item.itemId == R.id.action_mute) {
            val chatHistoryArrayList = ArrayList<ChatHistory>()
            if (chatHistoryAdapter!!.getSelectedCount() > 0) {
                for (selectedPos in chatHistoryAdapter!!.getSelectedPositions()) {
                    val chat = chatHistoryList[selectedPos]
                    chatHistoryArrayList.add(chat)
                }

                if (chatHistoryArrayList.size > 0) {

                    if (useBottomSheet) {
                        muteBottomSheet = MuteFragment()
                        muteBottomSheet!!.listener = HowLongSelectionListener(this, chatHistoryArrayList)
                        val arguments = Bundle()

                        muteBottomSheet!!.arguments = arguments
                        muteBottomSheet!!.show(activity?.supportFragmentManager!!, "Mute BottomSheet")

                    } else {
                        presenter!!.updateMuteStatus(chatHistoryArrayList, HowLong.FOREVER, false)
                    }


                    return true
                }
            }
        }
        return false
    }

    /**
     * The menu is cleared before inflating so items aren't added twice; the update item is kept in
     * updateMenuItem and shown only if updateAvailable was already true.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.menu_dashboard_chats, menu)
        updateMenuItem = menu.findItem(R.id.action_update)
        if (updateAvailable && updateMenuItem != null) {
            updateMenuItem!!.isVisible = true
        }
    }

    /**
     * Only finishes the action mode; onDestroyActionMode then does the cleanup.
     */
    override fun hideLoading() {
        if (actionMode != null) {
            actionMode!!.finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_history
    }

    /**
     * For each jid only the first row with that jid gets the new mute-until value, because of the
     * break; the adapter is refreshed once if any row changed, and exceptions are swallowed.
     */
    override fun showSelection(jids: java.util.ArrayList<String>, selectedInterval: Long) {
        try {
            var updated = false
            if (jids.size != 0) {
                for (jid in jids) {
                    for (chatHistory in chatHistoryList) {
                        if (chatHistory.jid == jid) {
                            chatHistory.setMuteUntil(((selectedInterval.toLong())))
                            updated = true
                            break
                        }
                    }
                }
            }
            if (updated) {
                chatHistoryAdapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
        }
    }
}
