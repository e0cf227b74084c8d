/*
 * Screen that lists group chats in pages and opens the matching activity when an item is tapped.
 * The list always starts with a "new group" entry, and later pages are appended as the user
 * scrolls. Loading runs only while the fragment is both resumed and visible to the user. Each page
 * request goes through loadChatPage, then TapToChatMapper, and GroupSubscriber hands the result to
 * showContacts. showContacts advances pageNo, so the next onLoadMore call requests the following
 * page.
 */
package app.chat.history.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import app.connection.loadChatPage
import app.search.BaseFragment
import app.ui.listener.ItemClickListener
import app.util.Analytics
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.ui.chat.group.create.CreateGroupActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity
import com.norsalor.altmessenger.widgit.PagingRecyclerView
import chat.message.task.ChatParams
import kotlinx.android.synthetic.main.fragment_individual.*
import java.util.concurrent.TimeUnit

class GroupFragment : BaseFragment(), ContactsView, ItemClickListener, PagingRecyclerView.OnLoadMoreItemsListener{

    lateinit var presenter: GroupPresenter
    lateinit var contactAdapter: ContactListAdapter
    /**
     * True only while the fragment is resumed and visible to the user; onFragmentVisible loads
     * nothing unless it is set.
     */
    private var visibleHint = false
    /**
     * Index of the next page to request; it advances only when a non-empty page arrives.
     */
    private var pageNo: Int = 0
    /**
     * Backing list shared with the adapter at construction; onItemClicked uses it to bounds-check
     * and look up tapped items.
     */
    private val contacts = ArrayList<ContactDetail>()
    override fun onPause() {
        // Disposes pending page loads so their results do not reach a paused view.
        presenter.clearDisposables()
        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.d("GroupFragment", "setUserVisibleHint()->" + isVisibleToUser + "->isResumed->" + this.isResumed)
        val wasVisible = visibleHint
        // For example, a hidden-to-visible change while resumed sets this to true, but while not
        // resumed it stays false.
        visibleHint = isVisibleToUser && this.isResumed
        // The first load is attempted only on a change out of the not-visible state;
        // onFragmentVisible then checks the new state.
        if (!wasVisible)
            onFragmentVisible()
    }

    override fun onArgumentsReady(arguments: Bundle?, intent: Intent?) {
	    // Must run first so the presenter exists before any load can start.
	    initViews()
	    Logger.d("GroupFragment", "onViewReady()")
        // The create-group entry is inserted before any data arrives, so it occupies position 0.
        contacts.add(ContactDetail.getNewGroupContact())
        contactAdapter = ContactListAdapter(context!!, contacts, false)
        contactAdapter.setOnItemClickedListener(this)
	    recyclerView.layoutManager = recyclerView.context.let { LinearLayoutManager(it) }
	    recyclerView.adapter = contactAdapter
        recyclerView.setOnLoadMoreItemsListener(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_individual

    override fun initViews() {
        val component = component
	    val presenter = GroupPresenter(component.context)
	    presenter.view = this
        presenter.preferences = component.settings
	    presenter.dataManager = component.settings
	    this.presenter = presenter
    }

    /**
     * Shows a loading row, requests the page at pageNo and delivers the mapped result to
     * showContacts on this view.
     */
    private fun loadContacts() {
        contactAdapter.addLoadingItem()
        var single = presenter.dataManager.loadChatPage(false, true, null, null, true, pageNo, isBroadcastFlow = false)
        // The first page is loaded with a short delay
        if (pageNo == 0)
            single = single.delay(1L, TimeUnit.SECONDS)
        val subscriber = GroupSubscriber(presenter, presenter)
	    presenter.subscribeAsync(single.map(TapToChatMapper(presenter)), subscriber)
    }

    fun onFragmentVisible() {
        if (visibleHint) {
            Logger.d("GroupFragment", "onFragmentVisible()->fragment visible")
            Analytics.logEvent(activity, "Favourites_Tab")
            // Loading happens only before the first non-empty page, so later visibility changes do
            // not load the list again; an empty first page leaves pageNo at 0, so the next
            // visibility retries.
            if (pageNo == 0) {
                Logger.d("GroupFragment", "onFragmentVisible()->fragment visible-> pageNo==0")
                loadContacts()
            }
        }
    }

    override fun showContacts(contacts: ArrayList<ContactDetail>) {
        // The loading row is removed even when the page is empty, so a failed-to-grow list does
        // not keep a spinner.
        contactAdapter.removeLoadingItem()
        if (contacts.size == 0)
            // An empty page ends paging: pageNo and loadingMore stay unchanged.
            return
        pageNo++
        contactAdapter.addContacts(contacts)
        // Re-enables load-more so scrolling to the end can trigger onLoadMore for the next page.
        recyclerView.loadingMore = true
    }

    override fun onLoadMore() {
        Logger.d("GroupFragment", "onLoadMoreItems()")
        loadContacts()
    }

    override fun onItemClicked(view: View?, position: Int) {
	    // Guards against a null view and against positions outside the current list, such as a
	    // stale index.
	    if (view == null || position < 0 || position >= contacts.size) {
		    return
	    }
        val contactDetail = contacts[position]
	    // The create-group row opens group creation; a tap on the avatar with an image opens the
	    // full picture with a shared-element transition; any other tap opens the group chat.
	    if (contactDetail.viewType == ContactDetail.ViewType.CREATE_GROUP) {
            startActivity(Intent(context!!, CreateGroupActivity::class.java),null)
            if (activity != null)
                activity!!.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
	    } else if (view.id == R.id.ivCircularImage &&
			    !contactDetail.imageOriginalUrl.isNullOrBlank()) {
		    val intent = ProfilePicActivity.newIntent(context, contactDetail.name,
				    contactDetail.imageOriginalUrl)
		    if (activity != null) {
			    val pair = Pair.create<View, String>(view, "icon")
			    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, pair)
			    startActivity(intent, options.toBundle())
		    } else {
			    startActivity(intent, null)
		    }
	    } else {
		    startActivity(ChatActivity.ChatLauncher.createIntent(context,ChatParams(ChatType.GROUP,contactDetail.groupType,contactDetail.jid, contactDetail.name, contactDetail.colorCode, contactDetail.imageOriginalUrl)), null)
	    }
    }

    override fun onResume() {
        super.onResume()
        Logger.d("GroupFragment", "onResume()")
        // Marks the fragment visible on every resume, whatever the last user-visible hint was.
        visibleHint = true
        onFragmentVisible()
    }

}
