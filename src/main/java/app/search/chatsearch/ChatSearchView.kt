/*
 * Connects chat search logic with its screen. It shows chat data and result states, empty and
 * loading states, and message selection. It also supplies the selected chat filters and the filter
 * mode.
 */
package app.search.chatsearch

import app.search.BaseView
import search.history.FilterSelection
import search.history.SearchState
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.ui.search.FilterBy

interface ChatSearchView : BaseView {

    fun showChatData(searchState: SearchState)

    fun onMessageSelected(chatMessage: ChatMessage?, contactDetail: ContactDetail?)

    fun showSearchResults(searchStates: ArrayList<SearchState>)

    fun showEmptyState()

    fun showLoading()

    fun hideSearchProgress()

    /**
     * This can return null, so callers must handle the case where no chats are selected.
     */
    fun getSelectedChats(): ArrayList<FilterSelection>?

    fun getFilterBy(): FilterBy
}
