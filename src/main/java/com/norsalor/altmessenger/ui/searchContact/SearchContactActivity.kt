/*
 * Lists contacts for a search screen page by page, and opens a chat, a profile picture or group
 * creation when an entry is tapped. Each query resets the list and the page counter. loadContacts
 * then asks the presenter for a page of 50: the first page is zipped with frequent contacts, and
 * later pages come alone. Results return through showContacts or showEmptyContacts, which the
 * presenter calls as the ContactsView. The presenter is built in onSessionReady and must exist
 * before any posted load block runs.
 */
package com.norsalor.altmessenger.ui.searchContact

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.UserConfigManager
import app.ui.listener.ItemClickListener
import app.connection.loadChatPage
import app.search.SearchBaseActivity
import chat.message.task.ChatParams
import app.search.contacts.ContactsObserver
import app.search.contacts.ContactsPresenter
import app.search.contacts.ContactsView
import app.search.contacts.FrequentContactsMerger
import app.search.contacts.FrequentContactsObserver
import app.chat.history.adapter.ContactListAdapter
import app.util.Analytics
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.ui.chat.group.create.CreateGroupActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity
import com.norsalor.altmessenger.widgit.PagingRecyclerView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_search_contact.*

class SearchContactActivity : SearchBaseActivity(), ContactsView, PagingRecyclerView.OnLoadMoreItemsListener, ItemClickListener {

    // Index of the next page to request. It advances only when showContacts receives a non-empty
    // list, and it returns to 0 whenever the list is emptied.
    private var page = 0
    // Read from the launching intent. When true, a create-group row is kept at position 0 of the
    // list.
    private var createNewGroup = false
    // List given to the adapter. onItemClicked indexes it by adapter position, so a create-group
    // row at 0 puts every contact one position lower.
    private val contacts = ArrayList<ContactDetail>()
    // Last query, reused for paging in onLoadMore and for highlighting matches in the adapter.
    private var searchText: String = ""

    private lateinit var contactAdapter: ContactListAdapter
    private lateinit var presenter: ContactsPresenter
    private lateinit var context: Context

    override fun setupSession(state: Bundle?, intent: Intent) {
        super.setupSession(state, intent)
        this@SearchContactActivity.context = this@SearchContactActivity
        showHomeAsUp()
        contactAdapter = ContactListAdapter(this@SearchContactActivity, contacts, labelBackgroundColor = ContextCompat.getColor(context, R.color.colorBlueForLabel))
        contactAdapter.setOnItemClickedListener(this@SearchContactActivity)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = contactAdapter
        recyclerView.setOnLoadMoreItemsListener(this@SearchContactActivity)
        // The create-group row is inserted before the first load is posted.
        createNewGroup = intent!!.getBooleanExtra(KEY_CREATE_NEW_GROUP, false)
        if (createNewGroup){
            addNewGroupContact()
        }
        // Starts with an empty query while page is still 0, so the first load includes frequent
        // contacts.
        loadContacts("")
    }

    override fun onSessionReady() {
        appData = appComponent.settings
        presenter = ContactsPresenter(appComponent.context)
        presenter.view = this@SearchContactActivity
        presenter.preferences = appComponent.settings
        presenter.dataManager = appComponent.settings
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_contact
    }

    override fun showContacts(list: ArrayList<ContactDetail>) {
        // The loading row added by loadContacts is removed first, even when the page came back
        // empty.
        contactAdapter.removeLoadingItem()
        // An empty page leaves page unchanged, so a later onLoadMore asks for the same page again.
        if (list.size == 0) return
        page++
        contactAdapter.setSearchedText(searchText)
        contactAdapter.addContacts(list)
        recyclerView.loadingMore = true
    }

    override fun showEmptyContacts() {
        // Resetting page to 0 makes the next loadContacts take the first-page branch with frequent
        // contacts.
        page = 0
        contacts.clear()
        contactAdapter.notifyDataSetChanged()
        if (createNewGroup){
            addNewGroupContact()
        }
    }

    override fun onQueryChanged(text: String) {
        // Pending presenter work for the previous query is cleared before the list is reset and
        // the new query is loaded.
        presenter.clearDisposables()
        showEmptyContacts()
        // searchText is set before loading so that showContacts highlights the new query.
        searchText = text
        loadContacts(text)
    }

    // Clearing only empties the list; no new load is started here.
    override fun onSearchCleared() {
        showEmptyContacts()
        searchText = ""
    }

