/*
 * Shows a group's member list, loaded page by page, and lets the viewer act on a member through an
 * options dialog or filter the list from a search field in the toolbar. The group's contact detail
 * is fetched first; showContact then records whether the viewer is admin and starts the first
 * page. Each page request goes through setCanReply, and results come back through showMembers. The
 * isLoading flag and pageIndex are shared by these callbacks and by the search collapse in the
 * companion, which clears the list and restarts from page zero.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.group

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.widgit.PagingRecyclerView
import app.api.model.ContactDetailSubscriber
import app.api.model.ExpandSearchAnimator
import app.api.model.HideAppBarListener
import app.api.model.MemberSearchPresenter
import app.api.model.MemberSearchView
import app.api.model.MoreMembersOptionListener
import app.api.model.SearchCloseListener
import app.api.model.SearchCollapseListener
import app.api.model.SearchErrorConsumer
import app.api.model.SearchTextConsumer
import app.config.UserConfigManager
import app.ui.listener.ItemClickListener
import app.util.Analytics
import app.util.AppUtils
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_more_members.*
import java.util.concurrent.TimeUnit

/**
 * Acts as the view for MemberSearchPresenter, so the presenter reports results and member changes
 * back through the overridden callbacks below.
 */
class MoreMembersActivity : BaseActivity(), MemberSearchView, PagingRecyclerView.OnLoadMoreItemsListener, ItemClickListener {

    private lateinit var context: Context
    lateinit var presenter: MemberSearchPresenter
    lateinit var searchMenuItem: MenuItem
    private lateinit var searchInput: AutoCompleteTextView
    private var isAdmin = false
    /**
     * The next page to request, which starts at zero. showMembers raises it after every reply,
     * including an empty one, and hideLoading sets it back to zero.
     */
    private var pageIndex = 0
    /**
     * Guards setCanReply so only one page request is in flight. showMembers, showLoading and
     * hideLoading clear it.
     */
    private var isLoading = false
    private lateinit var memberAdapter: MemberAdapter
    private var groupJid = ""
    private var groupName = ""

