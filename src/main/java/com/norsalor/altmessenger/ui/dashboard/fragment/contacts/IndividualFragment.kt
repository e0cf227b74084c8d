/*
 * Shows the user's one-to-one contacts as a paging list that is filled page by page through a
 * ContactsPresenter. Becoming visible (onResume, or a visible hint while resumed) requests the
 * first page. Reaching the end of the list calls onLoadMore for the following pages. Each result
 * is passed to showContacts, which removes the loading row, advances pageNo and appends the page.
 * The loading flag and pageNo together stop the first page from being requested twice. Tapping a
 * contact's avatar opens the full-size picture, and tapping anywhere else on the row opens a
 * one-to-one chat.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.contacts

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.history.adapter.ContactListAdapter
import app.chat.history.adapter.ContactsListView
import app.chat.history.adapter.ContactsPresenter
import app.chat.history.adapter.ContactsSubscriber
import chat.message.task.ChatParams
import app.config.UserConfigManager
import app.connection.loadChatPage
import app.search.BaseFragment
import app.ui.listener.ItemClickListener
import app.util.Analytics
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity
import com.norsalor.altmessenger.widgit.PagingRecyclerView

class IndividualFragment : BaseFragment(), ContactsListView, PagingRecyclerView.OnLoadMoreItemsListener,
    ItemClickListener {

    /**
     * Built in onArgumentsReady. fetchContacts and showContacts use it, so they must not run
     * before that point.
     */
    private lateinit var contactAdapter: ContactListAdapter
    private lateinit var presenter: ContactsPresenter
    private var fragmentVisible: Boolean = false
    /**
     * Counts the non-empty pages received so far and is sent as the page index. After two
     * non-empty pages, the next request asks for page 2.
     */
    private var pageNo = 0
    /**
     * Set by fetchContacts and cleared by showContacts or onPause.
     */
    private var loading = false
    /**
     * The same list is handed to the adapter, and clicks look contacts up in it by position.
     */
    private val contacts = arrayListOf<ContactDetail>()
    override fun getLayoutId() = R.layout.fragment_individual

    override fun onPause() {
        // Pending loads are dropped on pause; onResume triggers a fetch again while pageNo is
        // still 0.
        presenter.clearDisposables()
        loading = false

        super.onPause()
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        Logger.d(TAG, "setUserVisibleHint()->$visible->isResumed->$isResumed")
        // The hint may arrive before the fragment is resumed; it then stays not visible until
        // onResume marks it visible.
        fragmentVisible = isResumed && visible
        onFragmentVisible()
    }

    override fun onArgumentsReady(arguments: Bundle?, savedInstanceState: Intent?) {
        initViews()
        Logger.d(TAG, "onViewReady()")

        // context!! throws if the fragment is not attached when the arguments arrive.
        contactAdapter = ContactListAdapter(
            context!!,
            contacts
        )
        contactAdapter.setOnItemClickedListener(this)
        val recyclerView = requireView().findViewById<PagingRecyclerView>(R.id.recyclerView)!!
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = contactAdapter
        // Looks up the same recycler again to register this fragment as the load-more callback.
        requireView().findViewById<PagingRecyclerView>(R.id.recyclerView)
            .setOnLoadMoreItemsListener(this)
    }

    override fun initViews() {
        val component = getComponent()
        // Sets the presenter's view to this fragment, so results reach showContacts. Both
        // preferences and dataManager are taken from component.settings.
        presenter = ContactsPresenter(component.context).apply {
            view = this@IndividualFragment
            preferences = component.settings
            dataManager = component.settings
        }
    }

    private fun fetchContacts() {
        contactAdapter.addLoadingItem()
        loading = true
        // Requests page pageNo for the current user's jid. The presenter is passed to the
        // subscriber twice.
        presenter.subscribeAsync(
            presenter.dataManager.loadChatPage(true, false, UserConfigManager.jid, null, true, pageNo),
            ContactsSubscriber(presenter, presenter)
        )
    }

    private fun onFragmentVisible() {
        if (fragmentVisible) {
            Logger.d(TAG, "onFragmentVisible()->fragment visible")
            Analytics.logEvent(activity,"Contacts_Individual")
            // Only the first page is fetched on becoming visible; later pages come from
            // onLoadMore. Until a non-empty page arrives, each visible event with no request
            // pending requests page 0 again.
            if (pageNo == 0 && !loading) {
                Logger.d(TAG, "onFragmentVisible()->fragment visible-> pageNo==0")
                fetchContacts()
            }
        }
    }

    override fun showContacts(list: ArrayList<ContactDetail>) {
        contactAdapter.removeLoadingItem()
        loading = false
        // On an empty page, only the loading row is removed. pageNo does not advance, and
        // loadingMore is left untouched.
        if (list.size == 0) {
            return
        }
        pageNo++
        contactAdapter.addContacts(list)
        // Set only after a non-empty page has been appended.
        requireView().findViewById<PagingRecyclerView>(R.id.recyclerView).loadingMore =
            true
    }

    override fun onLoadMore() {
        Logger.d(TAG, "onLoadMoreItems()")
        fetchContacts()
    }

    override fun onItemClicked(view: View?, pos: Int) {

        if(view!=null) {
            // A position outside the list yields null, and the click is then ignored.
            val contact = contacts.getOrNull(pos)
            if (contact != null) {
                // The picture opens only for an avatar tap with a non-blank original URL. An
                // avatar tap with a blank URL falls through and opens the chat instead.
                if (view.id == R.id.ivCircularImage) {
                    val originalPicUrl = contact.imageOriginalUrl
                    if (!originalPicUrl.isNullOrBlank()) {
                        //start profile activity
                        val intent = ProfilePicActivity.newIntent(
                            context,
                            contact.name,
                            contact.imageOriginalUrl
                        )
                        if (activity != null) {
                            // Pairs the tapped avatar with the transition name "icon" for the
                            // scene transition.
                            val pairs = Pair.create<View, String>(view, "icon")
                            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                activity!!,
                                pairs
                            )
                            startActivity(intent, options.toBundle())
                        } else {
                            // Without an activity there is no shared-element animation, and the
                            // picture opens plainly.
                            startActivity(intent, null)
                        }

                        // The return keeps the chat from also being opened after the picture.
                        return
                    }
                }
                startActivity(
                    ChatActivity.ChatLauncher.createIntent(
                        context,
                        ChatParams(
                            ChatType.ONE_TO_ONE,
                            GroupType.NONE,
                            contact.jid,
                            contact.name,
                            contact.colorCode,
                            contact.imageOriginalUrl

                        )
                    ), null
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d(TAG, "onResume()")
        // Unlike setUserVisibleHint, onResume marks the fragment visible without checking any
        // hint.
        fragmentVisible = true
        onFragmentVisible()
    }

    companion object {
        /**
         * Holds the simple class name, created on first use, as the log tag.
         */
        val TAG: String by lazy { IndividualFragment::class.java.simpleName }
    }
}
