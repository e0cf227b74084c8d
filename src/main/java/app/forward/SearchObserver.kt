/*
 * Receives search results for one query and filterMode, and merges them with the contacts the
 * presenter already holds. Errors are logged and clear the loading row. In filterMode 0, the held
 * contacts that match the query come first, followed by the results not already among them. Any
 * other mode shows the results as received.
 */
package app.forward

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.ui.forwardorshare.ForwardActivity
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact
import java.util.Locale

class SearchObserver(val presenter: ForwardPresenter, private val filterMode: Int,
                     private val query: String, basePresenter: BasePresenter<ForwardView>) : BaseObserver<ArrayList<ForwardContact>>(basePresenter){
    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.removeLoadingItem()
    }

    override fun onNext(t: ArrayList<ForwardContact>) {
        // A reply for a query the user has since changed is dropped, so it is not appended to the
        // new query's list.
        if (query != (presenter.view as? ForwardActivity)?.searchedText) return
        val contacts = t
        val filteredContacts =
            if (filterMode == 0 && AppUtils.isBlank(
                    query
                )
            ) {
                // A blank query in mode 0 puts every held contact at the top.
                presenter.contacts
            } else if (filterMode == 0) {
                val filtered = ArrayList<ForwardContact>()
                for (contact in presenter.contacts) {
                    // The name is lowercased with Locale.US before the contains check, so query
                    // "an" keeps a contact named "Banana".
                    if (contact.name.toLowerCase(Locale.US).contains(query)) {
                        filtered.add(contact)
                    }
                }
                filtered
            } else {
                ArrayList()
            }

        if (filteredContacts.isNotEmpty()) {
            val merged: ArrayList<ForwardContact> = ArrayList()
            for (contact in contacts) {
                // contains relies on ForwardContact's equals, so a result is skipped only if
                // equals matches it to a held contact.
                if (filteredContacts.contains(contact)) continue
                merged.add(contact)
            }
            /** put the matching contacts at the top of the list  */
            merged.addAll(0, filteredContacts)
            presenter.view.showContacts(merged)
        } else {
            // With nothing to put first, the search results are shown unchanged.
            presenter.view.showContacts(contacts)
        }

    }
}
