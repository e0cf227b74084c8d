/*
 * Lets the user pick contacts either to start a new group or to add to the existing group whose
 * jid arrives in the intent, and hands the picks back to the caller as the activity result. A
 * blank or missing jid selects new-group mode, which pages through registered contacts; otherwise
 * group candidates are paged through getGroupContacts. Each response reaches showContacts, which
 * appends only unseen entries, re-marks ones already picked and advances the page counter. Picks
 * live both as isSelected flags on entries in members and as the selectedMembers list, which
 * onItemClicked and deselectMember keep in step. loadMembers reads presenter, so onSessionReady
 * must have assigned it before setupSession runs its first load.
 */
package com.norsalor.altmessenger.ui.chat.group.addmember

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.UserConfigManager
import app.connection.getGroupContacts
import app.connection.loadContacts
import app.ui.listener.ItemClickListener
import app.search.SearchBaseActivity
import contacts.ContactListMapper
import contacts.ContactsSubscriber
import contacts.GroupContactsPresenter
import contacts.GroupContactsView
import contacts.MembersSubscriber
import app.login.request.GroupMembersRequest
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.ui.userorgroupprofile.group.MemberAdapter
import com.norsalor.altmessenger.widgit.PagingRecyclerView
import kotlinx.android.synthetic.main.activity_add_member.*

