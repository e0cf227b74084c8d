/*
 * Runs chat-history searches for a ChatSearchView and shapes each data source's rows into
 * SearchState sections. search() reads the view's current filter. ALL runs one preview search per
 * selected filter, one after another, and SearchResultSubscriber gathers the non-empty sections
 * into results. A single filter goes through performSearch, which shows each state as it arrives.
 * getSearchObservable picks the DataManager query, and the mapper classes build states through
 * createFilterResult.
 */
package app.search.presenter

import android.content.Context
import app.config.UserConfigManager
import app.connection.loadChatPage
import app.connection.SilentDisposableObserver
import app.chat.data.DataManager
import app.search.BasePresenter
import app.chat.history.ChatHistory
import search.history.FilterSelection
import search.history.SearchState
import app.search.chatsearch.ChatSearchView
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.ui.search.FilterBy
import io.reactivex.Observable
import io.reactivex.functions.Function

class SearchChatHistoryPresenter(context: Context) : BasePresenter<ChatSearchView>() {

    /**
     * It is lateinit, so it must be assigned before any search or lookup reads it.
     */
    lateinit var dataManager: DataManager
    /**
     * Sections of the current ALL search. search() replaces this with an empty list, and
     * SearchResultSubscriber appends to it.
     */
    var results = ArrayList<SearchState>()
    /**
     * Recent search texts, oldest first, capped at 10 by saveRecentSearch.
     */
    var recentSearches = ArrayList<String>()

    override fun clearDisposables() {
        super.clearDisposables()
    }

    companion object {
        private val TAG = SearchChatHistoryPresenter::class.java.simpleName
    }

    /**
     * Loads the contact for the message's getMsgToOrFromJid value, then hands the message and that
     * contact to the view together.
     */
    fun openChatMessage(chatMessage: ChatMessage) {
        val jid = chatMessage.getMsgToOrFromJid()
        val singleSource = dataManager.getContactDetail(jid)


        subscribeAsync(singleSource, object : BaseObserver<Any>(this) {
            override fun onNext(obj: Any) {
                val contactDetail = obj as ContactDetail
                view.onMessageSelected(chatMessage, contactDetail)
            }
        })

    }

    /**
     * Chooses one filter's query. Several branches ask for 4 rows in preview so a mapper can show
     * 3 and flag more, and for pages of 50 from pageNo otherwise.
     */
    fun getSearchObservable(filterBy: FilterBy, searchedText: String, pageNo: Int, forPreview: Boolean): Observable<SearchState> {

        val observable: Observable<SearchState>
        when (filterBy) {

            // Tag search ignores pageNo and forPreview.
            FilterBy.TAG -> observable = dataManager.getFilteredKeywords(searchedText, false).map(FilterByResultMapper(this, filterBy))
            FilterBy.CHAT -> observable = getSearchChatHistoryObservable(filterBy, searchedText)
            FilterBy.MESSAGE -> observable = getSearchMessagesObservable(filterBy, searchedText, pageNo, forPreview)

            // The preview zips contacts with the chat and message previews so
            // SearchResultsCombiner can drop contacts already listed there. The full search maps
            // one 50-row page.
            FilterBy.CONTACTS -> observable = if (forPreview) Observable.zip(
                    dataManager.loadChatPage(true, true, UserConfigManager.jid, searchedText, false, pageNo, 50, false, false),
                    getSearchChatHistoryObservable(FilterBy.CHAT, searchedText),
                    getSearchMessagesObservable(FilterBy.MESSAGE, searchedText, pageNo, true),
                    SearchResultsCombiner(this)
                    ) else
                dataManager.loadChatPage(true, true, UserConfigManager.jid, searchedText, !forPreview, pageNo, 50, false, !forPreview).map(PagedResultMapper(this, forPreview, filterBy))
            FilterBy.PHOTOS, FilterBy.VIDEOS, FilterBy.DOCUMENTS -> {
                val types: ArrayList<FileType>
                when (filterBy) {
                    // Photos cover IMAGE and GIF, while videos and documents each match one type.
                    // The else branch cannot be reached from the outer case.
                    FilterBy.PHOTOS -> types = ArrayList(listOf(FileType.IMAGE, FileType.GIF))
                    FilterBy.VIDEOS -> types = ArrayList(listOf(FileType.VIDEO))
                    FilterBy.DOCUMENTS -> types = ArrayList(listOf(FileType.DOC))
                    else -> types = ArrayList()
                }

                observable = dataManager.getFilteredFileMessages(types, searchedText, !forPreview, pageNo, !forPreview, if (forPreview) 4 else 50).map(PagedMediaMapper(this, forPreview, filterBy))
            }
            FilterBy.POLL, FilterBy.TASK1, FilterBy.TASK2, FilterBy.APPRECIATION, FilterBy.LINKS -> {

                // Only POLL and APPRECIATION previews are limited to 4 rows; the others ask for
                // 50. A LINKS preview that happens to return exactly 4 rows is still cut to 3 by
                // PagedDocumentMapper.
                observable = dataManager.searchPollMessages(searchedText, filterBy,
                        !forPreview || filterBy === FilterBy.POLL || filterBy === FilterBy.APPRECIATION,
                        pageNo, !forPreview, if (forPreview && (filterBy === FilterBy.POLL || filterBy === FilterBy.APPRECIATION)) 4 else 50).map(PagedDocumentMapper(this, forPreview, filterBy))
            }
            else -> observable = Observable.just(SearchState(filterBy))
        }
        return observable
    }