    /**
     * Members accumulated across pages. Entries are matched by equals, which is used both for
     * de-duplication and for locating a member in the change callbacks.
     */
    private val members = ArrayList<ResGroupMember>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_more_members
    }

    /**
     * Reads presenter at its end, so onSessionReady must already have assigned it. Reading a
     * lateinit property before it is set throws.
     */
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        showHomeAsUp()
        context = this
        val boldFont: Typeface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resources.getFont(R.font.open_sans_semibold)
        } else {
            ResourcesCompat.getFont(this, R.font.open_sans_semibold)
        }
        // Both extras are unwrapped with !!, so a missing extra throws. When the intent is null,
        // finish() does not return and setup continues with empty strings.
        if(intent!=null) {
            groupJid = intent.getStringExtra("group_jid")!!
            groupName = intent.getStringExtra("group_name")!!
        }else {
            finish()
        }
        setToolbarTitle(groupName)
        tvSubtitle.visibility = View.VISIBLE
        tvSubtitle.text = getString(R.string.group_members)

        pagingRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        pagingRecyclerView.setHasFixedSize(true)

        memberAdapter = MemberAdapter(members, boldFont, this, false)
        pagingRecyclerView.setOnLoadMoreItemsListener(this)
        pagingRecyclerView.adapter = memberAdapter

        // Starts the chain that leads to showContact, which then triggers the first page load.
        presenter.subscribe(presenter.dataManager.getContactDetail(presenter.view.getJid()),
                ContactDetailSubscriber(presenter, presenter))
    }

    /**
     * Builds the presenter from the app component and registers this activity as its view.
     */
    override fun onSessionReady() {
        val component = appComponent
        appData = component.settings

        val searchPresenter = MemberSearchPresenter(component.context)
        searchPresenter.view = this@MoreMembersActivity
        searchPresenter.preferences = component.settings
        searchPresenter.dataManager = component.settings
        presenter = searchPresenter
    }

    fun getActivityContext(): Context {
        return context
    }

    /**
     * The parameter is ignored. The pending flag prevents a second request while one is still
     * outstanding.
     */
    override fun setCanReply(canPaginate: Boolean) {
        if (!isLoading) {
            isLoading = true
            // The footer and the request are posted to the list, so the adapter changes after the
            // current layout pass rather than during a scroll callback. The empty string requests
            // members without a search filter.
            pagingRecyclerView.post {
                memberAdapter.addLoadingFooter()
                presenter.searchMembers(pageIndex, "")
            }
        }
    }

    /**
     * Changes only the one matching row. A member not found in the list is ignored.
     */
    override fun onMemberAdded(member: ResGroupMember) {
        val index = members.indexOf(member)
        if (index > -1) {
            members[index].isModerator = false
            memberAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Removal uses the index found before removeAt, so the notified position matches the row that
     * disappeared.
     */
    override fun onMemberRemoved(member: ResGroupMember) {
        val index = members.indexOf(member)
        if (index > -1) {
            members.removeAt(index)
            memberAdapter.notifyItemRemoved(index)
        }
    }

    override fun onMemberPromoted(member: ResGroupMember) {
        val index = members.indexOf(member)
        if (index > -1) {
            members[index].isAdmin = true
            memberAdapter.notifyItemChanged(index)
        }
    }

    override fun showError(errorMessage: String) {
        AppUtils.showToast(this, errorMessage)
    }

    /**
     * Ends a page request by clearing the flag and taking the loading footer away.
     */
    override fun showLoading() {
        isLoading = false
        memberAdapter.removeLoadingFooter()
    }

    override fun getJid(): String {
        return groupJid
    }

    override fun onMemberDemoted(member: ResGroupMember) {
        val index = members.indexOf(member)
        if (index > -1) {
            members[index].isModerator = true
            memberAdapter.notifyItemChanged(index)
        }
    }

    /**
     * The paging list calls this near its end, and it asks for the page numbered pageIndex.
     */
    override fun onLoadMore() {
        setCanReply(true)
    }

    override fun getGroupJid(): String {
        return groupName
    }

    /**
     * Resets the list for a fresh load from page zero. It clears isLoading so the following
     * setCanReply call is not blocked.
     */
    override fun hideLoading() {
        members.clear()
        pageIndex = 0
        isLoading = false
        memberAdapter.notifyDataSetChanged()
        memberAdapter.addLoadingFooter()
    }

    /**
     * The position is checked against members, so a tap on the loading footer or a stale position
     * does nothing.
     */
    override fun onItemClicked(view: View, position: Int) {
        if (position >= 0 && position < members.size) {
            if (position >= 0 && position < members.size) {
                val member = members[position]
                // The member's id joined with "@" and the configured domain is compared with the
                // logged-in username. Tapping your own entry therefore opens no dialog.
                if (member.userId + "@" + UserConfigManager.domain != UserConfigManager.username) {
                    val isAdmin = this.isAdmin
                    val builder = AlertDialog.Builder(context)
                    val name = member.name
                    // For an admin viewer tapping a plain member, the options are message, remove,
                    // view, make admin and make moderator, five in total. A non-admin viewer gets
                    // only message and view.
                    val options = ArrayList<String>()
                    options.add(context.getString(R.string.option_message, name))
                    if (isAdmin) {
                        options.add(context.getString(R.string.option_remove, name))
                    }
                    options.add(context.getString(R.string.options_view, name))
                    if (isAdmin && !member.isAdmin) {
                        options.add(context.getString(R.string.option_make_admin))
                    }
                    if (isAdmin && !member.isModerator && !member.isAdmin) {
                        options.add(getString(R.string.options_make_moderator))
                    }
                    if (isAdmin && member.isModerator && !member.isAdmin) {
                        options.add(getString(R.string.options_remove_moderator))
                    }

                    // The same options list is passed to the listener, so it can map the tapped
                    // index back to the option text. It does this because the list's length varies
                    // from member to member.
                    builder.setItems(options.toTypedArray(), MoreMembersOptionListener(this@MoreMembersActivity, options, name, member))
                    val options_dialog = builder.create()
                    options_dialog.show()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // presenter may never have been assigned if the session was not ready, and reading it
        // unassigned would throw.
        if (::presenter.isInitialized) {
            presenter.clearDisposables()
        }
        super.onDestroy()
    }

    /**
     * Swaps the toolbar menu for a search view, wires its text to the presenter, and plays a
     * circular reveal.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            val toolbar: Toolbar = findViewById(R.id.toolbar1)

            if (toolbar.menu != null) {
                toolbar.menu.clear()
            }
            toolbar
                    .inflateMenu(R.menu.menu_search_view)

            searchMenuItem = toolbar.menu.findItem(R.id.action_filter_search)
            val searchView = searchMenuItem.actionView as SearchView
            searchInput = searchView.findViewById(R.id.search_src_text)
            // Skip the initial value and only search once typing has paused
            val disposable: Disposable = searchInput.textChanges().skip(1L)
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SearchTextConsumer(this.presenter), SearchErrorConsumer.INSTANCE)
            // The subscription is kept as loadDisposable so a search collapse can dispose it on
            // its own. It is also added to disposables so onDestroy clears it.
            presenter.loadDisposable = disposable
            presenter.disposables.add(disposable)
            val boldFont: Typeface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                resources.getFont(R.font.my_font)
            } else {
                ResourcesCompat.getFont(context, R.font.my_font)
            }
            if (!(boldFont == null)) {
                val searchEditText = searchInput
                searchEditText.setTypeface(boldFont)
            }

            val searchPlate = searchView.findViewById<LinearLayout>(R.id.search_edit_frame)
            val params = searchPlate.layoutParams as LinearLayout.LayoutParams
            params.leftMargin = 0
            searchView.setMaxWidth(Integer.MAX_VALUE)

            if (actionBar != null) {
                // A colour int of -1 is opaque white.
                val actionBarBackgroundDrawable = ColorDrawable(-1)
                actionBar!!.setBackgroundDrawable(actionBarBackgroundDrawable)
            }

            // This works out to the width minus half a button width, which is the centre of the
            // rightmost action button. For example, a width of 1080 with a 144 px button gives
            // 1080 - (144 - 72) = 1008.
            val x: Int = appBarLayout.getWidth() - (resources
                    .getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * 1 - resources
                    .getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2)
            val y: Int = appBarLayout.height / 2
            // View.VISIBLE is 0, so the reveal runs only while the app bar is hidden. It grows
            // from radius 0 to x.
            if (appBarLayout.visibility != 0) {
                val anim = ViewAnimationUtils.createCircularReveal(appBarLayout, x, y, 0F, x.toFloat())
                if (anim != null) {
                    anim.duration = 300
                    appBarLayout.setVisibility(android.view.View.VISIBLE)
                    showHomeAsUp()

                    anim.addListener(ExpandSearchAnimator(this))

                    anim.start()
                }
            }

            // Both the collapse listener and the close listener lead back into the companion's
            // collapse handling.
            searchMenuItem.setOnActionExpandListener(SearchCollapseListener(this))
            searchView.setOnCloseListener(SearchCloseListener(this))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        Analytics.logEvent(this, "User_Chat_GroupDetailScreenMemberListViewMore")
    }

    /**
     * The footer is removed and the page counter advanced before the empty check, so an empty
     * reply still ends the request.
     */
    override fun showMembers(groupMembers: ArrayList<ResGroupMember>) {
        pageIndex = pageIndex + 1
        isLoading = false
        memberAdapter.removeLoadingFooter()
        // An empty page returns before loadingMore is set, which leaves the list's load-more state
        // untouched.
        if (groupMembers.isEmpty()) {
            return
        }
        val mData = ArrayList<ResGroupMember>()
        for (member in groupMembers) {
            // Skips members already shown, in case pages overlap.
            if (!members.contains(member)) {
                mData.add(member)
            }
        }
        members.addAll(mData)
        memberAdapter.notifyDataSetChanged()
        pagingRecyclerView.loadingMore = true
    }

    /**
     * Ignores a contact without a positive id. Otherwise it updates the title and admin flag, and
     * then requests the first page.
     */
    override fun showContact(userContact: ContactDetail) {
        if (userContact.id != null && userContact.id > 0L) {
            if (!userContact.name.isNullOrBlank()) {
                groupName = userContact.name
                tvTitle?.text = groupName
            }
            groupJid = userContact.jid
            // finish() does not return, so isAdmin is still set and a page is still requested
            // after it.
            if (userContact.isBlocked) {
                finish()
            }
            isAdmin = userContact.isAdmin
            val isModerator = userContact.isModerator

            setCanReply(true)
        }
    }

    companion object {
        /**
         * Closes the search mode. It disposes the text subscription, resets loading state, reloads
         * the unfiltered list from page zero, and shrinks the app bar away.
         */
        fun animateAppBarReveal(activity: MoreMembersActivity) {
            with(activity) {
                presenter.disposeQuietly(presenter.loadDisposable)
                presenter.isLoading = false
                hideLoading()
                setCanReply(true)

                // Centred 1.5 button widths from the right edge. With a width of 1080 and a 144 px
                // button, that is 1080 - (288 - 72) = 864.
                val x: Int = appBarLayout.getWidth() - (resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * 2 - resources
                        .getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2)
                val y: Int = appBarLayout.height / 2
                // Collapse the search bar with a shrinking circular reveal
                if (appBarLayout.visibility == 0) {
                    // The radius shrinks from x to 0 over 200 ms. HideAppBarListener reacts to the
                    // end of the animation.
                    val anim = ViewAnimationUtils.createCircularReveal(appBarLayout, x, y, x.toFloat(), 0F)
                    if (anim != null) {
                        anim.addListener(HideAppBarListener(this))
                        anim.duration = 200
                        anim.start()
                    }
                }
            }
        }
    }
}
