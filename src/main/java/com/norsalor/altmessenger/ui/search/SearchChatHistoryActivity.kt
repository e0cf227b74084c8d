/*
 * Runs a chat-history search screen: the user's query goes to SearchChatHistoryPresenter, and
 * results come back through the ChatSearchView callbacks this activity implements. Results arrive
 * either as a grouped overview across all filters (showSearchResults) or as pages for one filter
 * (showChatData). The horizontal filter tabs in filterAdapter decide which filter is active, and
 * showChatData drops any state whose filter no longer matches. A ViewAnimator switches between the
 * recent-search panel (child 0), results (child 1) and loading (child 2). pageIndex ties paging
 * together: 0 builds a fresh adapter, and higher values append to currentAdapter. Taps are routed
 * through onItemClicked(state, ...) to a chat, thread, gallery, file, link, hashtag or
 * profile-picture screen.
 */
package com.norsalor.altmessenger.ui.search

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.ViewAnimator
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.SelectingGoalAdapter
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import com.norsalor.altmessenger.ui.dashboard.fragment.chathistory.ChatHistoryAdapter
import com.norsalor.altmessenger.ui.media.adapter.DocumentAdapter
import com.norsalor.altmessenger.ui.media.adapter.LinkAdapter
import com.norsalor.altmessenger.ui.media.adapter.MediaAdapter
import com.norsalor.altmessenger.ui.preview.gallery.GalleryPreviewActivity
import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity
import com.norsalor.altmessenger.widgit.MaxHeightRecyclerView
import com.norsalor.altmessenger.widgit.PagingRecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import app.config.UserConfigManager
import app.ui.listener.ItemClickListener
import app.ui.listener.ItemTouchListener
import app.ui.listener.DraravoActionListener
import app.ui.listener.ViewScrollListener
import app.search.BaseViewHolder
import app.search.SearchBaseActivity
import chat.message.task.ChatParams
import app.chat.listeners.TagClickSpan
import app.chat.task.isTask2Enabled
import app.chat.history.adapter.ContactListAdapter
import search.history.FilterSelection
import search.history.HorizontalFilterClickListener
import search.history.SearchState
import search.history.SuggestionClickListener
import search.history.VerticalFilterClickListener
import app.search.history.FilterTabAdapter
import app.search.history.FilterTypeAdapter
import app.search.history.HashtagAdapter
import app.search.history.SearchHistoryAdapter
import app.search.presenter.SearchChatHistoryPresenter
import app.search.chatsearch.ChatSearchView
import app.util.Analytics
import app.util.AppUtils
import app.util.FileUtil
import app.util.Logger

/**
 * Providing search functionality by providing search view, result list
 *
 * @see ChatSearchView
 * @see SearchBaseActivity
 */
class SearchChatHistoryActivity : SearchBaseActivity(), ChatSearchView, ViewScrollListener, ItemTouchListener, ItemClickListener, PagingRecyclerView.OnLoadMoreItemsListener {

    /**
     * Assigned to the activity itself in setupSession and used for adapters, intents and system
     * services, so it must not be read before setupSession runs.
     */
    lateinit var context:Context
    /**
     * Being lateinit, any access before onSessionReady assigns it throws
     * UninitializedPropertyAccessException; the lifecycle callbacks and showEmptyState all
     * dereference it.
     */
    lateinit var presenter: SearchChatHistoryPresenter // presenter will be instantiated in setUpActivityComponent
    /**
     * Last grouped result list from showSearchResults; onViewScrolled indexes it by both
     * parentPosition and position, so it is null until the first overview arrives.
     */
    var filterList: ArrayList<SearchState>? = null

    /**
     * Rebuilt from scratch on every showSearchResults call rather than updated in place.
     */
    lateinit var searchChatHistoryAdapter: SearchHistoryAdapter
    /**
     * selectedPosition on this adapter is the single source of truth for the active filter; -1
     * means no tab is selected yet.
     */
    var filterAdapter: FilterTabAdapter? = null
    /**
     * Loaded once in setupSession; showSearchResults force-unwraps it and ChatHistoryAdapter
     * receives it for its rows.
     */
    var typeface: Typeface? = null

