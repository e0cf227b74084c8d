/*
 * Lets the user pick task assignees from four stacked lists (the signed-in user, recent chats,
 * individual contacts and groups) and hands them back to the caller as SelectedMember entries
 * under "selected_members". Each section callback rebuilds its adapter and then requests the next
 * section's data, so the sections are requested in that order. Every section reads and writes the
 * shared selectedMembers list. Contact rows toggle entries directly, group rows open a member
 * picker, and "view more" rows open full pickers whose results are merged back through
 * onActivityResult. In single-selection mode the first pick finishes the screen; in
 * multi-selection mode the menu's add action does.
 */
package com.norsalor.altmessenger.ui.chat.group.task2.selectassignee

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.UserConfigManager
import app.ui.listener.ItemClickListener
import app.chat.history.adapter.ContactListAdapter
import app.chat.contacts.ChatHistoryMapper
import app.chat.contacts.ContactClickObserver
import app.chat.contacts.ContactListObserver
import app.chat.contacts.ContactListPresenter
import app.chat.contacts.ContactListView
import app.chat.contacts.DeselectContactMapper
import app.chat.contacts.SelectedMembersAdapter
import app.selection.model.SelectedGroup
import app.selection.model.SelectedMember
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.select.selectgroup.SelectGroupActivity
import com.norsalor.altmessenger.ui.select.selectgroupmember.SelectExistingGroupMemberActivity
import com.norsalor.altmessenger.ui.select.selectindividual.SelectIndividualActivity
import kotlinx.android.synthetic.main.activity_select_assignee.*

class SelectAssigneeActivity : BaseActivity(), ContactListView {

    private lateinit var mContext: Context
    // The signed-in user's row, kept so the strip's remove handler can rebuild that section with
    // fresh flags.
    private var currentContact: ContactDetail? = null
    // Title shown in the toolbar and forwarded to the individual and group-member pickers. It
    // falls back to the default assignee title when the extra is absent.
    private lateinit var inputTitle: String
    // When true, the group section is never requested, because showContactsPage then skips
    // loadGroupContacts.
    private var showOnlyIndividuals: Boolean = false
    private var allowMultiSelection: Boolean = false
    // Group whose member picker was opened last. onGroupMembersSelected reads it with !!, so
    // onGroupSelected must have set it before that result arrives.
    private var selectedGroup: SelectedGroup? = null

    private lateinit var presenter: ContactListPresenter

    // Each adapter is recreated every time its section's show method runs. The matching list below
    // is the one its click handler indexes into.
    private var loginUserAdapter: ContactListAdapter? = null
    private var recentAdapter: ContactListAdapter? = null
    private var individualAdapter: ContactListAdapter? = null
    private var groupAdapter: ContactListAdapter? = null

    private var loginUserContactList: ArrayList<ContactDetail> = arrayListOf()
    private var recentContactList: ArrayList<ContactDetail> = arrayListOf()
    private var individualContactList: ArrayList<ContactDetail> = arrayListOf()
    private var groupContactList: ArrayList<ContactDetail> = arrayListOf()

    // The running selection and the value returned to the caller. Entries with a selectedGroup
    // came from a group and entries without one are direct picks. Index 0 is kept out of the
    // strip.
    private var selectedMembers = arrayListOf<SelectedMember>()
    // Captured only in setupSession, from the incoming list in multi-selection mode. Per-group
    // counts leave this member out when it belongs to that group.
    private var firstSelectedMember: SelectedMember? = null
    // Loaded in setupSession and passed with !! to the strip adapter, so refreshSelectedMembers
    // must not run before it is set.
    private var typeface: Typeface? = null
    private var addMenuItem: MenuItem? = null

