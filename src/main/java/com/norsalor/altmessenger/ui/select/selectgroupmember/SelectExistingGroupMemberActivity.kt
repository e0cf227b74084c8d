/*
 * Lets the user pick members of one group from a paged, searchable list and returns the picks as
 * the activity result. setupSession reads the launch extras that buildIntent writes, builds the
 * adapter and starts loading. loadMembers may first add the signed-in user's contact through
 * showContact, which then calls fetchMembers for the group pages. fetchMembers and showMembers
 * pass pageNo, isFetching and the members list back and forth, while clearMembers resets all three
 * when the search changes. onItemClicked either toggles a row in selectedJids and selectedMembers
 * or returns a single pick at once.
 */
package com.norsalor.altmessenger.ui.select.selectgroupmember

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.UserConfigManager
import app.connection.searchMessages
import app.ui.listener.ItemClickListener
import app.search.SearchBaseActivity
import app.selection.model.SelectedGroup
import app.selection.model.SelectedMember
import app.selection.member.ContactObserver
import app.selection.member.MembersObserver
import app.selection.member.MembersPresenter
import app.selection.member.MembersView
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.ui.userorgroupprofile.group.MemberAdapter
import com.norsalor.altmessenger.widgit.PagingRecyclerView
import java.io.Serializable
import java.util.ArrayList
import java.util.HashSet

