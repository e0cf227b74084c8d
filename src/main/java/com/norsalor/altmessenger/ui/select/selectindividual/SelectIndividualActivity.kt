/*
 * Shows a searchable, paged list of contacts so the user can pick one or more members, and returns
 * the picked members to the caller. Loading runs in two stages. First the logged-in user's own
 * contact is fetched and pinned at the top through showContact. Only then do list pages arrive
 * through showContacts; each page is appended to the adapter and advances pageNumber. A new or
 * cleared query empties the list, re-pins the stored own contact if it still matches, and restarts
 * paging from page zero; members passed in by the caller are shown disabled and stay in the
 * returned selection.
 */
package com.norsalor.altmessenger.ui.select.selectindividual

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail

import app.search.SearchBaseActivity
import app.ui.selectindividual.ContactClickListener
import app.ui.selectindividual.ContactListSubscriber
import app.ui.selectindividual.ContactSubscriber
import app.ui.selectindividual.LoadMoreListener
import app.ui.selectindividual.SelectIndividualPresenter
import app.ui.selectindividual.SelectIndividualView
import app.selection.model.SelectedMember
import app.config.UserConfigManager
import app.chat.history.adapter.ContactListAdapter
import app.connection.loadChatPage

import kotlinx.android.synthetic.main.activity_select_individual.*

class SelectIndividualActivity : SearchBaseActivity(), SelectIndividualView {

    override fun getLayoutResId(): Int {
        return R.layout.activity_select_individual
    }

    // Read from the caller's intent; it sets the adapter's selection mode and decides whether the
    // add menu action is shown.
    var allowMultiSelection: Boolean = false
    private var searchByName: Boolean = false
    private var searchByDesignation: Boolean = false
    private var searchByEmployeeId: Boolean = false
    private var searchByEmail: Boolean = false

    // Jids of the members the caller passed in; any loaded contact with one of these jids gets
    // isDisable set.
    private val disabledJids = HashSet<String>()
    // Used when rows are loaded to set isSelected; it is public, and this class only reads it.
    val selectedJids = HashSet<String>()
    // Starts with the caller's members and is returned whole under selected_members when the add
    // action is chosen.
    val selectedMembers = ArrayList<SelectedMember>()
    private var addMenuItem: MenuItem? = null
    private lateinit var mContext: Context
    lateinit var presenter: SelectIndividualPresenter

    // Holds the logged-in user's own contact once it has arrived; while it is null, loadContacts
    // requests that contact instead of a page.
    private var pendingContact: ContactDetail? = null

    // Counts the non-empty pages received since the last reset and is passed to loadChatPage as
    // the page to fetch; for example, after pages 0 and 1 have arrived it is 2.
    private var pageNumber = 0

    // Null when no search is active; used both as the query sent with each page request and as the
    // local filter for the pinned own contact.
    private var searchText: String? = null

    lateinit var contactsAdapter: ContactListAdapter

    val contacts = ArrayList<ContactDetail>()

