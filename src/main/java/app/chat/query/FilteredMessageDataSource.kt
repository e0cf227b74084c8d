package app.chat.query

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.chat.group.quariro.view.FilteredType
import io.reactivex.Observable

/**
 * Declares reactive queries that group a chat's messages by FilteredType, giving counts per type,
 * message lists per type and keyword tallies as String-Int pairs.
 */
interface FilteredMessageDataSource {
    fun getFilteredCounts(jid: String, subscriberJid: String): Observable<HashMap<FilteredType, Int>>
    fun getFilteredMessagesByType(jid: String, subscriberJid: String): Observable<ArrayList<Pair<FilteredType, ArrayList<ChatMessage>>>>
    fun getFilteredKeywords(jid: String, flag: Boolean): Observable<ArrayList<Pair<String, Int>>>
    /**
     * limit and offset are passed with the two positional flags, so callers must keep the argument
     * order exactly.
     */
    fun getFilteredMessages(jid: String, subscriberJid: String, filteredType: FilteredType, firstFlag: Boolean, secondFlag: Boolean, limit: Int, offset: Int): Observable<ArrayList<ChatMessage>>
    fun getFilteredKeywordCounts(jid: String): Observable<ArrayList<Pair<String, Int>>>
}
