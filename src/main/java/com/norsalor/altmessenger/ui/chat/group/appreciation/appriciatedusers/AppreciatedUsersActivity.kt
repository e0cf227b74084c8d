/*
 * Shows the users of one group who have received appreciations, with a search filter, and opens
 * one user's appreciations on tap. onSessionReady must build the presenter before setupSession
 * uses it, because reading a lateinit field before assignment throws. The fetched list comes back
 * through showGroups. Search results come back through showResults, which fills a separate
 * filtered list. The adapter's highlightEnabled flag records which of the two lists the rows
 * currently show.
 */
package com.norsalor.altmessenger.ui.chat.group.appreciation.appriciatedusers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.group.appreciation.userallappreciations.UserAllAppreciationsActivity

import app.appreciate.model.AppreciatedUser
import app.appreciate.model.GroupFetchPresenter
import app.appreciate.model.GroupListCallable
import app.appreciate.model.GroupListSubscriber
import app.appreciate.model.GroupListView
import app.appreciate.model.IqResultMapper
import app.config.UserConfigManager
import app.search.SearchBaseActivity
import app.ui.listener.ItemClickListener
import app.util.Analytics
import app.util.AppUtils

import kotlinx.android.synthetic.main.activity_appreciated_user_list.*

import java.util.ArrayList
import java.util.Locale

class AppreciatedUsersActivity : SearchBaseActivity(),
    GroupListView, ItemClickListener {
    /**
     * Stays "" when the intent lacks "group_jid". In that case setupSession returns before any
     * fetch starts.
     */
    private var groupJid: String = ""
    lateinit var presenter: GroupFetchPresenter
    /**
     * Full fetched list. It is replaced by showGroups and read back through getGroups when
     * filtering.
     */
    var appreciatedUserList = ArrayList<AppreciatedUser>()
    /**
     * Result of the latest non-empty or empty search. A tap uses its positions while highlighting
     * is on.
     */
    var searchedAppreciatedUserList = ArrayList<AppreciatedUser>()
    var adapter: AppricatedUsersAdapter? = null
    lateinit var context: Context
    override fun getLayoutResId() = R.layout.activity_appreciated_user_list
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)
        setToolbarTitle(getString(R.string.text_fame))
        showHomeAsUp()
        context = this
        // Early return leaves the screen without a fetch or progress indicator when the group id
        // is missing.
        groupJid = intent.getStringExtra("group_jid") ?: return
        // Both the device network and the app's own connection must be up. Otherwise nothing is
        // requested and no progress is shown.
        if (NetworkUtil.isConnected() && !ApplicationLoader.connectionManager.isDisconnected()) {
            presenter.view.showProgress()
            // Page 0 is requested. Mapping through IqResultMapper runs before GroupListSubscriber
            // receives the result.
            val fetchSubscriber =
                Observable.fromCallable(GroupListCallable(presenter, 0))
                    .map(IqResultMapper)
            presenter.subscribeAsync(fetchSubscriber, GroupListSubscriber(presenter, presenter))
        }
    }

    override fun onSessionReady() {
        val appDependenciesComponent = appComponent

        appData = appDependenciesComponent.settings

        val presenter = GroupFetchPresenter(appDependenciesComponent.context).apply {
            view = this@AppreciatedUsersActivity
            preferences = appDependenciesComponent.settings
        }
        this.presenter = presenter
    }

    override fun showResults(searchedText: String, list: java.util.ArrayList<AppreciatedUser>) {
        searchedAppreciatedUserList = list
        // A new adapter is built for every query rather than updating the old one.
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = AppricatedUsersAdapter(this, UserConfigManager.jid,
            searchedAppreciatedUserList, this
        )
        // Highlighting is enabled only for a non-empty query. onItemClicked relies on this flag to
        // pick the list that positions index into.
        adapter!!.highlightEnabled = !TextUtils.isEmpty(searchedText)
        adapter!!.highlightQuery = searchedText
        recyclerView.adapter = adapter
    }
    override fun onQueryChanged(text: String) {
        val groups = (presenter.view as GroupListView).getGroups()
        val filteredList = ArrayList<AppreciatedUser>()
        // Filters the full list from getGroups, not the previous results, so narrowing and
        // widening a query both work. Example: names "Ravi" and "Mira" with query "ra" both match
        // after "Ravi" is lowercased to "ravi".
        for (c in groups) {
            val contactDetail = c.contactDetail
                if (contactDetail.name.toLowerCase(Locale.US).contains(text))
                    filteredList.add(c)

        }

        (presenter.view as GroupListView).showResults(text, filteredList)
    }
    override fun onSearchCleared() {
        // Rebuilds the view from the full list, installing a new adapter in place of the
        // highlighted search adapter.
        showGroups(appreciatedUserList)
    }
    override fun getGroups(): java.util.ArrayList<AppreciatedUser> {
        return appreciatedUserList
    }

    override fun showError(msg: String) {
        AppUtils.showToast(this@AppreciatedUsersActivity, msg)
    }
    override fun getJid(): String {
        return groupJid
    }
    override fun onItemClicked(view: View, pos: Int) {
        if (adapter!!.highlightEnabled) {
            // Positions outside the shown list are ignored instead of throwing.
            if (pos >= 0 && pos < searchedAppreciatedUserList.size) {
                val intent = Intent(context, UserAllAppreciationsActivity::class.java)
                intent.putExtra("group_jid", groupJid)
                intent.putExtra("appreciated_user", searchedAppreciatedUserList[pos])
                intent.putExtra("param_from_my_profile", false)
                startActivity(intent)
            }
        } else {
            if (pos >= 0 && pos < appreciatedUserList.size) {
                val intent = Intent(context, UserAllAppreciationsActivity::class.java)
                intent.putExtra("group_jid", groupJid)
                intent.putExtra("appreciated_user", appreciatedUserList[pos])
                intent.putExtra("param_from_my_profile", false)
                startActivity(intent)
            }
        }
    }
    override fun showGroups(list: java.util.ArrayList<AppreciatedUser>) {
        appreciatedUserList = list
        // Child 0 is the empty state. In that case the existing adapter and layout manager are
        // left untouched.
        if (appreciatedUserList.isEmpty()) {
            viewAnimator.displayedChild = 0
        } else {
            viewAnimator.displayedChild = 1
            recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            adapter = AppricatedUsersAdapter(this, UserConfigManager.jid,
                appreciatedUserList, this
            )
            recyclerView.adapter = adapter
        }
    }
    override fun onDestroy() {
        // Disposes the fetch subscription started in setupSession before the activity is torn
        // down.
        presenter.clearDisposables()
        super.onDestroy()
    }
    public override fun onStart() {
        super.onStart()
        Analytics.logScreen(this, "User_Chat_GroupDetailScreenOfFame");
    }
}