class SelectExistingGroupMemberActivity : SearchBaseActivity(),
    MembersView,
    PagingRecyclerView.OnLoadMoreItemsListener,
    ItemClickListener {

    /**
     * Set in onCreateOptionsMenu and shown only when allowMultiSelection is true.
     */
    var addMenuItem: MenuItem? = null
    var addLoginUserContact = false
    var allowMultiSelection = false
    private var context: Context? = null
    /**
     * Jids of members the caller passed in as already selected; rows with these jids are marked
     * disabled.
     */
    private var disabledJids = HashSet<String?>()
    var forTask = false
    private var isFetching = false
    private var memberAdapter: MemberAdapter? = null
    /**
     * Rows shown in the list, handed to MemberAdapter at setup; every change here is followed by a
     * notify call on the adapter.
     */
    var members = ArrayList<ResGroupMember>()
    /**
     * Index of the next page to request; it starts at 0, showMembers adds one and clearMembers
     * resets it.
     */
    var pageNo = 0
        private set
    private var presenter: MembersPresenter? = null
    var searchText = ""
        private set
    private var selectedGroup: SelectedGroup? = null
    /**
     * Jids toggled on in this screen, stored with the domain appended. The list is empty at start,
     * so members passed in are disabled but not marked selected.
     */
    private var selectedJids = HashSet<String?>()
    var selectedMembers = ArrayList<SelectedMember>()
    /**
     * Count of members the caller has selected elsewhere, used only by the task limit check in
     * onItemClicked.
     */
    var totalSelectedMembers = 0

    override fun getLayoutResId(): Int = R.layout.activity_select_existing_group_member

    /**
     * Clears the list before storing the new text, so the first request sends the new search text
     * and page 0.
     */
    override fun onQueryChanged(text: String) {
        Logger.e("onSearch()- > text: $text")
        clearMembers()
        searchText = text
        loadMembers()
    }

    override fun onSearchCleared() {
        Logger.e("onSearchEnd()")
        clearMembers()
        loadMembers()
    }

    /**
     * fetchMembers reads this through the presenter's view. It needs selectedGroup, which
     * setupSession sets.
     */
    override fun getGroupJid(): String {
        return selectedGroup!!.jid
    }

    /**
     * loadMembers and fetchMembers use presenter with !!, so this must run before either of them.
     */
    override fun onSessionReady() {
        appData = appComponent.settings
        presenter = MembersPresenter(appComponent.context)
        presenter!!.view = this
        presenter!!.preferences = appComponent.settings
        presenter!!.repository = appComponent.settings
    }

    override fun setupSession(
        savedInstanceState: Bundle?,
        bundle: Intent
    ) {
        super.setupSession(savedInstanceState, bundle)
        context = this
        // A title is only put in when it is not blank, so a missing title falls back to
        // R.string.select_member.
        var inputTitle = bundle!!.getStringExtra("param_input_title")
        if (inputTitle == null) {
            inputTitle = getString(R.string.select_member)
        }
        tvTitle?.text = inputTitle
        showHomeAsUp()
        val booleanExtra =
            bundle.getBooleanExtra("param_show_admin_label", false)
        selectedGroup =
            bundle.getParcelableExtra<Parcelable>("param_selected_group")!! as SelectedGroup
        (findViewById<View>(R.id.tvSubtitle) as TextView).apply {
            visibility = View.VISIBLE
            text = selectedGroup!!.name
        }
        // Members passed in are kept in selectedMembers as well, so the add action returns them
        // together with the new picks.
        allowMultiSelection =
            bundle.getBooleanExtra("param_input_allow_multi_selection", false)
        val parcelableArrayListExtra: ArrayList<SelectedMember>? =
            bundle.getParcelableArrayListExtra("param_input_selected_members")
        parcelableArrayListExtra?.forEach {
            disabledJids.add(it.jid)
        }
        parcelableArrayListExtra?.let {
            selectedMembers.addAll(it) }
        addLoginUserContact =bundle.getBooleanExtra("param_add_login_user_contact_to_list", addLoginUserContact)
        forTask =
            bundle.getBooleanExtra("param_for_task", false)
        totalSelectedMembers =
            bundle.getIntExtra("param_total_selected_members", 0)
        // resources.getFont needs API 26 or higher. Older devices load the font through
        // ResourcesCompat.
        val font16Medium: Typeface? = if (Build.VERSION.SDK_INT >= 26) {
            resources.getFont(R.font.open_sans_semibold)
        } else {
            ResourcesCompat.getFont(this, R.font.open_sans_semibold)
        }
        val pagingRecyclerView = findViewById<View>(R.id.pagingRecyclerView) as PagingRecyclerView
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        pagingRecyclerView.setLayoutManager(linearLayoutManager)
        (findViewById<View>(R.id.pagingRecyclerView) as PagingRecyclerView)!!.setHasFixedSize(true)
        this.memberAdapter =
            MemberAdapter(this.members, font16Medium, this, allowMultiSelection)
        memberAdapter!!.showRoleTags = booleanExtra
        (findViewById<View>(R.id.pagingRecyclerView) as PagingRecyclerView)!!.setOnLoadMoreItemsListener(
            this
        )
        (findViewById<View>(R.id.pagingRecyclerView) as PagingRecyclerView)!!.setAdapter(memberAdapter)
        // Loading starts only once the adapter is attached, because fetchMembers and showMembers
        // call it with !!.
        loadMembers()
    }

    fun loadMembers() {
        // When this is set, the signed-in user's contact is requested before the group pages. Its
        // path through showContact always ends in fetchMembers.
        if (addLoginUserContact) {
            presenter!!.subscribeAsync(
                presenter!!.repository.getContactDetail( UserConfigManager.jid!!),
                ContactObserver(presenter!!, presenter!!)
            )
        } else {
            fetchMembers()
        }
    }

    fun clearMembers() {
        members.clear()
        pageNo = 0
        // Resetting isFetching lets the next fetchMembers start at once even if an older request
        // is still running. That older request is disposed before the new one is sent.
        isFetching = false
        memberAdapter!!.notifyDataSetChanged()
    }

    fun fetchMembers() {
        Logger.e(("fetchMembers() -> pageNo: " + pageNo + ", searchedText: " + searchText + " "))
        // While contacts are still syncing, no page is requested and a wait message is shown
        // instead. Nothing here retries on its own; a later search or scroll calls this again.
        if (!presenter!!.repository.isAllContactFetched) {
            findViewById<TextView>(R.id.tvMessage)?.apply {
                text = "Contacts syncing.. Please wait"
                visibility = View.VISIBLE
            }
            return
        }
        findViewById<TextView>(R.id.tvMessage)?.apply {
            visibility = View.GONE
        }
        // isFetching keeps scroll events from sending overlapping requests. showMembers or
        // showError clears it.
        if (!isFetching) {
            isFetching = true
            (findViewById<View>(R.id.pagingRecyclerView) as PagingRecyclerView).post(object : Runnable {
                // The work is posted to the recycler view, so the footer is added after the
                // current layout pass rather than during a scroll callback.
                override fun run() {
                    memberAdapter!!.addLoadingFooter()
                    Logger.e("loading...")
                    val membersPresenter = presenter!!
                    // Drop the previous page request before asking for the next one
                    membersPresenter.dispose(membersPresenter.disposable)
                    // Requests page pageNo, 50 rows per page, for the current group jid and
                    // searchText.
                    membersPresenter.subscribeAsync(
                        membersPresenter.repository.searchMessages(
                            membersPresenter.view.getGroupJid(), pageNo, 50, searchText
                        ),
                        MembersObserver(membersPresenter, membersPresenter)
                    )
                }
            })
        }
    }

    override fun showMembers(list: ArrayList<ResGroupMember>) {
        findViewById<TextView>(R.id.tvMessage)?.apply {
            visibility = View.GONE
        }
        // pageNo goes up even for an empty page. Because loadingMore is only set again for
        // non-empty pages, an empty result ends paging for this search.
        pageNo++
        isFetching = false
        memberAdapter!!.removeLoadingFooter()
        if (!list.isEmpty() ) {
            val arrayList = ArrayList<ResGroupMember>()
            list.forEach {
                // The member's userId gets the domain appended, so it can be compared with the
                // jids in selectedJids and disabledJids, which hold jids in that form.
                val appendDomain = AppUtils.appendDomain(it.userId,
                    UserConfigManager.domain)
                // Rows with a blank jid and rows already in the list are skipped. For example, the
                // signed-in user's row added by showContact is not shown twice if it is equal to a
                // row on a page.
                if (AppUtils.isNotBlank(appendDomain) && !members.contains(it) ) {
                    it.isSelected = (selectedJids.contains(appendDomain))
                    it.isDisabled = ((disabledJids.contains(appendDomain)))
                    arrayList.add(it)
                }
            }
            this.members.addAll(arrayList)
            memberAdapter!!.notifyDataSetChanged()
            (findViewById<View>(R.id.pagingRecyclerView) as PagingRecyclerView).loadingMore = true
            // A second refresh runs 500 ms later. It is skipped once the activity is finishing.
            Handler()
                .postDelayed(object : Runnable {
                    override fun run() {
                        if (!isFinishing) {
                            memberAdapter!!.notifyDataSetChanged()
                        }
                    }
                }, 500)
        }
    }

    override fun showError() {
        // pageNo is left as it was, so the next onLoadMore asks for the same page again.
        isFetching = false
        memberAdapter!!.removeLoadingFooter()
    }

    override fun onLoadMore() {
        fetchMembers()
    }

    override fun onItemClicked(
        view: View?,
        i: Int
    ) {
        // Clicks outside the list bounds, such as one on the loading footer, are ignored.
        if (i >= 0 && i < this.members.size) {
            val selectedMember: SelectedMember? = try {
                val resGroupMember = this.members[i]
                SelectedMember(
                    AppUtils.appendDomain(
                        resGroupMember.userId,
                        UserConfigManager.domain
                    ), resGroupMember.getName(), resGroupMember.getDesignation(),
                    resGroupMember.getColorCode(), resGroupMember.getImageUrl(), null, resGroupMember.getEmail()
                )
            } catch (e: Exception) {
                // If building the SelectedMember throws, the click is ignored.
                null
            }

            if(selectedMember == null) {
                return
            }
            // Limit check for tasks, run before the toggle on clicks that add a member. It counts members
            // selected elsewhere plus this list minus one. For example, with 3 elsewhere, 2 here
            // and a retryCount of 4, 3 + 2 - 1 = 4 >= 4, so the click is refused.
            if (forTask && !selectedJids.contains(selectedMember.jid) && totalSelectedMembers + this.selectedMembers.size - 1 >= UserConfigManager.retryCount) {
                AppUtils.showToast(
                    context!!,
                    getString(R.string.you_cannot_copy_task_to_more_than_n_users, UserConfigManager.retryCount)
                )
                return
            }
            // The group is set before the search below, so a listed entry matches only if it has
            // the same jid and was picked from a group with the same jid.
            selectedMember.selectedGroup = selectedGroup
            if (allowMultiSelection) {
                val jid = selectedMember.jid
                // An already selected jid is toggled off. Its entry is removed from
                // selectedMembers by searching for it, because the list can hold members from
                // other groups with the same jid.
                if (selectedJids.contains(jid)) {
                    var index = -1
                    selectedJids.remove(jid)
                    if (!selectedMembers.isEmpty()) {
                        var j = 0
                        val size = selectedMembers.size
                        while (true) {
                            if (j >= size) {
                                break
                            }
                            val listedMember = selectedMembers[j]
                            if (listedMember!!.jid == selectedMember.jid && ((listedMember.selectedGroup == null && selectedMember.selectedGroup == null) || (!(listedMember.selectedGroup == null || selectedMember.selectedGroup == null) && listedMember.selectedGroup!!.jid == selectedMember.selectedGroup!!.jid))) {
                                index = j
                                break
                            }
                            j++
                        }
                    }
                    selectedMembers.removeAt(index)
                    members[i].isSelected = false
                } else {
                    selectedJids.add(jid)
                    selectedMembers.add(selectedMember)
                    members[i].isSelected = true
                }
                // Only the clicked row is redrawn, and the screen stays open until the add action
                // is used.
                memberAdapter!!.notifyItemRangeChanged(i, 1, null)
                return
            }
            // Single selection replaces anything passed in and returns at once with a one-element
            // list.
            selectedMembers.clear()
            selectedMembers.add(selectedMember)
            val intent = Intent()
            intent.putExtra("selected_members", selectedMembers as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        addMenuItem = menu.findItem(R.id.action_add)
        addMenuItem?.let {
            it.setVisible(allowMultiSelection)
        }
        // Returning the super result keeps the base class's menu handling.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Disposes the presenter's pending subscriptions before the activity is destroyed.
        presenter!!.clearDisposables()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Returns everything in selectedMembers, including the members passed in at launch.
        if (menuItem.itemId == R.id.action_add) {
            val intent = Intent()
            intent.putExtra("selected_members", selectedMembers as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun showContact(contactDetail: ContactDetail?) {
        // Contacts that are not in the database are not added, but member loading still continues
        // below.
        if (contactDetail!!.isExistInDB) {
            val allowedDomains = UserConfigManager.allowedDomains
            // Each search field is turned on by a keyword in allowedDomains; email is checked only
            // if name and employee id did not match.
            val allowByName = allowedDomains.contains("NAME")
            val allowByEmail = allowedDomains.contains("EMAIL")
            val allowByEmpId = allowedDomains.contains("EMPLOYEEID")
            val isSearchTextBlank = AppUtils.isBlank(searchText)
            // With a search text, the contact must match one of the enabled search fields
            if (!isSearchTextBlank) {
                // The match is a plain substring check, so the case must match. For example, with
                // NAME allowed and search text "ab", a name containing "ab" passes, but a name
                // containing "AB" does not.
                val isAllowed =
                    (allowByName && contactDetail.name.contains(searchText))
                            || (allowByEmpId && contactDetail.empCode.contains(searchText))
                if (!isAllowed) {
                    if(allowByEmail) {
                        if (!contactDetail.email.contains(searchText)) {
                            fetchMembers()
                            return
                        }
                    } else {
                        fetchMembers()
                        return
                    }
                }
            }
            val resGroupMember = contactDetail.toResGroupMember()
            // Here the contact's jid is used as stored, with no domain appended, unlike in
            // showMembers.
            resGroupMember.isSelected = (selectedJids.contains(contactDetail.jid))
            resGroupMember.isDisabled = disabledJids.contains(contactDetail.jid)
            members.add(resGroupMember)
            memberAdapter!!.notifyDataSetChanged()
        }
        fetchMembers()
    }

    companion object IntentFactory {

        /**
         * Opens the screen for a single pick with the default title and all other options off.
         */
        fun createIntent(
            context: Context,
            selectedGroup: SelectedGroup
        ): Intent {
            return buildIntent (context, selectedGroup)
        }
        fun buildIntent(
            context: Context,
            selectedGroup: SelectedGroup,
            title: String? = null,
            showAdminLabel: Boolean = false,
            allowMultiSelection: Boolean = false,
            selectedMembers: ArrayList<SelectedMember>? = null,
            addLoginUserContactToList: Boolean = false,
            forTask: Boolean = false,
            totalSelectedMembers: Int = 0
        ): Intent {
            val intent = Intent(
                context,
                SelectExistingGroupMemberActivity::class.java
            )
            // The search field is not focused when the screen opens.
            intent.putExtra("focus_search", false)
            intent.putExtra("param_selected_group", selectedGroup)
            if (AppUtils.isNotBlank(title)) {
                intent.putExtra("param_input_title", title)
            }
            intent.putExtra("param_show_admin_label", showAdminLabel)
            intent.putExtra(
                "param_input_allow_multi_selection",
                allowMultiSelection
            )
            // Left out when null; setupSession then adds no disabled jids.
            selectedMembers?.let { members ->
                intent.putExtra("param_input_selected_members", members)
            }
            intent.putExtra("param_add_login_user_contact_to_list",
                addLoginUserContactToList
            )
            intent.putExtra("param_for_task", forTask)
            // The extra keys written here must match the ones read in setupSession. A renamed key
            // would make that option fall back to its default.
            intent.putExtra("param_total_selected_members", totalSelectedMembers)
            return intent
        }

    }
}
