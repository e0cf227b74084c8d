/*
 * Holds contact search state: the injected data manager and the most recent frequent-contacts
 * list.
 */
package app.search.contacts

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter
import com.norsalor.altmessenger.data.entity.ContactDetail
import javax.inject.Inject

class ContactsPresenter(val context: Context) : BasePresenter<ContactsView>() {

    /**
     * FrequentContactsMerger sets this on every merge before it filters out duplicates.
     */
    @JvmField
    var frequentContacts: ArrayList<ContactDetail>? = null

    @Inject
    lateinit var dataManager: DataManager
}