    /**
     * 0 means the next showChatData replaces the adapter, and anything higher means it appends.
     * onQueryChanged and filter switches reset it; onLoadMore pre-increments it, so the first
     * scroll to the end requests page 1.
     */
    var pageIndex = 0

    /**
     * Adapter for the single-filter view. Later pages cast it to the concrete adapter type of
     * state.filterBy, so it must have been built by the page-0 branch for that same filter.
     */
    var currentAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Last submitted query; onResume re-runs it, adapters use it for highlighting and openChat
     * passes it on to the chat.
     */
    var searchQuery = ""
    /**
     * Backs the horizontal tabs and is what getSelectedChats returns.
     */
    val filterItems = arrayListOf<FilterSelection>()
    /**
     * Indexed by the two-argument onItemClicked callback to choose the message handed to the
     * presenter.
     */
    lateinit var mediaList: ArrayList<ChatMessage>

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_chat_history
    }

    /**
     * Sets up the font, the result list, the horizontal filter tabs and the vertical filter list,
     * then starts in the recent-search state.
     */
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)
        this.context = this
        showHomeAsUp()
        // Resources.getFont exists only from API 26, so older devices load the same font through
        // ResourcesCompat.
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.context.resources.getFont(R.font.open_sans_semibold)
        } else {
            ResourcesCompat.getFont(this.context,R.font.open_sans_semibold)
        }

        // Gives the result list a layout manager before any adapter arrives; showChatData later
        // swaps it per filter, for example to a grid for photos.
        findViewById<PagingRecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
        }

        filterItems.apply {
            add(FilterSelection(FilterBy.ALL))
            add(FilterSelection(FilterBy.CHAT))
            add(FilterSelection(FilterBy.CONTACTS))
            add(FilterSelection(FilterBy.TAG))
            if (UserConfigManager.todoEnabled) {
                if (isTask2Enabled()) {
                    add(FilterSelection(FilterBy.TASK2))
                }
            }
            add(FilterSelection(FilterBy.MESSAGE))
            if (UserConfigManager.pollEnabled) {
                add(FilterSelection(FilterBy.POLL))
            }
            if (UserConfigManager.appreciationEnabled) {
                add(FilterSelection(FilterBy.APPRECIATION))
            }
            add(FilterSelection(FilterBy.PHOTOS))
            add(FilterSelection(FilterBy.LINKS))
            add(FilterSelection(FilterBy.DOCUMENTS))
            add(FilterSelection(FilterBy.VIDEOS))
        }

        filterAdapter = FilterTabAdapter(this.context,filterItems)
        // The tab click listener receives this activity, so tab selection comes back here.
        HorizontalFilterClickListener(this).also {
            filterAdapter!!.setListener(it)
        }

        // Horizontal strip of filter tabs; restoreFilterScroll later scrolls it to the selected
        // tab.
        findViewById<RecyclerView>(R.id.rvFilter).apply {
            layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
            setHasFixedSize(true)
            adapter = filterAdapter
        }

        // Starts on the recent-search panel (child 0), which reads recent searches through the
        // presenter and hides the tab strip.
        showEmptyState()

        setUpRecyclerViewForVerticalFilter()
    }


    /**
     * Builds the vertical list of filter shortcuts. It holds only POLL and APPRECIATION (each
     * behind its config flag), then PHOTOS, LINKS, DOCUMENTS, VIDEOS and TAG, with no ALL, CHAT,
     * CONTACTS, MESSAGE or TASK2 entries.
     */
    private fun setUpRecyclerViewForVerticalFilter() {
        Logger.log(TAG, "setUpRecyclerViewForVerticalFilter()")
        findViewById<RecyclerView>(R.id.rvVerticalFilter).apply {
            visibility = View.VISIBLE
            var list: ArrayList<FilterBy> = arrayListOf()
            if (UserConfigManager.pollEnabled) {
                list.add(FilterBy.POLL)
            }
            if (UserConfigManager.appreciationEnabled) {
                list.add(FilterBy.APPRECIATION)
            }
            list.add(FilterBy.PHOTOS)
            list.add(FilterBy.LINKS)
            list.add(FilterBy.DOCUMENTS)
            list.add(FilterBy.VIDEOS)
            list.add(FilterBy.TAG)
            Logger.log(TAG, list.toString())

            setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
            setLayoutManager(layoutManager)

            // The click listener receives the same list, so a tapped row position maps back to its
            // FilterBy.
            setAdapter(FilterTypeAdapter(context, list, VerticalFilterClickListener(this@SearchChatHistoryActivity,list)))

        }
    }

    /**
     * Creates the presenter from the app component and points its view back at this activity; both
     * preferences and dataManager receive the component's settings object.
     */
    override fun onSessionReady() {
        val component = appComponent
        appData = component.settings
        presenter = SearchChatHistoryPresenter(component.context).apply {
            view = this@SearchChatHistoryActivity
            preferences = component.settings
            dataManager = component.settings
        }
    }

    /**
     * Both arguments are force-unwrapped: the contact supplies the chat identity and display data,
     * and the message supplies the id passed to openChat.
     */
    override fun onMessageSelected(chatMessage: ChatMessage?, contactDetail: ContactDetail?) {

        contactDetail!!.apply {
            openChat(jid, name, chatType, groupType, colorCode, imageOriginalUrl, chatMessage!!.messageId,timestamp)
        }
    }

    /**
     * Looks the tapped row up in mediaList and lets the presenter open that message in its chat.
     */
    override fun onItemClicked(view: View?, position: Int) {
        presenter.openChatMessage(mediaList[position])
    }

    /**
     * Long presses on these rows are deliberately ignored.
     */
    override fun onItemLongClicked(view: View?, position: Int) {

    }

    /**
     * Clears the presenter's subscriptions before the activity is torn down.
     */
    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    /**
     * Re-runs the current query on every return to the screen, which also resets paging to page 0.
     * After onSearchCleared this searches with an empty string and shows the tab strip again.
     */
    override fun onResume() {
        super.onResume()
        onQueryChanged(searchQuery)
    }

    /**
     * presenter.onStart is paired with disposeUpdate in onStop, so anything it starts here is
     * limited to the visible period.
     */
    override fun onStart() {
        super.onStart()
        Analytics.trackScreen(this, "Search_Message")
        presenter.onStart()
    }

    override fun onStop() {
        presenter.disposeUpdate()
        super.onStop()
    }

    /**
     * Method called once user the query is ready
     *
     * @param query the query user had entered
     */
    override fun onQueryChanged(query: String) {
        // Resetting pageIndex makes the next showChatData build a new adapter instead of appending
        // to results from the previous query.
        searchQuery = query
        findViewById<LinearLayout>(R.id.layoutHorizontalFilterRv).visibility = View.VISIBLE
        pageIndex = 0
        presenter.search(query)
    }

    /**
     * Method invoked only when the search bar is active and search view shown
     * empty state should be shown recent search list etc.
     */
    override fun showEmptyState() {
        Logger.log(TAG, "onSearchEmpty()")
        // Child 0 is the recent-search panel.
        findViewById<ViewAnimator>(R.id.viewAnimator)!!.displayedChild = 0

        // Recent searches are reloaded from the data manager on every call, and the card is hidden
        // when that list is empty.
        presenter.recentSearches = presenter.dataManager.recentSearchChatHistory
        if (presenter.recentSearches.size == 0) {
            findViewById<CardView>(R.id.recentSearch).visibility = View.GONE
        } else {
            findViewById<CardView>(R.id.recentSearch).visibility = View.VISIBLE
            val recentSearchesAdapter =
                SelectingGoalAdapter(context, presenter.recentSearches, true)
            // Tapping a recent-search chip is handled by a SuggestionClickListener bound to this
            // activity.
            recentSearchesAdapter.itemClickListener = SuggestionClickListener(this)
            val flexboxLayoutManager = FlexboxLayoutManager(context)
            // In the flexbox library, 1 is FlexWrap.WRAP, so chips flow onto new lines instead of
            // staying on one row.
            flexboxLayoutManager.flexWrap = 1
            findViewById<MaxHeightRecyclerView>(R.id.rvRecentSearches).layoutManager = flexboxLayoutManager
            findViewById<MaxHeightRecyclerView>(R.id.rvRecentSearches).setHasFixedSize(true) // passing true will prevent
            // re-calculating the size of recycler view which will reduce redundant recalculations
            findViewById<MaxHeightRecyclerView>(R.id.rvRecentSearches).adapter = recentSearchesAdapter
        }

        // The tab strip stays hidden in the empty state; onQueryChanged makes it visible again.
        findViewById<LinearLayout>(R.id.layoutHorizontalFilterRv).visibility = View.GONE
    }

    /**
     * Clearing searchQuery keeps the old text out of later onResume searches and out of chats
     * opened afterwards.
     */
    override fun onSearchCleared() {
        searchQuery = ""
        showEmptyState()
    }

    /**
     * Requests focus on the search input and shows the soft keyboard
     */
    fun showKeyboard() {
        // Returns quietly when the base activity has no search field.
        val searchInput: AutoCompleteTextView = searchEditText ?: return
        try {
            val mInputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            searchInput.requestFocus()
            // SHOW_FORCED keeps the keyboard up until it is explicitly hidden. Any exception here
            // is swallowed, so the only effect is that no keyboard appears.
            mInputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED)
        } catch (ex: Exception) {
            return
        }

    }

    /**
     * Handles a click on an item of the given state's result list.
     *
     * @param state the state the clicked item belongs to
     */
    fun onItemClicked(state: SearchState, view:View, position:Int) {
        // Dispatch follows the filter of the state the item belongs to, not the selected tab, so
        // overview sections and single-filter pages share this path.
        val filterBy = state.filterBy
        when(filterBy) {
            FilterBy.TAG -> {
                // Each hashtag entry is a pair whose first element is the tag text sent to
                // HashConversationsActivity as "param_hash".
                val hashPair = state.hashtags!![position]
                val hash = hashPair.first
                val intent = Intent(context, HashConversationsActivity::class.java)
                intent.putExtra("param_hash", hash)
                startActivity(intent)
            }
            // Chat and message rows open the chat at the matched message. Tapping the avatar view
            // opens the profile picture instead, but only when an image URL exists.
            FilterBy.CHAT, FilterBy.MESSAGE -> {
                val list = state.verticalFilters
                if(list!=null && position < list.size){
                    val item = list[position]
                    val imageUrl = item.imageOriginalUrl
                    if (view.id == R.id.ivCircularImage && !imageUrl.isNullOrEmpty()) {
                        openProfilePic(view, item.name, imageUrl)
                        return
                    }
                    Logger.log("FILTER", filterBy.value )
                    openChat(item.jid, item.name, item.chatType, item.groupType, item.colorCode, item.imageOriginalUrl, item.messageId,item.timestamp)
                }
            }
            // Contacts open the chat without searchText, messageId or timestamp, and without
            // openChat's blank checks, so the chat starts in its default state.
            FilterBy.CONTACTS -> {
                val list = state.contacts
                if(list!=null && position < list.size){
                    val item = list[position]
                    val imageUrl = item.imageOriginalUrl
                    if (view.id == R.id.ivCircularImage && !imageUrl.isNullOrEmpty()) {
                        openProfilePic(view, item.name, imageUrl)
                        return
                    }
                    val chatParams = ChatParams(item.chatType, item.groupType,item.jid, item.name,  item.colorCode,  item.imageOriginalUrl)
                    val intent = Intent(context, ChatActivity::class.java)
                    intent.putExtra("start_chat", chatParams)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                }
            }
            else -> {
                // Every other filter reads state.messages. Task messages open their thread,
                // documents open the local file, links open the first URL in the text, photos and
                // videos open the gallery, and anything else is opened in its chat by the
                // presenter.
                val list = state.messages
                if(list!=null && position < list.size){
                    val message = list[position]
                    // The check uses the message's own type rather than the filter, so a task
                    // message under any of these filters opens its thread.
                    if(message.messageTypeEnum == MessageType.TASK2){
                        val chatJid = message.msgToOrFromJid
                        val name = message.msgToOrFromUserName
                        val chatType = message.getChatTypeEnum()
                        val groupType = message.getGroupTypeEnum()
                        val taskUid = message.getStanzaId()
                        val userUid = UserConfigManager.jid

                        // The thread intent uses the message stanza id as the task uid and the
                        // signed-in user's jid, which is force-unwrapped here.
                        val threadIntent = ThreadActivity.createIntent(context, chatType, groupType, chatJid, name, taskUid, "", userUid!!, HashMap())
                        startActivity(threadIntent)
                    } else if (filterBy != FilterBy.PHOTOS && filterBy != FilterBy.VIDEOS) {
                        if (filterBy == FilterBy.DOCUMENTS) {
                            val messageFile = message.messageFile
                            if (messageFile != null) {
                                FileUtil.openFile(context, messageFile.fileLocalPath, messageFile.fileExtension)
                            }
                        } else if (filterBy == FilterBy.LINKS) {
                            // Nothing happens when the message text holds no extractable URL.
                            val url: String? = AppUtils.extractUrl(message.text)
                            if (!TextUtils.isEmpty(url)) {
                                AppUtils.openLink(context, url)
                            }
                        } else {
                            presenter.openChatMessage(message)
                        }
                    } else {
                        // The gallery is opened for this message's chat, positioned by the
                        // message's stanza id.
                        val intent = GalleryPreviewActivity.createIntent(this,
                                GalleryPreviewActivity.IntentBundle(
                                    message.getChatTypeEnum(),
                                    message.msgToOrFromJid,
                                    message.getStanzaId()))
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Opens the full profile picture with a shared-element transition from the tapped view; the
     * transition name "icon" must match the one used in ProfilePicActivity for the animation to
     * connect.
     */
    fun openProfilePic(view: View, name: String, imageOriginalUrl: String) {
        val intent = ProfilePicActivity.newIntent(context, name, imageOriginalUrl)
        val pairs = androidx.core.util.Pair(view, "icon")
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pairs)
        startActivity(intent, options.toBundle())
    }

    /**
     * Scrolls the tab strip so the selected tab is visible after a filter is chosen
     * programmatically; -1 means no selection, and then nothing is scrolled.
     */
    fun restoreFilterScroll() {
        if(filterAdapter!!.selectedPosition != -1){
            val layoutManager = findViewById<RecyclerView>(R.id.rvFilter).layoutManager
            layoutManager!!.scrollToPosition(filterAdapter!!.selectedPosition)
        }
    }

    /**
     * Once the user clicked on a chat in the result list, this method might be called.
     * open the chat by passing the chat info
     *
     * @param jid chatJid
     * @param name Contact name
     * @param chatType Chat type
     * @param imageOriginalUrl Profile pic url
     * @param messageId messageId of message clicked on chat list
     */
    fun openChat(jid: String?, name: String?, chatType: ChatType?, groupType: GroupType?, colorCode: String, imageOriginalUrl: String?, messageId: Long, messageTimestamp:Long) {
        // If the jid or name is blank, or either type is null, the tap is silently ignored.
        if (AppUtils.isBlank(jid) || AppUtils.isBlank(name) || chatType==null || groupType==null) {
            return
        }
        val chatParams = ChatParams(chatType, groupType,jid, name,  colorCode,  imageOriginalUrl)
        // Carries the current query and the tapped message's id and timestamp to ChatActivity
        // inside the ChatParams extra.
        chatParams.searchText = searchQuery
        chatParams.messageId = messageId
        chatParams.messageTimestamp = messageTimestamp
        val intent = Intent(context, ChatActivity::class.java)
        intent.putExtra("start_chat", chatParams)
        // CLEAR_TOP with SINGLE_TOP reuses an existing ChatActivity in the task: activities above
        // it are finished and it receives the intent via onNewIntent instead of a new instance
        // being created.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    /**
     * Method called to show the list once the response is fetched.
     *
     * @param list list of the searchState for all filter
     */
    override fun showSearchResults(list: ArrayList<SearchState>) {
        // Saved so onViewScrolled can map section and child positions back to states.
        filterList = list

        // The layout manager is reset to a linear list because a photo or video page may have left
        // a three-column grid.
        findViewById<PagingRecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }

        // The activity is passed both as context and as the scroll/click listener; typeface must
        // already be loaded by setupSession.
        searchChatHistoryAdapter = SearchHistoryAdapter(this, list, typeface!!, this)
        searchChatHistoryAdapter.searchedText = searchQuery
        findViewById<PagingRecyclerView>(R.id.recyclerView).adapter = searchChatHistoryAdapter
        // Child 1 is the results view.
        findViewById<ViewAnimator>(R.id.viewAnimator)!!.displayedChild = 1
    }

    override fun getSelectedChats(): ArrayList<FilterSelection> {
        return filterItems
    }

    /**
     * Falls back to ALL when no tab is selected. This has the side effect of selecting that tab,
     * so later calls return ALL consistently.
     */
    override fun getFilterBy(): FilterBy {
        if(filterAdapter!!.selectedPosition == -1){
            filterAdapter!!.selectFilter(FilterBy.ALL)
        }
        return filterAdapter!!.filterList[filterAdapter!!.selectedPosition].filterBy
    }

    override fun hideSearchProgress() {
        hideProgress()
    }

    override fun showLoading() {
        // Child 2 is the loading view.
        findViewById<ViewAnimator>(R.id.viewAnimator)!!.displayedChild = 2
    }

    /**
     * Discards states for a filter that is no longer selected. For example, a PHOTOS response
     * arriving after the user switched to LINKS is dropped here.
     */
    override fun showChatData(state: SearchState) {
        if(getFilterBy() != state.filterBy){
            return
        }
        findViewById<ViewAnimator>(R.id.viewAnimator)!!.displayedChild =  1
        var showLoadMore = false
        // On the first page each branch builds a new adapter. An empty first page switches to the
        // loading child and returns without arming load-more.
        if(pageIndex == 0){
            when(state.filterBy){
                FilterBy.TAG -> {
                    val hashtags = state.hashtags
                    if(hashtags.isNullOrEmpty()){
                        showLoading()
                        return
                    }
                    // The hashtag list leaves showLoadMore false, so tags never page.
                    currentAdapter = HashtagAdapter(context, hashtags).apply {
                        searchedText = searchQuery
                        setListener(object : ItemClickListener{
                            override fun onItemClicked(view: View, position: Int) {
                                onItemClicked(state, view, position)
                            }
                        })
                    }
                    findViewById<PagingRecyclerView>(R.id.recyclerView).apply {
                        layoutManager =  LinearLayoutManager(context)
                        adapter = currentAdapter
                    }
                }
                FilterBy.CHAT, FilterBy.MESSAGE -> {
                    val messages = state.verticalFilters
                    if(messages.isNullOrEmpty()){
                        showLoading()
                        return
                    }
                    // Inside this apply block, searchQuery names the adapter's own property, which
                    // is why the activity's query is read through the qualified this first.
                    // searchActive is true only for a non-empty query.
                    currentAdapter = ChatHistoryAdapter(context, messages, typeface).apply {
                        itemListener = object : ItemTouchListener {
                            override fun onItemClicked(view: View, position: Int) {
                                onItemClicked(state, view, position)
                            }

                            override fun onItemLongClicked(view: View?, position: Int) {

                            }
                        }
                        val searchString = this@SearchChatHistoryActivity.searchQuery
                        searchActive = !TextUtils.isEmpty(searchString)
                        searchQuery = searchString
                    }

                    findViewById<PagingRecyclerView>(R.id.recyclerView).apply {
                        layoutManager =  LinearLayoutManager(context)
                        adapter = currentAdapter
                    }

                    // Only the MESSAGE filter pages; CHAT results are shown as a single page.
                    if(state.filterBy == FilterBy.MESSAGE) {
                        showLoadMore = !state.verticalFilters.isNullOrEmpty()
                    }
                }
                FilterBy.CONTACTS ->{
                    val messages = state.contacts
                    if(messages.isNullOrEmpty()){
                        showLoading()
                        return
                    }
                    currentAdapter = ContactListAdapter(context, messages).apply {
                        setSearchedText(searchQuery)
                        setOnItemClickedListener(object : ItemClickListener{
                            override fun onItemClicked(view: View, position: Int) {
                                onItemClicked(state, view, position)
                            }
                        })
                    }
                    findViewById<PagingRecyclerView>(R.id.recyclerView).apply {
                        layoutManager =  LinearLayoutManager(context)
                        adapter = currentAdapter
                    }

                    // Contacts page as long as the first page had entries.
                    showLoadMore = !state.contacts.isNullOrEmpty()
                }
                FilterBy.TASK2, FilterBy.POLL, FilterBy.APPRECIATION -> {
                    val messages = state.messages
                    if(messages.isNullOrEmpty()){
                        showLoading()
                        return
                    }

                    // Only onViewClicked is forwarded to the shared click router; the listener's
                    // other callbacks are no-ops.
                    currentAdapter = IndGroupAdapter(context, messages, true, object : DraravoActionListener {
                        override fun onViewClicked(view: View, position: Int) {
                            onItemClicked(state, view, position)
                        }

                        override fun onSuggestionClicked(text: String?) {
                        }

                        override fun onRangeSelected(start: Int, end: Int) {
                        }

                        override fun onSuggestionSelected(item: TagClickSpan.TagInfo?) {
                        }

                        override fun onItemDismissed(position: Int) {
                        }

                        override fun onViewLongClicked(view: View?, position: Int) {
                        }

                    }).apply {
                        // Hands the current query to the adapter's filter.
                        setFilter(searchQuery, 0)
                    }

                    findViewById<PagingRecyclerView>(R.id.recyclerView).apply {
                        layoutManager =  LinearLayoutManager(context)
                        adapter = currentAdapter
                    }

                    showLoadMore = !state.messages.isNullOrEmpty()
                }
                FilterBy.PHOTOS, FilterBy.VIDEOS -> {
                    val messages = state.messages
                    if(messages.isNullOrEmpty()){
                        showLoading()
                        return
                    }

                    val listener = object : ItemTouchListener{
                        override fun onItemClicked(view: View?, position: Int) {
                            onItemClicked(state, view!!, position)
                        }

                        override fun onItemLongClicked(view: View?, position: Int) {

                        }

                    }

                    currentAdapter = MediaAdapter(context, messages, listener)

                    findViewById<PagingRecyclerView>(R.id.recyclerView).apply {
                        // Photos and videos are laid out as a three-column grid; every other
                        // filter uses a linear list.
                        layoutManager =  GridLayoutManager(context, 3)
                        adapter = currentAdapter
                    }

                    showLoadMore = !state.messages.isNullOrEmpty()
                }
                FilterBy.DOCUMENTS -> {
                    val messages = state.messages
                    if(messages.isNullOrEmpty()){
                        showLoading()
                        return
                    }
                    val listener = object : ItemTouchListener{
                        override fun onItemClicked(view: View?, position: Int) {
                            onItemClicked(state, view!!, position)
                        }

                        override fun onItemLongClicked(view: View?, position: Int) {

                        }

                    }

                    currentAdapter = DocumentAdapter(context, messages, listener)

                    findViewById<PagingRecyclerView>(R.id.recyclerView).apply {
                        layoutManager =  LinearLayoutManager(context)
                        adapter = currentAdapter
                    }

                    showLoadMore = !state.messages.isNullOrEmpty()
                }
                FilterBy.LINKS -> {
                    val messages = state.messages
                    if(messages.isNullOrEmpty()){
                        showLoading()
                        return
                    }

                    val listener = object : ItemTouchListener{
                        override fun onItemClicked(view: View?, position: Int) {
                            onItemClicked(state, view!!, position)
                        }

                        override fun onItemLongClicked(view: View?, position: Int) {

                        }

                    }
                    // The link adapter receives the query directly in its constructor.
                    currentAdapter = LinkAdapter(context, messages, listener, searchQuery)

                    findViewById<PagingRecyclerView>(R.id.recyclerView).apply {
                        layoutManager =  LinearLayoutManager(context)
                        adapter = currentAdapter
                    }

                    showLoadMore = !state.messages.isNullOrEmpty()
                }
                else -> return
            }
        } else {
            // Later pages append to the existing adapter by casting it to the type built on page
            // 0. The early filter check and the pageIndex resets on filter changes keep that type
            // matching state.filterBy.
            when(state.filterBy){
                FilterBy.TAG -> {
                    val hashtags = state.hashtags
                    if(!hashtags.isNullOrEmpty()){
                        (currentAdapter as HashtagAdapter).apply {
                            this.hashtags.addAll(hashtags)
                            notifyDataSetChanged()
                        }
                    }
                }
                FilterBy.CHAT, FilterBy.MESSAGE -> {
                    val messages = state.verticalFilters
                    if(!messages.isNullOrEmpty()){
                        (currentAdapter as ChatHistoryAdapter).apply {
                            this.messages.addAll(messages)
                            notifyDataSetChanged()
                        }
                    }
                }
                FilterBy.CONTACTS -> {
                    val messages = state.contacts
                    if(!messages.isNullOrEmpty()){
                        (currentAdapter as ContactListAdapter).addContacts(messages)
                    }
                }
                FilterBy.TASK2, FilterBy.POLL, FilterBy.APPRECIATION -> {
                    val messages = state.messages
                    if(!messages.isNullOrEmpty()){
                        (currentAdapter as IndGroupAdapter).apply {
                            this.messages.addAll(messages)
                            notifyDataSetChanged()
                        }
                    }
                }
                FilterBy.PHOTOS, FilterBy.VIDEOS ->{
                    val messages = state.messages
                    if(!messages.isNullOrEmpty()){
                        (currentAdapter as MediaAdapter).apply {
                            this.messages.addAll(messages)
                            notifyDataSetChanged()
                        }
                    }
                }
                FilterBy.DOCUMENTS -> {
                    val messages = state.messages
                    if(!messages.isNullOrEmpty()){
                        (currentAdapter as DocumentAdapter).apply {
                            this.messages.addAll(messages)
                            notifyDataSetChanged()
                        }
                    }
                }
                FilterBy.LINKS -> {
                    val messages = state.messages
                    if(!messages.isNullOrEmpty()){
                        (currentAdapter as LinkAdapter).apply {
                            this.messages.addAll(messages)
                            notifyDataSetChanged()
                        }
                    }
                }
                else -> return
            }
        }
        // showLoadMore is only set in the first-page branch, so this arms the PagingRecyclerView
        // and registers the activity for onLoadMore only after a non-empty first page.
        if(showLoadMore){
            findViewById<PagingRecyclerView>(R.id.recyclerView).loadingMore = true
            findViewById<PagingRecyclerView>(R.id.recyclerView).setOnLoadMoreItemsListener(this)
        }
    }

    /**
     * Method invoked when the view is scrolled. works like a onClickListener for inner view
     * we can handle the click just like View.ClickListener
     *
     * @param clickedView view clicked
     * @param position child view position
     * @param parentPosition parent view position
     */
    override fun onViewScrolled(clickedView: View?, position: Int, parentPosition: Int) {
        // Negative child positions are ignored.
        if(position < 0)
            return
        // parentPosition picks the overview section that was tapped; position is the child index
        // within it.
        val state = filterList!![parentPosition]
        // The "view more" control switches to the full filter view. It indexes filterList by
        // position, selects that state's filter tab, scrolls the strip to it and restarts the
        // search at page 0.
        if(clickedView!!.id == R.id.tvViewMore) { // change the filter
            val searchState = filterList!![position]
            filterAdapter!!.selectFilter(searchState.filterBy)
            restoreFilterScroll()
            pageIndex = 0
            presenter.search(searchQuery)
            return
        } else {
            when(state.filterBy) {
                // In media and link sections any tap switches to the full filter view rather than
                // opening the item; the other sections route the tap through onItemClicked.
                FilterBy.PHOTOS, FilterBy.VIDEOS, FilterBy.LINKS, FilterBy.DOCUMENTS -> {
                    val searchState = filterList!![position]
                    filterAdapter!!.selectFilter(searchState.filterBy)
                    restoreFilterScroll()
                    pageIndex = 0
                    presenter.search(searchQuery)
                }
                else -> onItemClicked(state, clickedView, position)
            }

        }
    }

    override fun onLoadMore() {
        // Pre-increment means the first call moves pageIndex from 0 to 1 and requests page 1.
        // pageIndex stays above 0, so the response is appended rather than replacing the list.
        val page = ++pageIndex
        presenter.search(searchQuery, page)
    }

    companion object {

        /**
         * Log tag derived from the class's simple name.
         */
        val TAG: String = SearchChatHistoryActivity::class.java.simpleName

        /**
         * static method to create intent for this activity, pass necessary extras
         *
         * @param context the context used to build the intent
         * @return the intent for current activity
         */
        fun newInstance(context: Context): Intent {

            // Builds the launch intent, carrying the localized search string under the "hint"
            // extra.
            val intent = Intent(context, SearchChatHistoryActivity::class.java)
            intent.putExtra("hint", context.getString(R.string.search))
            return intent
        }
    }
}
