/*
 * Builds the contacts preview from the contact page together with the chat and message previews.
 * Contacts whose jid already appears in either preview's verticalFilters are dropped. The chat and
 * message states only supply jids and are not returned.
 */
package app.search.presenter

import app.chat.history.ChatHistory
import search.history.SearchState
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.ui.search.FilterBy
import io.reactivex.functions.Function3

class SearchResultsCombiner(val presenter: SearchChatHistoryPresenter) :
        Function3<ArrayList<*>, SearchState, SearchState, SearchState> {

    override fun apply(
        number: ArrayList<*>,
        chats: SearchState,
        messages: SearchState
    ): SearchState {
        // Jids from both previews are collected, and a null verticalFilters list adds none.
        val jids: MutableList<String?> = ArrayList()
        if (chats.verticalFilters != null) for (c in chats.verticalFilters as Iterable<ChatHistory>) {
            jids.add(c.jid)
        }
        if (messages.verticalFilters != null) for (c in messages.verticalFilters as Iterable<ChatHistory>) {
            jids.add(c.jid)
        }

        // Contacts already found among the chats or messages are left out
        val results: MutableList<Any?> = java.util.ArrayList()
        // Each contact is kept only if its jid is absent from that list. Example: 6 contacts with
        // 2 already listed in chats leaves 4.
        for (con in number as List<ContactDetail>) {
            if (!jids.contains(con.getJid())) {
                results.add(con)
            }
        }
        // Exactly 4 left keeps the first 3 and sets active. Any other count keeps them all with
        // active false, so 5 left stays 5.
        return if (results.size == 4) {
            presenter.createFilterResult(FilterBy.CONTACTS, true, null, null, results.take(3) as ArrayList<*>)
        } else {
            presenter.createFilterResult(FilterBy.CONTACTS, false, null, null, results as ArrayList<*>?)
        }
    }
}
