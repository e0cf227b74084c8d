package search.history

import app.chat.history.ChatHistory
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.ui.search.FilterBy

/**
 * State container for search functionality.
 * Stores search results and the filter they belong to.
 *
 * @property filterBy The filter this state belongs to
 * @property messages Search results for messages
 * @property contacts Search results for contacts
 * @property hashtags List of hashtags with their conversation counts
 */
class SearchState(val filterBy: FilterBy) {
    /**
     * Every result list starts as null rather than empty, so readers must handle null separately
     * from an empty list.
     */
    var active : Boolean = false
    var verticalFilters: ArrayList<ChatHistory>? = null
    var messages: ArrayList<ChatMessage>? = null
    var contacts: ArrayList<ContactDetail>? = null
    /**
     * Each pair is a hashtag and its conversation count, rendered by HashtagAdapter.
     */
    var hashtags: ArrayList<Pair<String,Int>>? = null
}