    // Inserts at index 0 and notifies only that slot, so the rows below are not rebound.
    private fun addNewGroupContact(){
        contacts.add(0, ContactDetail.getNewGroupContact())
        contactAdapter.notifyItemInserted(0)
    }

    @SuppressLint("CheckResult")
    private fun loadContacts(query: String) {
        // The block runs later on the main thread, so page and presenter are read when it runs,
        // not when loadContacts is called. The local copies keep both fixed within the block.
        recyclerView.post {
            contactAdapter.addLoadingItem()
            val presenter = presenter
            val page = page
            // Example: a fresh query has page 0, so frequent contacts and chat page 0 are zipped.
            // Once that page arrives non-empty, page becomes 1 and onLoadMore takes the else
            // branch.
            if (page == 0) {
                // The first page also merges in the frequent contacts
                val frequentContacts = presenter.dataManager.getFrequentContacts().map(ContactFilter<Any, Any>(0, query)) as Observable<ArrayList<ContactDetail>>
                // Zip emits only after both the frequent-contacts stream and the chat page have
                // emitted, and FrequentContactsMerger combines each pair.
                presenter.subscribe(
                    Observable.zip(
                        frequentContacts,
                        presenter.dataManager.loadChatPage(true, true, UserConfigManager.jid, query, true, page, 50, isBroadcastFlow = true),
                        FrequentContactsMerger(presenter)
                    ),
                    FrequentContactsObserver(presenter, page, presenter)
                )
            } else {
                // Later pages skip frequent contacts and are handled by ContactsObserver.
                presenter.subscribe(
                    presenter.dataManager.loadChatPage(true, true, UserConfigManager.jid, query, true, page, 50, isBroadcastFlow = true)
                        .map(ContactFilter<Any, Any>(1, presenter)),
                    ContactsObserver(presenter, presenter)
                )
            }
        }
    }

    override fun onLoadMore() {
        loadContacts(searchText)
    }

    override fun onItemClicked(view: View?, position: Int) {
        view?.let {
            // Rejects positions that fall outside the list, for example after it was cleared.
            if (position < 0 || position >= contacts.size) return
            val contactDetails = contacts[position]
            // The create-group row opens group creation and closes this screen.
            if (contactDetails.viewType == ContactDetail.ViewType.CREATE_GROUP){
                startActivity(Intent(context, CreateGroupActivity::class.java))
                finish()
            } else if (contactDetails.viewType == ContactDetail.ViewType.DEFAULT || contactDetails.viewType == ContactDetail.ViewType.FREQUENT){
                // Only rows of DEFAULT or FREQUENT type reach this check. On those rows, a tap on
                // the avatar with a non-blank image URL opens the picture instead of the chat.
                if (view.id == R.id.ivCircularImage && !contactDetails.imageOriginalUrl.isNullOrBlank() ){
                    val intent: Intent = ProfilePicActivity.newIntent(
                        context,
                        contactDetails.name,
                        contactDetails.imageOriginalUrl
                    )
                    // The shared element name "icon" links the tapped avatar to the picture
                    // screen's transition.
                    val pair =
                        androidx.core.util.Pair(view, "icon")
                    val options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(this, pair)
                    startActivity(intent, options.toBundle())
                } else {
                    val chatParams = ChatParams(
                        contactDetails.chatType,
                        contactDetails.groupType,
                        contactDetails.jid,
                        contactDetails.name,
                        contactDetails.colorCode,
                        contactDetails.imageOriginalUrl
                    )
                    val chatIntent = Intent(context, ChatActivity::class.java)
                    chatIntent.putExtra("start_chat", chatParams)
                    // CLEAR_TOP with SINGLE_TOP reuses an existing ChatActivity on the back stack
                    // instead of stacking another one above it.
                    chatIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(chatIntent)
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Logged on every start, but only in create-new-group mode.
        if (createNewGroup){
            Analytics.logEvent(this, "User_Chat_tab_Start_new_chat")
        }
    }

    companion object {
        private const val KEY_CREATE_NEW_GROUP = "create_new_group"

        /**
         * Builds the launch intent. focus_search is always true, while the hint and the
         * create-group flag come from the caller.
         */
        fun createIntent(context: Context, hint: String, createNewGroup: Boolean): Intent {
            val intent = Intent(context, SearchContactActivity::class.java)
            intent.putExtra("hint", hint)
            intent.putExtra(KEY_CREATE_NEW_GROUP, createNewGroup)
            intent.putExtra("focus_search", true)
            return intent
        }
    }
}
