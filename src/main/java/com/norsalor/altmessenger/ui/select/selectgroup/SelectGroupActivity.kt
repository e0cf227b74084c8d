/*
 * A screen that lists contacts page by page so the user can pick group members, optionally more
 * than one, and filters that list with a search query. setupSession reads the title, the
 * multi-selection flag and the preselected members from the intent, attaches the adapter and
 * paging listener to the recycler view, and starts the first load. loadContacts uses presenter, a
 * lateinit field that only onSessionReady sets, so onSessionReady must run before any load. Each
 * load goes through the presenter, and showContacts appends the returned page and advances the
 * page counter. Changing or clearing the query empties the list and reloads from the first page.
 */
package com.norsalor.altmessenger.ui.select.selectgroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.UserConfigManager
import app.connection.loadChatPage
import app.chat.history.adapter.ContactListAdapter
import app.search.SearchBaseActivity
import app.selection.model.SelectedMember
import app.selection.group.GroupContactsObserver
import app.selection.group.GroupItemClickListener
import app.selection.group.GroupPagingListener
import app.selection.group.GroupPresenter
import app.selection.group.GroupView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.widgit.PagingRecyclerView

class SelectGroupActivity : SearchBaseActivity(), GroupView {

    private lateinit var context: Context

    private lateinit var presenter: GroupPresenter

    private var page = INITIAL_PAGE
    private var searchQuery: String? = null

    private lateinit var contactsAdapter: ContactListAdapter

    val contacts = ArrayList<ContactDetail>()

    private var allowMultiSelection = false
    /**
     * Filled with the jid of every preselected member, alongside selectedMembers.
     */
    val selectedJids: MutableSet<String> = HashSet()
    val selectedMembers: MutableList<SelectedMember> = ArrayList()

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)

        context = this

        val title = intent.getStringExtra("param_input_title") ?: getString(R.string.select_member)
        tvTitle?.text = title

        showHomeAsUp()

        allowMultiSelection = intent.getBooleanExtra("param_input_allow_multi_selection", false)
        intent.getParcelableArrayListExtra<SelectedMember>("param_input_selected_members")?.let {
            for (member in it) {
                selectedJids.add(member.jid)
            }

            selectedMembers.addAll(it)
        }

        if (selectedMembers.isNotEmpty()) {
            // The first preselected member becomes the primary member, which showContacts leaves
            // out of every group's count.
            primaryMember = selectedMembers[0]
        }

        // The adapter shares the contacts list, so clearing that list in resetContacts also
        // empties what the adapter shows.
        contactsAdapter = ContactListAdapter(context, contacts, allowMultiSelection)
        contactsAdapter.setOnItemClickedListener(GroupItemClickListener(this))

        val recyclerView = findViewById<PagingRecyclerView>(R.id.pagingRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = contactsAdapter
        recyclerView.setOnLoadMoreItemsListener(GroupPagingListener(this))

        loadContacts()
    }

    override fun onSessionReady() {
        val component = getAppComponent()
        appData = component.settings
        presenter = GroupPresenter(component.context).apply {
            view = this@SelectGroupActivity
            preferences = component.settings
            dataManager = component.settings
        }
    }

    override fun getLayoutResId() = R.layout.activity_select_group

    var primaryMember: SelectedMember? = null

    private fun resetContacts() {
        // Resets searchQuery to null, so onQueryChanged must set the new text after this call, not
        // before.
        searchQuery = null
        page = INITIAL_PAGE

        contacts.clear()
        contactsAdapter.notifyDataSetChanged()
    }

    override fun onQueryChanged(text: String) {
        // The presenter's disposables are cleared here before the reset, but onSearchCleared
        // resets without clearing them.
        presenter.clearDisposables()
        resetContacts()

        searchQuery = text
        loadContacts()
    }

    override fun onSearchCleared() {
        resetContacts()
        loadContacts()
    }

    fun loadContacts() {
        // The current searchQuery and page are passed in, so after a reset this asks for page 0
        // with a null query.
        val observable = presenter.dataManager.loadChatPage(
            selfType = false, isArchivedChatScreen = true, usernames = UserConfigManager.jid,
            searchQuery, latest = true, page, isBroadcastFlow = true
        )

        presenter.subscribeAsync(
            observable,
            GroupContactsObserver(presenter, presenter)
        )
    }

    override fun showContacts(list: ArrayList<ContactDetail>) {
        // An empty page returns early, so page is not advanced and loadingMore is not set.
        if (list.size == 0) {
            return
        }

        for (contact in list) {
            val jid = contact.jid
            // Example: members A and B in group g1 and C in g2, with A as the primary member in
            // g1. Contact g1 then gets 1, counting only B, and contact g2 gets 1.
            val primaryMember = primaryMember

            // Members selected in this group, not counting the primary member
            contact.selectedMembersCount = selectedMembers.filter { member ->
                member.selectedGroup?.jid == jid &&
                        !(primaryMember?.selectedGroup?.jid == member.selectedGroup?.jid &&
                                primaryMember?.jid == member.jid)
            }.size
        }

        // page only advances after a non-empty page, so the next load asks for the following page.
        page++
        contactsAdapter.addContacts(list)
        findViewById<PagingRecyclerView>(R.id.pagingRecyclerView).loadingMore = true
    }

    override fun onDestroy() {
        // The presenter's disposables are cleared before the activity's own teardown in
        // super.onDestroy.
        presenter.clearDisposables()
        super.onDestroy()
    }

    companion object {
        const val INITIAL_PAGE = 0
    }
}