    /**
     * Frequent chats fill verticalFilters, with active false and no paging.
     */
    fun getSearchChatHistoryObservable(filterBy: FilterBy, searchedText: String): Observable<SearchState> {
        return dataManager.getFrequentChats(searchedText, false).map(object : Function<ArrayList<*>, SearchState> {
            override fun apply(frequent: ArrayList<*>): SearchState {

                return createFilterResult(filterBy, false, frequent)
            }

        })
    }

    /**
     * Recent chat summaries also fill verticalFilters. In preview, 4 rows become 3 with active
     * true, and fewer pass through with active false.
     */
    fun getSearchMessagesObservable(filterBy: FilterBy, searchedText: String, pageNo: Int, forPreview: Boolean): Observable<SearchState> {
        return dataManager.getRecentChatSummaries(searchedText, true, !forPreview, pageNo, if (forPreview) 4 else 50).map(object : Function<List<ChatHistory>, SearchState> {
            override fun apply(result: List<ChatHistory>): SearchState {

                return if (result.size == 4 && forPreview) {
                    val hasMore = result.size == 4
                    createFilterResult(filterBy, hasMore, result.take(3) as ArrayList<*>)
                } else {
                    createFilterResult(filterBy, false, result as ArrayList<*>)
                }
            }
        })
    }

    /**
     * pageNo defaults to 0 and is used only by single-filter searches, not by ALL.
     */
    fun search(searchedText: String, pageNo: Int = 0) {
        val filterBy = view.getFilterBy()
        when (filterBy) {

            FilterBy.ALL -> {
                // ALL with empty text shows the empty state without querying or saving the text.
                if (searchedText.isEmpty()) {
                    view.showEmptyState()
                } else {
                    val filters = ArrayList<FilterBy>()
                    // A null selection yields no filters. ALL is skipped because
                    // getSearchObservable has no query for it.
                    for (fs in view.getSelectedChats().orEmpty()) {
                        val selected = (fs as FilterSelection).filterBy
                        if (selected != FilterBy.ALL) filters.add(selected)
                    }

                    view.showProgress()
                    saveRecentSearch(searchedText)
                    // The list is reset before subscribing, so sections from an earlier ALL search
                    // are not shown again.
                    results = ArrayList()
                    // concatMap runs each filter's search in turn and keeps every section's results.
                    subscribeAsync(Observable.just(filters)
                            .flatMapIterable(ResultListIdentityMapper)
                            .concatMap(FilterByToSearchMapper(this, searchedText)), SearchResultSubscriber(this, this))
                }
            }
            // These filters search even when the text is empty.
            FilterBy.TAG, FilterBy.POLL, FilterBy.TASK1, FilterBy.TASK2, FilterBy.APPRECIATION
                , FilterBy.PHOTOS, FilterBy.VIDEOS, FilterBy.DOCUMENTS, FilterBy.LINKS -> performSearch(filterBy, searchedText, pageNo)
            FilterBy.CHAT, FilterBy.MESSAGE, FilterBy.CONTACTS -> {
                // With empty text these filters clear the progress and show the loading view
                // instead of querying.
                if (searchedText.isEmpty()) {
                    view.hideSearchProgress()
                    view.showLoading()
                } else {
                    performSearch(filterBy, searchedText, pageNo)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Slots are positional: filters fills verticalFilters, followed by messages, contacts and
     * hashtags, so callers pass nulls to reach a later slot. The casts do not check element types.
     */
    fun createFilterResult(filterBy: FilterBy, active: Boolean = false, filters: ArrayList<*>? = null, messages: ArrayList<*>? = null, contacts: ArrayList<*>? = null, hashTags: ArrayList<*>? = null): SearchState {
        val filterResult = SearchState(filterBy)
        filterResult.active = active
        filterResult.verticalFilters = filters as ArrayList<ChatHistory>?
        filterResult.messages = messages as ArrayList<ChatMessage>?
        filterResult.contacts = contacts as ArrayList<ContactDetail>?
        filterResult.hashtags = hashTags as ArrayList<Pair<String, Int>>?
        return filterResult
    }


    /**
     * Texts shorter than 3 characters, and texts already stored, are ignored; a repeat keeps its
     * old place. With 10 stored, a new text drops index 0 and is appended. The whole list is then
     * written to appPreferences.
     */
    fun saveRecentSearch(searchedText: String) {
        if (searchedText.length < 3) return
        if (!recentSearches.contains(searchedText)) {
            if (recentSearches.size >= 10) {
                recentSearches.removeAt(0)
            }
            recentSearches.add(searchedText)
            dataManager.appPreferences.recentSearchChatHistory = recentSearches
        }
    }

    /**
     * Runs the full, non-preview search for one filter. An error is logged and only clears the
     * progress.
     */
    fun performSearch(filterBy: FilterBy, text: String, pageNo: Int) {

        saveRecentSearch(text)
        subscribeAsync(getSearchObservable(filterBy, text, pageNo, false), object : SilentDisposableObserver<SearchState>() {
            override fun onError(error: Throwable) {
                Logger.logError(error)
                view.hideProgress()
            }


            override fun onNext(t: SearchState) {
                view.hideProgress()
                view.showChatData(t)
            }
        })

    }


}
