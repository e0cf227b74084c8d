/*
 * Shows the messages of one conversation that carry a given hashtag, grouped into sections by
 * filter type (text, media, poll, task, fame), with a menu to narrow the list to one type and
 * endless scrolling to page through it. setupSession reads the intent, builds the list and
 * adapter, and asks QuariRoPresenter for data; the presenter answers through the show* callbacks,
 * which rebuild chatMessages, the list the adapter was given. pageOffset, currentFilter and the
 * per-type counts in totalCountMap are the state these callbacks share. When opened with
 * from_task_fragment, it instead loads the hashtag's messages under a single task header and hides
 * the filter menu.
 */
package com.norsalor.altmessenger.ui.chat.group.quariro.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.UserConfigManager
import app.ui.listener.DraravoActionListener
import chat.message.task.ChatParams
import app.quariro.presenter.FilteredContactCallback
import app.quariro.presenter.QuariRoPresenter
import app.quariro.view.QuariRoView
import app.chat.listeners.TagClickSpan.TagInfo
import app.chatinfo.ChatItem
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import com.norsalor.altmessenger.ui.userorgroupprofile.user.UserProfileActivity
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import kotlinx.android.synthetic.main.activity_filtered_goals.*

class QuariRoActivity : BaseActivity(), QuariRoView,
    SmoothRecyclerView.OnLoadMoreItemsListener, DraravoActionListener {

    private lateinit var presenter: QuariRoPresenter
    private var hostContext: Context? = null
    private var optionsMenu: Menu? = null

    private var pageOffset:Int = 0

    // Shared "view more" row (messageSubType 1), appended after each group that has more to load;
    // onViewClicked tells it apart from section headers, which use subType 0.
    private lateinit var viewMoreChatMessage: ChatMessage

    private lateinit var hashTag:String
    private lateinit var receiverJid:String
    private lateinit var conversationJid:String

    private var adapter: IndGroupAdapter? = null
    // Only valid once isTotalCountsLoaded is true; every read checks that flag first, because
    // reading the lateinit earlier would throw.
    private lateinit var totalCountMap: Map<FilteredType, Int>
    private var isTotalCountsLoaded = false

    private var fromTaskFragment = false

    private var currentFilter = FilteredType.ALL
    private var filterMenuItems: ArrayList<FilterMenuItem> = ArrayList<FilterMenuItem>()
    private val chatMessages = ArrayList<ChatMessage>()

    override fun getLayoutResId(): Int = R.layout.activity_filtered_goals

    // Uses presenter, so onSessionReady must already have created it, or the lateinit access
    // throws. optionsMenu may still be null here, which is why its lookup is null-safe.
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        showHomeAsUp()
        this.hostContext = this

        hashTag = intent!!.getStringExtra("hash_tag") ?: ""
        receiverJid = intent.getStringExtra("receiver_jid") ?: ""

        fromTaskFragment = intent.getBooleanExtra("from_task_fragment", false)

        // A receiver jid is required only outside task mode, because only that mode needs
        // conversationJid to query by conversation.
        if (!fromTaskFragment) {
            if (AppUtils.isBlank(receiverJid)) {
                finish()
                return
            }
        }

        // A blank hashtag closes the screen in both modes, since every query is keyed by it.
        if (!AppUtils.isBlank(hashTag)) {
            setToolbarTitle(hashTag)
            viewMoreChatMessage = ChatMessage()
            viewMoreChatMessage.messageSubType = 1
            viewMoreChatMessage.messageType = MessageType.VIEW_MORE_OR_SECTION_HEADER_FOR_FILTERED_GOALS_LIST.`val`
            rvQuariRo.layoutManager = LinearLayoutManager(this@QuariRoActivity, RecyclerView.VERTICAL, false)
            adapter = IndGroupAdapter(this@QuariRoActivity, chatMessages, true, this)
            rvQuariRo.adapter = adapter
            rvQuariRo.setBottomEndlessScrolling(true)

            viewAnimator.displayedChild = 0
            if (fromTaskFragment) {
                optionsMenu?.findItem(R.id.action_filter)?.isVisible = false
                presenter.loadHashTagMessages(hashTag)
            } else {
                val sender = UserConfigManager.jid
                // The conversation key comes from the current user's jid plus the receiver jid;
                // filter counts and every filtered page are queried by it.
                conversationJid = AppUtils.formatPairNames(sender, receiverJid)
                currentFilter = FilteredType.ALL
                rvQuariRo.loading = false
                presenter.loadFilteredMessages(conversationJid, hashTag)
            }
        } else {
            finish()
        }
    }


    override fun onSessionReady() {
        appData = appComponent.settings
        presenter = QuariRoPresenter(appComponent.context)
        presenter.view = this
        presenter.preferences = appData!!
        presenter.dataManager = appData!!
    }

    override val isViewReady: Boolean
        get() = isTotalCountsLoaded

    // Called for one page of a single filter type. The first page (pageOffset 0) replaces the list
    // with a header carrying that type's total count; later pages are appended. For example, three
    // pages for TEXT leave pageOffset at 3, and the next onLoadMore asks for offset 3.
    override fun showFilteredMessages(filterType: FilteredType, filteredMessages: ArrayList<ChatMessage>) {
        // A page for a filter other than currentFilter is dropped, so a late reply cannot mix into
        // the list after the user switched filters, and leaves the view as it is; the empty view
        // (child 1) appears only when nothing has been loaded yet.
        if (filteredMessages.isEmpty() || filterType != currentFilter) {
            if (filterType == currentFilter) viewAnimator.displayedChild = if (pageOffset == 0) 1 else 0
            rvQuariRo.loading = false
            return
        }
        viewAnimator.displayedChild = 0

        if (pageOffset == 0) {
            chatMessages.clear()
            chatMessages.add(buildViewMoreMessage(filterType))
        }

        // Append fetched messages to the list
        adapter!!.messages.addAll(filteredMessages)
        adapter!!.notifyDataSetChanged()

        // Counts the pages shown for currentFilter; onLoadMore passes it as the next offset, and
        // applyFilter and a view-more click reset it to 0.
        pageOffset++

        rvQuariRo.loading = true
        rvQuariRo.setOnLoadMoreItemsListener(this)
    }

    // Runs from onResume's count query; the stored counts decide which filter menu items may
    // appear and the number shown in each section header built after this.
    override fun showFilterCounts(filteredCountsMap: HashMap<FilteredType, Int>) {
        totalCountMap = filteredCountsMap
        isTotalCountsLoaded = true
        updateFilterVisibility(currentFilter)
    }

    // Pairs a menu item with the filter type it selects, so updateFilterVisibility can show or
    // hide items by count.
    private class FilterMenuItem(val menuItem: MenuItem, val filteredType: FilteredType) {
        var isShown: Boolean = true
    }

    private fun buildViewMoreMessage(filterType: FilteredType): ChatMessage {
        return ChatMessage().also {
            it.messageSubType = 0
            it.setViewMoreQuariRoType(filterType)
            it.messageType = MessageType.VIEW_MORE_OR_SECTION_HEADER_FOR_FILTERED_GOALS_LIST.`val`
            // Reads totalCountMap only once showFilterCounts has run; before that, or for a
            // type absent from the map, the count is 0.
            it.filterCount = if (isTotalCountsLoaded) totalCountMap[filterType] ?: 0 else 0
        }
    }

    // ALL is always visible and the active type is hidden. Any other type is shown only when
    // counts are loaded and nonzero. Example: counts {TEXT=3, POLL=0} with TEXT active shows ALL
    // only; TEXT is active, POLL is zero, and MEDIA is absent, which counts as 0.
    private fun updateFilterVisibility(activeType: FilteredType) {
        for (item in filterMenuItems) {
            val visible = when {
                item.filteredType == FilteredType.ALL -> true
                item.filteredType == activeType -> false
                isTotalCountsLoaded -> (totalCountMap[item.filteredType] ?: 0) != 0
                else -> false
            }
            item.isShown = visible
            item.menuItem.isVisible = visible
        }
    }

    // In task mode the filter is ignored and the hashtag list is reloaded. Otherwise paging
    // restarts: ALL asks for the grouped overview, and any other type asks for its first page at
    // offset 0, answered through showFilteredMessages.
    private fun applyFilter(filterType: FilteredType) {
        if (fromTaskFragment) {
            presenter.loadHashTagMessages(hashTag)
        } else {
            updateFilterVisibility(currentFilter)
            pageOffset = 0

            if (currentFilter == FilteredType.ALL) {
                presenter.loadFilteredMessages(conversationJid, hashTag)
            } else {
                presenter.loadMoreFilteredMessages(conversationJid, hashTag, filterType, 0)
            }
        }
    }

    // Task-mode result. A non-empty list replaces everything with one TASK header, whose count is
    // the size of the list, followed by the messages. An empty list shows the empty view only
    // while pageOffset is 0.
    override fun showHashTagMessages(messages: ArrayList<ChatMessage>) {
        if (messages.isEmpty()) {
            viewAnimator.displayedChild = if (pageOffset == 0) 1 else 0
            return
        }

        optionsMenu?.findItem(R.id.action_filter)?.isVisible = false

        chatMessages.clear()

        chatMessages.add(ChatMessage().apply {
            messageSubType = 0 // 普通分组标题，而非加载更多
            setViewMoreQuariRoType(FilteredType.TASK)
            messageType = MessageType.VIEW_MORE_OR_SECTION_HEADER_FOR_FILTERED_GOALS_LIST.`val`
            filterCount = messages.size
        })
        chatMessages.addAll(messages)
        adapter!!.notifyDataSetChanged()
        viewAnimator.displayedChild = 0
    }

    override fun onSuggestionClicked(tagClick: String) {
        
    }

    override fun onRangeSelected(rangeStart: Int, rangeEnd: Int) {
    }

    override fun onSuggestionSelected(showContactInfo: TagInfo) {
        openTagProfile(showContactInfo)
    }

    // Opens a one-to-one profile for the row's sender, but only when the sender id and name are
    // both present and the id differs from the current user's jid, compared ignoring case.
    override fun onItemDismissed(position: Int) {
        if (position < 0 || position >= chatMessages.size) return
        val item = chatMessages[position]
        val userId = item.msgSentByUserJid
        val displayName = item.msgToOrFromUserName

        if (!AppUtils.isBlank(userId) && !AppUtils.isBlank(displayName) &&
            !userId.equals(UserConfigManager.jid, ignoreCase = true)
        ) {
            val contactData = ChatItem(
                ChatType.ONE_TO_ONE,
                GroupType.NONE,
                userId,
                displayName,
                "#ee4180",
                null
            )
            contactData.isSelected = true
            val intent = Intent(hostContext!!, UserProfileActivity::class.java)
            intent.putExtra("intent_bundle", contactData)
            startActivity(intent)
        }
    }

    // Opens the conversation with receiverJid at the clicked row's message id and timestamp, with
    // the trimmed hashtag as search text. CLEAR_TOP with SINGLE_TOP brings an existing
    // ChatActivity in the task to the front instead of stacking a new one.
    override fun showContactPosition(contactDetail: ContactDetail, position: Int) {
        if (position < 0 || position >= chatMessages.size) return
        val startChatItem = chatMessages[position]

        val chatParams: ChatParams =
            ChatParams(contactDetail.chatType, contactDetail.groupType, receiverJid, contactDetail.name, contactDetail.colorCode, contactDetail.imageOriginalUrl)

        val highlighterHashtagName = hashTag.trim()

        chatParams.searchText = highlighterHashtagName
        chatParams.messageId = startChatItem.messageId
        chatParams.timeStamp = startChatItem.timeStamp
        chatParams.highLightMode = 1

        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("start_chat", chatParams)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    // Asks for the next page of currentFilter; the reply arrives in showFilteredMessages, which
    // advances pageOffset.
    override fun onLoadMore() {
        presenter.loadMoreFilteredMessages(conversationJid, hashTag, currentFilter, pageOffset)
    }

    // Three cases in order: a TASK2 row opens its thread, a view-more row switches to that row's
    // section filter, and any other row looks up the receiver's contact asynchronously and passes
    // the callback the clicked position.
    override fun onViewClicked(view: View, position: Int) {
        if (position < 0 || position >= chatMessages.size) return
        val clickedMessage = chatMessages[position]
        val type = clickedMessage.messageTypeEnum

        if (type == MessageType.TASK2) {
            // Group messages are titled by group name, others by the other party's name.
            val title: String = if (clickedMessage.chatTypeEnum == ChatType.GROUP)
                clickedMessage.groupName
            else
                clickedMessage.msgToOrFromUserName
            val intent = ThreadActivity.createIntent(hostContext!!,
                clickedMessage.chatTypeEnum,
                clickedMessage.groupTypeEnum,
                clickedMessage.msgToOrFromJid,
                title,
                clickedMessage.stanzaId,
                "",
                UserConfigManager.jid!!,
                hashMapOf())
            startActivity(intent)
            return
        }

        if (type == MessageType.VIEW_MORE_OR_SECTION_HEADER_FOR_FILTERED_GOALS_LIST && clickedMessage.messageSubType == 1) {
            pageOffset = 0
            // A view-more row at index 0 has no row above to name its section, so nothing is
            // loaded.
            if (position > 0) {
                val previousType = chatMessages[position - 1].messageTypeEnum
                // The row above the "view more" row tells which section it belongs to
                currentFilter = when (previousType.ordinal) {
                    2 -> FilteredType.TEXT
                    5 -> FilteredType.MEDIA
                    7, 8, 9 -> FilteredType.POLL
                    10, 11, 12, 13, 14, 26 -> FilteredType.TASK
                    15 -> FilteredType.FAME
                    else -> FilteredType.ALL
                }
                applyFilter(currentFilter)
            }
            return
        }

        val groupJid = receiverJid
        // Skipped when there is no receiver or the receiver is the current user.
        if (!AppUtils.isBlank(groupJid) && UserConfigManager.jid != groupJid) {
            val dataManager = presenter.dataManager
            val jid = groupJid
            presenter.subscribeAsync(dataManager.getContactDetail(jid), FilteredContactCallback(presenter, position, presenter))
        }
    }

    override fun onViewLongClicked(view: View, position: Int) {
    }

    // Every item starts visible; showFilterCounts and applyFilter later hide the active and
    // zero-count types through filterMenuItems.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_goals_filter, menu)
        optionsMenu = menu
        menu.findItem(R.id.action_filter)?.isVisible = true

        filterMenuItems.add(FilterMenuItem(menu.findItem(R.id.action_view_filter_all), FilteredType.ALL))
        filterMenuItems.add(FilterMenuItem(menu.findItem(R.id.action_view_filter_text), FilteredType.TEXT))
        filterMenuItems.add(FilterMenuItem(menu.findItem(R.id.action_view_filter_poll), FilteredType.POLL))
        filterMenuItems.add(FilterMenuItem(menu.findItem(R.id.action_view_filter_task), FilteredType.TASK))
        filterMenuItems.add(FilterMenuItem(menu.findItem(R.id.action_view_filter_fame), FilteredType.FAME))
        filterMenuItems.add(FilterMenuItem(menu.findItem(R.id.action_view_filter_media), FilteredType.MEDIA))

        return super.onCreateOptionsMenu(menu)
    }

    // Item ids not listed, such as the filter menu's own entry, leave currentFilter as it is but
    // still run applyFilter.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.action_view_filter_all -> currentFilter = FilteredType.ALL
            R.id.action_view_filter_fame -> currentFilter = FilteredType.FAME
            R.id.action_view_filter_media -> currentFilter = FilteredType.MEDIA
            R.id.action_view_filter_poll -> currentFilter = FilteredType.POLL
            R.id.action_view_filter_task -> currentFilter = FilteredType.TASK
            R.id.action_view_filter_text -> currentFilter = FilteredType.TEXT
        }
        applyFilter(currentFilter)
        return true
    }

    // Counts are requested on every resume outside task mode, so the menu and headers follow
    // messages that changed while away.
    override fun onResume() {
        super.onResume()
        if (!fromTaskFragment) {
            presenter.loadFilterCounts(conversationJid, hashTag)
        }
    }

    // Each triple holds a filter type, its messages, and whether more exist. A header precedes
    // only non-empty groups, and the shared view-more row follows any group flagged with more.
    // Example: [(TEXT,[a,b],true),(POLL,[],false)] gives [TEXT header, a, b, view more].
    override fun showGroupedFilterResults(groupedQuariRoList: ArrayList<Triple<FilteredType, List<ChatMessage>, Boolean>>) {
        Logger.debug(TAG, "onInitialMessagesLoaded()")

        viewAnimator.displayedChild = 0
        rvQuariRo.loading = false
        chatMessages.clear()
        updateFilterVisibility(currentFilter)

        // Order of the groups from the presenter is kept as the order of sections on screen.
        for (group in groupedQuariRoList) {
            if (!group.second.isNullOrEmpty()) {
                chatMessages.add(buildViewMoreMessage(group.first))
            }
            chatMessages.addAll(group.second)

            // If this filter has a "view more" trail, add the generic view-more row
            if (group.third) {
                chatMessages.add(viewMoreChatMessage)
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    // Tags without both a key and a value are ignored, and a tag whose key is the current user's
    // jid, compared ignoring case, opens nothing.
    private fun openTagProfile(showContactInfo: TagInfo) {
        if (AppUtils.isBlank(showContactInfo.key) || AppUtils.isBlank(showContactInfo.value)) {
            return
        }
        if (showContactInfo.key.equals(UserConfigManager.jid, ignoreCase = true)) {
        } else {
            val contactData = ChatItem(ChatType.ONE_TO_ONE, GroupType.NONE, showContactInfo.key, showContactInfo.value, "#ee4180", null)
            contactData.isSelected = true
            val intent = Intent(hostContext!!, UserProfileActivity::class.java)
            intent.putExtra("intent_bundle", contactData)
            startActivity(intent)
        }
    }

    companion object {
        val TAG: String = QuariRoActivity::class.java.simpleName
        /**
         * The hashtag is trimmed of leading and trailing characters at or below a space.
         * from_task_fragment is not set, so the activity runs in conversation mode and needs a
         * non-blank receiverJid.
         */
        fun createIntent(context: Context?, receiverJid: String, hashtag: String): Intent {
            return Intent(context, QuariRoActivity::class.java).apply {
                putExtra("receiver_jid", receiverJid)
                putExtra("hash_tag", hashtag.trim { it <= ' ' })
            }
        }
    }
}