    // Reads the caller's options, builds the list and starts loading; the loadContacts call at the
    // end needs presenter to be assigned already, since it is lateinit.
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)
        mContext = this

        val title = intent.getStringExtra(PARAM_INPUT_TITLE) ?: getString(R.string.select_member)
        tvTitle?.text = title
        showHomeAsUp()

        allowMultiSelection = intent.getBooleanExtra(PARAM_INPUT_ALLOW_MULTI_SELECTION, false)
        val chatParticipants: ArrayList<SelectedMember>? =
            intent.getParcelableArrayListExtra(PARAM_INPUT_SELECTED_MEMBERS)
        // Each incoming member's jid is recorded as disabled, and the member itself is kept in the
        // selection.
        chatParticipants?.let {
            for (entry in chatParticipants) {
                disabledJids.add(entry.jid)
            }
            selectedMembers.addAll(chatParticipants)
        }
        intent.getBooleanExtra(PARAM_ADD_LOGIN_USER_CONTACT_TO_LIST, false)

        // Each allowed field name, compared ignoring case, turns on matching against that field
        // when the pinned own contact is filtered; other names are ignored.
        val options = UserConfigManager.allowedDomains
        for (option in options) {
            if (option.equals("NAME", ignoreCase = true)) {
                searchByName = true
            }
            if (option.equals("EMPLOYEEID", ignoreCase = true)) {
                searchByEmployeeId = true
            }
            if (option.equals("EMAIL", ignoreCase = true)) {
                searchByEmail = true
            }
            if (option.equals("DESIGNATION", ignoreCase = true)) {
                searchByDesignation = true
            }
        }

        contactsAdapter =
            ContactListAdapter(
                mContext,
                contacts,
                allowMultiSelection
            )
        contactsAdapter.setOnItemClickedListener(ContactClickListener(this))

        pagingRecyclerView.layoutManager = LinearLayoutManager(mContext)
        pagingRecyclerView.adapter = contactsAdapter
        pagingRecyclerView.setOnLoadMoreItemsListener(LoadMoreListener(this))

        loadContacts()
    }

    override fun onSessionReady() {
        val component = getAppComponent()
        appData = component.settings
        presenter = SelectIndividualPresenter(component.context).apply {
            view = this@SelectIndividualActivity
            preferences = component.settings
            dataManager = component.settings
        }
    }

    // Clears the rows and the page counter, then re-inserts the stored own contact if it passes
    // the current filter, so that contact is not fetched again.
    fun resetList() {
        pageNumber = 0
        contacts.clear()
        contactsAdapter.notifyDataSetChanged()

        addPendingContact()
    }

    override fun onQueryChanged(query: String) {
        // Pending presenter subscriptions are cleared before the list is reset and refilled for
        // the new query.
        presenter.clearDisposables()
        searchText = query
        resetList()
        loadContacts()
    }

    override fun onSearchCleared() {
        this@SelectIndividualActivity.searchText = null
        resetList()
        loadContacts()
    }

    // Chooses the request by pendingContact: the own-contact lookup first, then the next list page
    // once that contact is known. UserConfigManager.jid must be non-null for the first request
    // because of the !! assertion.
    fun loadContacts() {
        if (pendingContact == null) {
            // The logged-in user's own contact is loaded first, then the list pages follow
            val subscription = presenter.dataManager.getContactDetail(UserConfigManager.jid!!)
            presenter.subscribeAsync(subscription, ContactSubscriber(presenter, presenter))
        } else {
            val refreshList = pageNumber
            val searchText = searchText
            val subscription = presenter.dataManager.loadChatPage(true, false, UserConfigManager.jid, searchText, true, refreshList, isBroadcastFlow = true)
            presenter.subscribeAsync(subscription, ContactListSubscriber(presenter, presenter))
        }
    }

    // Sets the own contact's disabled and selected flags and pins it at index 0. This happens only
    // if it exists in the database and either no search is active or an enabled field contains the
    // query. Matching is case-sensitive: with query "ann" and name "Anna", the name test fails.
    fun addPendingContact() {
        pendingContact?.let {
            it.isDisable = disabledJids.contains(it.jid)
            it.isSelected = selectedJids.contains(it.jid)
            if(it.isExistInDB){
                var show = false
                if(searchText.isNullOrEmpty()){
                    show = true
                }else if(searchByName && it.name.contains(searchText!!)){
                    show = true
                }else if(searchByDesignation && it.designation.contains(searchText!!)){
                    show = true
                }else if(searchByEmployeeId && it.empCode.contains(searchText!!)){
                    show = true
                }else if(searchByEmail && it.email.contains(searchText!!)){
                    show = true
                }

                if(show){
                    contacts.add(0, it)
                    contactsAdapter.notifyItemInserted(0)
                }
            }
        }
    }

    // An empty page returns early and leaves pageNumber and loadingMore unchanged. Otherwise each
    // contact's disabled and selected flags are set from the jid sets before the rows are appended
    // and the counter advances.
    override fun showContacts(contactList: ArrayList<ContactDetail>) {
        if (contactList.size == 0) {
            return
        }
        for (contact in contactList) {
            contact.isDisable = disabledJids.contains(contact.jid)
            contact.isSelected = selectedJids.contains(contact.jid)
        }
        pageNumber++
        contactsAdapter.addContacts(contactList)
        pagingRecyclerView.loadingMore = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        addMenuItem = menu.findItem(R.id.action_add)
        // The add action is shown only in multi-select mode.
        addMenuItem?.setVisible(allowMultiSelection)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    // The add action returns selectedMembers, including the members the caller passed in, with
    // RESULT_OK and closes the screen; super is still called afterwards.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add) {
            val intent = Intent()
            intent.putExtra("selected_members", selectedMembers)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // Stores the own contact, pins it if it passes the filter, then calls loadContacts, which now
    // takes the page branch. On a fresh screen the calls run: own-contact request, showContact,
    // page 0 request, showContacts, then pageNumber becomes 1.
    override fun showContact(contact: ContactDetail) {
        pendingContact = contact
        addPendingContact()

        loadContacts()
    }

    companion object {
        const val PARAM_INPUT_TITLE = "param_input_title"
        private const val PARAM_ADD_LOGIN_USER_CONTACT_TO_LIST =
            "param_add_login_user_contact_to_list"
        const val PARAM_INPUT_ALLOW_MULTI_SELECTION = "param_input_allow_multi_selection"
        const val PARAM_INPUT_SELECTED_MEMBERS = "param_input_selected_members"
    }
}