class AddMembersActivity : SearchBaseActivity(), GroupContactsView,
    ItemClickListener, PagingRecyclerView.OnLoadMoreItemsListener, View.OnClickListener {

    private lateinit var groupJid: String
    // True when no group jid was supplied; it picks the loader branch, the button label and the
    // member cap.
    private var createGroup: Boolean = true
    // Members the group already has, counted against the cap and the shown total.
    private var existingMembersCount: Int = 0
    private lateinit var presenter: GroupContactsPresenter

    // Zero-based index of the next page to fetch; clearMembers resets it and each showContacts
    // call increments it.
    private var page: Int = 0
    private var searchText: String = ""

    private var typeface: Typeface? = null

    private lateinit var memberAdapter: MemberAdapter
    private lateinit var selectedMembersAdapter: SelectedMembersAdapter

    // Entries shown in the contact list; selectedMembers holds the same objects for the picks
    // shown in the horizontal strip.
    private val members = ArrayList<ResGroupMember>()
    override val selectedMembers = ArrayList<ResGroupMember>()
    private lateinit var mContext: Context

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_member
    }

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)

        mContext = this

        setToolbarTitle(getString(R.string.select_members))
        showHomeAsUp()

        // A missing extra becomes an empty string, which the next line treats as new-group mode.
        groupJid = intent!!.getStringExtra("group_jid") ?: ""
        createGroup = groupJid.isBlank()

        existingMembersCount = intent.getIntExtra("existing_members_count", 0)

        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            resources.getFont(R.font.open_sans_semibold) else
                ResourcesCompat.getFont(this, R.font.open_sans_semibold)

        selectedMembersAdapter = SelectedMembersAdapter(selectedMembers, typeface)
        // Tapping a chip in the strip unselects that member; out-of-range positions are ignored.
        selectedMembersAdapter.clickListener = object : ItemClickListener {
            override fun onItemClicked(view: View, position: Int) {
                if (position < 0 || position >= selectedMembers.size) {
                } else {
                    val member = selectedMembers[position]
                    deselectMember(member)
                }
            }
        }

        if (createGroup) {
            btnAddMembers.text = getString(R.string.action_new_group)
        } else {
            btnAddMembers.text = getString(R.string.text_add_members)
        }

        btnAddMembers.setOnClickListener(this)

        rvSelectedMembers.layoutManager = LinearLayoutManager(rvSelectedMembers.context,
            LinearLayoutManager.HORIZONTAL, false)
        rvSelectedMembers.setHasFixedSize(true)
        rvSelectedMembers.adapter = selectedMembersAdapter

        rvContacts.layoutManager = LinearLayoutManager(rvContacts.context,
            LinearLayoutManager.VERTICAL, false)
        rvContacts.setHasFixedSize(true)

        memberAdapter = MemberAdapter(members, typeface, this, true)
        rvContacts.adapter = memberAdapter
        rvContacts.setOnLoadMoreItemsListener(this)

        loadMembers("")
    }

    override fun onSessionReady() {
        val appComponent = appComponent
        appData = appComponent.settings
        presenter = GroupContactsPresenter(appComponent.context)
        presenter.view = this
        presenter.preferences = appComponent.settings
        presenter.dataManager = appComponent.settings
    }

    fun clearMembers() {
        page = 0
        members.clear()
        memberAdapter.notifyDataSetChanged()
    }

    fun loadMembers(searchedText: String) {
        memberAdapter.addLoadingFooter()

        // Cancels any request still running so an older query's results cannot be appended after
        // the list is reset for a new one.
        if (presenter.disposable != null) {
            if (!presenter.disposable!!.isDisposed) {
                presenter.disposable!!.dispose()
            }
        }

        // hasSelection returns createGroup, so this branch serves new-group mode: registered
        // contacts matching the search, mapped through ContactListMapper.
        if (presenter.view.hasSelection()) {
            presenter.subscribe(
                presenter.dataManager.loadContacts(true, jid = UserConfigManager.jid,
                    searchText = searchedText, registeredOnly = true, page = page)
                    .switchMap(ContactListMapper(presenter)),
                ContactsSubscriber(presenter, presenter))
        } else {
            val request = GroupMembersRequest(page)
            request.setGroupId(AppUtils.getUsername(presenter.view.groupName))
            request.setHost(UserConfigManager.domain)
            request.setUserId(UserConfigManager.username)
            request.setAction("add")

            if (!searchedText.isBlank()) {
                request.setPageSize(20)
                request.setSearchText(searchedText)
            }

            // Existing-group mode: groupName returns groupJid, so the fetch is for candidates for
            // this group, with the search text and current page.
            presenter.subscribe(
                presenter.dataManager.getGroupContacts(UserConfigManager.jid,
                    presenter.view.groupName, searchedText, page),
                MembersSubscriber(presenter, searchedText, presenter))
        }
    }

    override val groupName: String
        get() = groupJid

    // Reuses the current searchText so later pages continue the same query.
    override fun onLoadMore() {
        loadMembers(searchText)
    }

    override fun onQueryChanged(text: String) {
        searchText = text

        // The reset and reload are posted to the list's message queue rather than run inside the
        // search callback.
        rvContacts.post {
            clearMembers()
            loadMembers(text)
        }
    }

    override fun onSearchCleared() {
        searchText = ""

        rvContacts.post {
            clearMembers()
            loadMembers("")
        }
    }

    override fun onItemClicked(view: View, position: Int) {
        if (position < 0 || position >= members.size) {
        } else {
            val member = members[position]
            if (member.isSelected) {
                deselectMember(member)
            } else {
                // The cap is one lower when creating a group. Example: bufferSize 50 gives 49 for
                // a new group; for an existing group with 10 members, 40 picks make 50 >= 50, so
                // the next pick is refused with a toast.
                val maxCount = if (createGroup)
                    UserConfigManager.bufferSize - 1 else
                    UserConfigManager.bufferSize

                if ((selectedMembersAdapter.itemCount + existingMembersCount) >= maxCount) {
                    AppUtils.showToast(mContext, getString(R.string.max_group_members, maxCount))
                    return
                } else {
                    member.isSelected = true
                    memberAdapter.notifyDataSetChanged()

                    selectedMembers.add(member)
                    selectedMembersAdapter.notifyDataSetChanged()
                    updateSelectedMembersView()

                    // Clearing the search text after a pick lets the search callbacks reset the
                    // list.
                    if (searchEditText != null) {
                        searchEditText!!.text.clear()
                    }
                }
            }

            // Reached after both picking and unpicking, so any tap on a valid row closes an open
            // search.
            if (searchOpen) {
                collapseSearch()
            }
        }
    }

    fun updateSelectedMembersView() {
        val count = selectedMembers.size

        if (count > 0) {
            // The shown total includes existing members, e.g. 3 picks in a group of 10 shows 13.
            val membersCount = count + existingMembersCount
            tvMembersCount.text = getString(R.string.members_count, membersCount)
            tvMembersCount.visibility = View.VISIBLE
            btnAddMembers.visibility = View.VISIBLE

            // Scrolls the strip to the last chip so the newest pick is visible.
            if (selectedMembersAdapter.itemCount > 0) {
                rvSelectedMembers.layoutManager!!
                    .scrollToPosition(selectedMembersAdapter.itemCount - 1)
            }

            layoutSelectedMembers.visibility = View.VISIBLE
        } else {
            btnAddMembers.visibility = View.GONE
            tvMembersCount.visibility = View.GONE
            layoutSelectedMembers.visibility = View.GONE
        }
    }

    // Shows the no-result message only when the contact list is empty.
    override fun openGroupChat(searchedString: String) {
        if (memberAdapter.itemCount == 0) {
            tvNoResult.visibility = View.VISIBLE
            tvNoResult.text = this.getString(R.string.msg_search_no_result, searchedString)
        }
    }

    // Keeps both lists in step: removes the member from the strip and clears its flag in the
    // contact list, found by equality, when it is still loaded there.
    fun deselectMember(member: ResGroupMember) {
        selectedMembers.remove(member)
        selectedMembersAdapter.notifyDataSetChanged()

        // indexOf returns -1 when the member is not in the loaded page set, e.g. after a search
        // reset, so only the strip changes then.
        val pos = members.indexOf(member)
        if (pos > -1) {
            members[pos].isSelected = false
        }
        memberAdapter.notifyDataSetChanged()

        updateSelectedMembersView()
    }

    override fun hasSelection(): Boolean {
        return createGroup
    }

    // Failures only drop the loading footer; page is not advanced, so a later load retries the
    // same page.
    override fun showError() {
        memberAdapter.removeLoadingFooter()
    }

    override fun showContacts(list: ArrayList<ResGroupMember>) {
        Logger.log("Contacts fetched",
            "Contacts fetched from DB for page $page\n $list")

        // Incremented before the empty check, so an empty page still moves the counter on.
        page++

        memberAdapter.removeLoadingFooter()

        if (list.isEmpty()) {
            return
        }

        tvNoResult.visibility = View.GONE

        val newList = ArrayList<ResGroupMember>()

        for (contact in list) {
            // Skips entries already in members, so an overlapping page adds no duplicates.
            if (!members.contains(contact)) {
                newList.add(contact)
            }
        }

        // clearMembers drops the loaded entries, so when a picked contact is fetched again it is
        // re-flagged by matching it against selectedMembers; without this it would show as
        // unpicked while still in the strip.
        for (newMember in newList) {
            for (selectedMember in selectedMembers) {
                if (selectedMember == newMember) {
                    newMember.isSelected = true
                    break
                }
            }
        }

        members.addAll(newList)

        // The adapter receives the active query, and is told a search is on when the text is not
        // blank.
        memberAdapter.isSearching = AppUtils.isNotBlank(searchText)
        memberAdapter.searchText = searchText
        memberAdapter.notifyDataSetChanged()

        rvContacts.loadingMore = true
    }

    // Returns the picks as a parcelable list under "selected_members" with RESULT_OK; existing
    // members are not included.
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.btnAddMembers -> {
                    val dataIntent = Intent()
                    dataIntent.putParcelableArrayListExtra("selected_members", selectedMembers)
                    setResult(Activity.RESULT_OK, dataIntent)

                    finish()
                }
            }
        }
    }

    // Releases the presenter's subscriptions before the activity is torn down, so no late result
    // reaches the destroyed views.
    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    companion object

}