    // Reads the launch extras, seeds the selection and starts the first contact request. It
    // finishes the activity at once when no intent was passed.
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)

        this.mContext = this

        if (intent == null) {
            finish()
            return
        }

        // Resources.getFont exists from API 26. Older versions load the same font resource through
        // ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeface = resources.getFont(R.font.open_sans_semibold)
        } else {
            typeface = ResourcesCompat.getFont(this, R.font.open_sans_semibold)
        }

        inputTitle = intent.getStringExtra("param_title")
                ?: getString(R.string.task_select_assignee)
        setToolbarTitle(inputTitle)
        showHomeAsUp()

        showOnlyIndividuals = intent.getBooleanExtra(PARAM_SHOW_ONLY_INDIVIDUALS, false)

        allowMultiSelection = intent.getBooleanExtra("param_input_allow_multi_selection", false)
        // Members chosen earlier arrive in their original order, so the caller's first member
        // stays at index 0.
        val selectedMemberList = intent.getParcelableArrayListExtra<SelectedMember>("param_input_selected_members")
        selectedMemberList?.let { members ->
            selectedMembers.addAll(members)
        }
        // The strip is only used in multi-selection mode. The first incoming member is remembered
        // so group counts can exclude it.
        if (allowMultiSelection) {
            refreshSelectedMembers()
            if (selectedMembers.isNotEmpty()) {
                firstSelectedMember = selectedMembers[0]
            }
        }

        // presenter is lateinit and assigned in onSessionReady, so that must have run before this
        // line. UserConfigManager.jid is force-unwrapped and must be set.
        presenter.subscribeAsync(
                presenter.dataManager.getContactDetail(UserConfigManager.jid!!)
                        .map(DeselectContactMapper),
                ContactClickObserver(presenter, presenter)
        )
    }

    // Builds the presenter, attaches this activity as its view and gives it preferences and a data
    // source taken from the app component.
    override fun onSessionReady() {
        val component = appComponent
        appData = component.settings
        presenter = ContactListPresenter(component.context)
        presenter.view = this
        presenter.preferences = component.settings
        presenter.dataManager = component.settings
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_select_assignee
    }

    // Rebuilds the horizontal strip from index 1 onward. For example, with members [A, B, C] the
    // strip shows B and C; with only [A] or none it is hidden. A new list is built on each call,
    // so the adapter's data changes only when this runs again.
    private fun refreshSelectedMembers() {
        if (allowMultiSelection && selectedMembers.size > 1) {
            val selectedContacts = arrayListOf<SelectedMember>()

            // The first selected member is left out of the strip
            for ((index, selectedMember) in selectedMembers.withIndex()) {
                if (index > 0) {
                    selectedContacts.add(selectedMember.copy())
                }
            }

            rvSelectedMembers.visibility = View.VISIBLE
            val adapter = SelectedMembersAdapter(selectedContacts, typeface!!, object : SelectedMembersAdapter.OnMemberClickListener {
                override fun onMemberClicked(selectedMember: SelectedMember) {
                    // Finds the tapped entry in the full list with indexOfMember. A result of -1
                    // means it is already gone and nothing changes.
                    val pos = SelectedMember.indexOfMember(selectedMembers, selectedMember)

                    if (pos != -1) {
                        selectedMembers.removeAt(pos)

                        // After removal every populated section is re-rendered so that isDisable
                        // flags and group counts are recomputed from the shorter list. Re-running
                        // showContact issues the recent-chats request again, and showContacts and
                        // showContactsPage request their next sections again.
                        currentContact?.let { contact ->
                            showContact(contact)
                        }

                        if (recentContactList.isNotEmpty()) {
                            showContacts(recentContactList)
                        }

                        if (individualContactList.isNotEmpty()) {
                            showContactsPage(individualContactList, false)
                        }

                        if (groupContactList.isNotEmpty()) {
                            showGroupContactsPage(groupContactList, false)
                        }

                        // Rebuilds the strip itself, which is hidden once only one member remains.
                        refreshSelectedMembers()
                    }
                }
            })
            rvSelectedMembers.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            rvSelectedMembers.adapter = adapter
        } else {
            rvSelectedMembers.visibility = View.GONE
        }
    }

    // Shows the signed-in user as a single-row list, then requests the recent chats. The row gets
    // isDisable when the same jid is already picked directly rather than through a group.
    override fun showContact(contactDetail: ContactDetail) {
        contactDetail.isDisable = selectedMembers.any { it.selectedGroup == null && it.jid == contactDetail.jid }

        this.currentContact = contactDetail

        loginUserContactList.clear()
        loginUserContactList.add(contactDetail)
        loginUserAdapter = ContactListAdapter(mContext, loginUserContactList, allowMultiSelection)
        loginUserAdapter?.setOnItemClickedListener(ItemClickListener { _, position ->
            if (position >= 0 && position < loginUserContactList.size) {
                // The limit is checked only when selecting. isLimitReached returns false for a row
                // that is already selected, so deselection always goes through.
                if (isLimitReached(contactDetail)) {
                    showMaxSelectionMessage()
                    return@ItemClickListener
                }

                // The row flag is flipped before toggleSelection, which in single-selection mode
                // returns the result and finishes.
                contactDetail.isSelected = !contactDetail.isSelected
                loginUserAdapter?.notifyItemRangeChanged(position, 1, null)

                val currentContact = loginUserContactList[position]
                toggleSelection(currentContact)
            }
        })
        rvYou.layoutManager = LinearLayoutManager(rvYou.context)
        rvYou.adapter = loginUserAdapter

        presenter.subscribeAsync(presenter.dataManager.getForwardContactsPage(3,
                showOnlyIndividuals, false).map(ChatHistoryMapper),
                ContactListObserver(presenter, presenter))
    }

    // Renders recent chats. Group rows get the number of selected members that came from that
    // group, and one-to-one rows get isDisable for direct picks. An empty list hides the header
    // and moves straight on to the contact request.
    override fun showContacts(contactList: ArrayList<ContactDetail>) {
        if (contactList.isEmpty()) {
            tvRecentChats.visibility = View.GONE
            presenter.loadContacts()
            return
        }

        for (contact in contactList) {
            if (contact.chatType == ChatType.GROUP) {
                // Example: selectedMembers holds X and Y from group G plus Z picked directly, and
                // firstSelectedMember is X from G. G's row then gets a count of 1 (only Y),
                // because X is filtered out and Z has no group.
                val totalSum = selectedMembers.filter { (it.selectedGroup?.jid == contact.jid) }.filter {
                    if (firstSelectedMember!=null && firstSelectedMember?.selectedGroup!=null && firstSelectedMember?.selectedGroup?.jid==it.selectedGroup?.jid && firstSelectedMember!!.jid==it.jid){
                        return@filter false
                    }
                    return@filter true
                }.size
                contact.selectedMembersCount = totalSum
            } else {
                contact.isDisable = selectedMembers.any { it.selectedGroup == null && it.jid == contact.jid }
            }
        }

        this.recentContactList = contactList

        tvRecentChats.visibility = View.VISIBLE
        recentAdapter = ContactListAdapter(mContext, recentContactList, allowMultiSelection)
        // One-to-one rows toggle like the user row. Any other chat type opens the member picker
        // for that group.
        recentAdapter?.setOnItemClickedListener(ItemClickListener { _, position ->
            if (position >= 0 && position < recentContactList.size) {
                val contact = recentContactList[position]
                if (contact.chatType == ChatType.ONE_TO_ONE) {
                    if (isLimitReached(contact)) {
                        showMaxSelectionMessage()
                        return@ItemClickListener
                    }

                    contact.isSelected = !contact.isSelected
                    recentAdapter?.notifyItemRangeChanged(position, 1, null)
                    toggleSelection(contact)
                } else {
                    onGroupSelected(SelectedGroup(contact.groupType, contact.jid, contact.name, contact.colorCode, contact.imageOriginalUrl))
                }
            }
        })
        rvRecentChats.layoutManager = LinearLayoutManager(rvRecentChats.context)
        rvRecentChats.adapter = recentAdapter

        presenter.loadContacts()
    }

    // Renders the individual contacts and, when hasMore is true, a link to the full picker. The
    // link is hidden first so that a re-render without more pages leaves it off.
    override fun showContactsPage(contactList: ArrayList<ContactDetail>, hasMore: Boolean) {
        tvViewMoreContacts.visibility = View.GONE

        if (contactList.isEmpty()) {
            tvContacts.visibility = View.GONE
            if (!showOnlyIndividuals) {
                presenter.loadGroupContacts()
            }
            return
        }

        tvContacts.visibility = View.VISIBLE

        for (contact in contactList) {
            // Only direct picks disable a contact row; picking the same person through a group
            // does not.
            contact.isDisable = selectedMembers.any { it.selectedGroup == null && it.jid == contact.jid }
        }

        this.individualContactList = contactList
        individualAdapter = ContactListAdapter(mContext, contactList, allowMultiSelection)
        individualAdapter?.setOnItemClickedListener(ItemClickListener { _, position ->
            if (position >= 0 && position < individualContactList.size) {
                val contact = individualContactList[position]

                if (isLimitReached(contact)) {
                    showMaxSelectionMessage()
                    return@ItemClickListener
                }

                contact.isSelected = !contact.isSelected
                individualAdapter?.notifyItemRangeChanged(position, 1, null)
                toggleSelection(contact)
            }
        })
        rvContacts.layoutManager = LinearLayoutManager(rvContacts.context)
        rvContacts.adapter = individualAdapter

        if (hasMore) {
            tvViewMoreContacts.visibility = View.VISIBLE
            tvViewMoreContacts.setOnClickListener {
                // Only direct picks are sent to the individual picker. The size of the whole
                // selection goes separately as the total.
                val currentSelectedMembers = selectedMembers.filterTo(arrayListOf()) { it.selectedGroup == null }
                val intent = Intent(mContext, SelectIndividualActivity::class.java)
                intent.putExtra("focus_search", false)
                if (AppUtils.isNotBlank(inputTitle)) {
                    intent.putExtra("param_input_title", inputTitle)
                }
                intent.putExtra("param_input_allow_multi_selection", allowMultiSelection)
                intent.putExtra("param_input_selected_members", currentSelectedMembers)
                intent.putExtra("param_add_login_user_contact_to_list", true)
                intent.putExtra("param_for_task", true)
                intent.putExtra("param_total_selected_members", selectedMembers.size)
                // The result comes back through onActivityResult to onIndividualSelected.
                startActivityForResult(intent, REQUEST_CODE_SELECT_INDIVIDUAL)
            }
        }

        //Loading Group Contacts
        if (!showOnlyIndividuals) {
            presenter.loadGroupContacts()
        }
    }

    // Renders groups with per-group selected counts, computed the same way as for group rows in
    // showContacts. An empty list hides the header and returns without further requests.
    override fun showGroupContactsPage(contactList: ArrayList<ContactDetail>, hasMore: Boolean) {
        tvViewMoreGroups.visibility = View.GONE

        if (contactList.isEmpty()) {
            tvGroups.visibility = View.GONE
            return
        }

        tvGroups.visibility = View.VISIBLE

        for (contact in contactList) {
            val totalSum = selectedMembers.filter { (it.selectedGroup?.jid == contact.jid) }.filter {
                if (firstSelectedMember!=null && firstSelectedMember?.selectedGroup!=null && firstSelectedMember?.selectedGroup?.jid==it.selectedGroup?.jid && firstSelectedMember!!.jid==it.jid){
                    return@filter false
                }
                return@filter true
            }.size
            contact.selectedMembersCount = totalSum
        }

        this.groupContactList = contactList
        groupAdapter = ContactListAdapter(mContext, contactList, allowMultiSelection)
        // Tapping a group never toggles it. It opens that group's member picker instead.
        groupAdapter?.setOnItemClickedListener(ItemClickListener { _, position ->
            if (position >= 0 && position < groupContactList.size) {
                val contact = groupContactList[position]
                onGroupSelected(SelectedGroup(contact.groupType, contact.jid, contact.name, contact.colorCode, contact.imageOriginalUrl))
            }
        })
        rvGroups.layoutManager = LinearLayoutManager(rvGroups.context)
        rvGroups.adapter = groupAdapter

        if (hasMore) {
            tvViewMoreGroups.visibility = View.VISIBLE
            tvViewMoreGroups.setOnClickListener {

                val currentSelectedGroups = selectedMembers.filter { it.selectedGroup != null }
                val title = getString(R.string.task_select_assignee)
                val intent = Intent(mContext, SelectGroupActivity::class.java)
                intent.putExtra("focus_search", false)
                if (AppUtils.isNotBlank(title)) {
                    intent.putExtra("param_input_title", title)
                }
                // The group picker is launched in multi-selection mode whatever
                // allowMultiSelection is. Its result is read as a single "selected_group" extra
                // that opens that group's member picker.
                intent.putExtra("param_input_allow_multi_selection", true)
                intent.putExtra("param_input_selected_members", selectedMembers)
                startActivityForResult(intent, REQUEST_CODE_SELECT_GROUP)
            }
        }
    }

    // Remembers the group and opens its member picker. The picker gets only the members already
    // chosen from this group, plus the size of the whole selection across all sources.
    private fun onGroupSelected(selectedGroup: SelectedGroup) {
        Logger.d("SelectAssigneeActivity", "onGroupSelected()")
        this.selectedGroup = selectedGroup
        val currentSelectedMembers = selectedMembers.filter { it.selectedGroup?.jid == selectedGroup.jid }
        startActivityForResult(
                SelectExistingGroupMemberActivity.buildIntent(
                        mContext,
                        selectedGroup,
                        inputTitle,
                        allowMultiSelection = allowMultiSelection,
                        selectedMembers = ArrayList(currentSelectedMembers),
                        forTask = true,
                        addLoginUserContactToList = true,
                        totalSelectedMembers = selectedMembers.size
                ),
                REQUEST_CODE_SELECT_GROUP_MEMBER
        )
    }

    // In multi-selection mode the add action is the only path that finishes the screen, so it is
    // shown only then.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        addMenuItem = menu.findItem(R.id.action_add)
        addMenuItem?.isVisible = allowMultiSelection

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add -> {
                // Finishes with the current list, whatever its size.
                returnSelectedMembers()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Disposes the presenter's subscriptions before the activity is torn down.
    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    // Puts the whole list, direct and group picks together, under "selected_members" with
    // RESULT_OK and closes the screen.
    private fun returnSelectedMembers() {
        val resultIntent = Intent()
        resultIntent.putExtra("selected_members", selectedMembers)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    // Example with retryCount 5: with six members selected, 6 - 1 = 5 reaches the limit and
    // another pick is refused. With five selected, 4 < 5, so one more is allowed.
    private fun isLimitReached(contact: ContactDetail): Boolean {
        if (contact.isSelected) return false
        val totalSelected = selectedMembers.size - 1
        return totalSelected >= UserConfigManager.retryCount
    }

    private fun showMaxSelectionMessage() {
        AppUtils.showToast(
                mContext,
                getString(R.string.you_cannot_copy_task_to_more_than_n_users, UserConfigManager.retryCount)
        )
    }

    // In single-selection mode the tapped contact replaces the whole selection and the screen
    // returns at once. Otherwise the member is removed when indexOfMember finds it and added when
    // it does not, then the strip is rebuilt.
    private fun toggleSelection(contact: ContactDetail) {
        val selectedMember = SelectedMember.fromContact(contact)

        if (!allowMultiSelection) {
            selectedMembers.clear()
            selectedMembers.add(selectedMember)
            returnSelectedMembers()
            return
        }

        val index = SelectedMember.indexOfMember(selectedMembers, selectedMember)
        if (index > -1) {
            selectedMembers.removeAt(index)
        } else {
            selectedMembers.add(selectedMember)
        }

        refreshSelectedMembers()
    }

    // Each request code maps to one picker. A result is ignored unless it is RESULT_OK with data,
    // and also when the expected extra is missing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_SELECT_INDIVIDUAL -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getParcelableArrayListExtra<SelectedMember>("selected_members")?.let { selectedMembers ->
                        onIndividualSelected(selectedMembers)
                    }
                }
            }

            REQUEST_CODE_SELECT_GROUP -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getParcelableExtra<SelectedGroup>("selected_group")?.let { selectedGroup ->
                        onGroupSelected(selectedGroup)
                    }
                }
            }

            REQUEST_CODE_SELECT_GROUP_MEMBER -> {
                Logger.d("SelectAssigneeActivity", "REQUEST_CODE_SELECT_GROUP_MEMBER")
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getParcelableArrayListExtra<SelectedMember>("selected_members")?.let { selectedMembers ->
                        onGroupMembersSelected(selectedMembers)
                    }
                }
            }
        }
    }

    // Merges the member picker's result. In single-selection mode only the first returned member
    // is kept and the screen finishes. Otherwise only members that indexOfMember does not find are
    // appended, so repeats from a second visit to the same group are skipped.
    private fun onGroupMembersSelected(selectedMembers: List<SelectedMember>) {
        Logger.d("SelectAssigneeActivity", "onGroupMembersSelected()")
        if (selectedMembers.isEmpty()) return

        if (!allowMultiSelection) {
            this.selectedMembers.clear()
            this.selectedMembers.add(selectedMembers[0])
            returnSelectedMembers()
            return
        }

        val filteredList = arrayListOf<SelectedMember>()
        for (selectedMember in selectedMembers) {
            val pos = SelectedMember.indexOfMember(this.selectedMembers, selectedMember)
            if (pos == -1) {
                filteredList.add(selectedMember)
            }
        }

        if (filteredList.isNotEmpty()) {
            this.selectedMembers.addAll(filteredList)
            refreshSelectedMembers()

            // The count excludes firstSelectedMember the same way the list renderers do. It is
            // then written into whichever of the recent and group rows show this group.
            val currentGroupJid = selectedGroup!!.jid
            val totalSum = this.selectedMembers.filter { (it.selectedGroup?.jid == currentGroupJid) }.filter {
                if (firstSelectedMember!=null && firstSelectedMember?.selectedGroup!=null && firstSelectedMember?.selectedGroup?.jid==it.selectedGroup?.jid && firstSelectedMember!!.jid==it.jid){
                    return@filter false
                }
                return@filter true
            }.size

            // When the count is zero, no row is updated.
            if (totalSum > 0) {
                val recentContactIndex = recentContactList.indexOfFirst { it.jid == currentGroupJid }
                if (recentContactIndex >= 0) {
                    recentContactList[recentContactIndex].selectedMembersCount = totalSum
                    recentAdapter?.notifyItemChanged(recentContactIndex)
                }

                val groupIndex = groupContactList.indexOfFirst { it.jid == currentGroupJid }
                if (groupIndex >= 0) {
                    groupContactList[groupIndex].selectedMembersCount = totalSum
                    groupAdapter?.notifyItemChanged(groupIndex)
                }
            }
        }
    }

    // Runs the same merge as for group members, then marks every newly added jid as selected in
    // the user, recent and individual lists. Rows of members that were already present are left as
    // they are.
    private fun onIndividualSelected(selectedMembers: ArrayList<SelectedMember>) {
        Logger.d("SelectAssigneeActivity", "onIndividualSelected()")
        if (selectedMembers.isEmpty()) return

        if (!allowMultiSelection) {
            this.selectedMembers.clear()
            this.selectedMembers.add(selectedMembers[0])
            returnSelectedMembers()
            return
        }

        val filteredList = arrayListOf<SelectedMember>()
        for (selectedMember in selectedMembers) {
            val pos = SelectedMember.indexOfMember(this.selectedMembers, selectedMember)
            if (pos == -1) {
                filteredList.add(selectedMember)
            }
        }

        if (filteredList.isNotEmpty()) {
            this.selectedMembers.addAll(filteredList)

            refreshSelectedMembers()

            for (selectedMember in filteredList) {
                val itemJid = selectedMember.jid

                val loginUserIndex = loginUserContactList.indexOfFirst { it.jid == itemJid }
                if (loginUserIndex >= 0) {
                    loginUserContactList[loginUserIndex].isSelected = true
                    loginUserAdapter?.notifyItemChanged(loginUserIndex)
                }

                val recentIndex = recentContactList.indexOfFirst { it.jid == itemJid }
                if (recentIndex >= 0) {
                    recentContactList[recentIndex].isSelected = true
                    recentAdapter?.notifyItemChanged(recentIndex)
                }

                val individualIndex = individualContactList.indexOfFirst { it.jid == itemJid }
                if (individualIndex >= 0) {
                    individualContactList[individualIndex].isSelected = true
                    individualAdapter?.notifyItemChanged(individualIndex)
                }
            }
        }
    }

    companion object {
        /**
         * These codes tell onActivityResult which picker replied.
         */
        private const val REQUEST_CODE_SELECT_INDIVIDUAL = 2000
        private const val REQUEST_CODE_SELECT_GROUP = 2001
        private const val REQUEST_CODE_SELECT_GROUP_MEMBER = 2002
        /**
         * Extra read in setupSession to limit the screen to individuals.
         */
        private const val PARAM_SHOW_ONLY_INDIVIDUALS = "param_show_only_individuals"
    }
}
