/*
 * Lists polls in a RecyclerView: the polls of one group when a "group_jid" extra is present, or
 * else the polls sent by the current user's jid. setupSession subscribes to one of these streams
 * through PollEventsPresenter, which reports back to this PollResultView through showPolls,
 * showIds and showLoading. messagePolls is the list the adapter draws and the list showIds removes
 * from. Taps open a details screen with request code 1101, and the ids returned from there are
 * gathered in updatedStanzaIds and handed back to the caller on back press.
 */
package com.norsalor.altmessenger.ui.chat.group.poll

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessagePoll
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity
import com.norsalor.altmessenger.ui.chat.group.poll.adapter.PollListAdapter
import app.chat.task.presenter.MessagePollMapper
import app.chat.task.presenter.PollEventsPresenter
import app.chat.task.presenter.PollListObserver
import app.chat.task.presenter.PollListRefreshObserver
import app.chat.task.presenter.PollMessageMapper
import app.chat.task.view.PollResultView
import app.ui.listener.TextPairListener
import app.util.Analytics
import app.util.AppUtils
import app.util.Logger

class PollListActivity : BaseActivity(), PollResultView, TextPairListener {

    @BindView(R.id.rv_poll_list)
    lateinit var rvPollList: RecyclerView

    @BindView(R.id.tv_error_message)
    lateinit var tvErrorMessagePollList: TextView

    /**
     * Null until showPolls stores the loaded list; showIds and onViewClicked read it by index.
     */
    internal var messagePolls: ArrayList<MessagePoll>? = null
    var groupJid: String? = null
    /**
     * Poll stanza ids reported by the detail screens, in arrival order; the same id can appear
     * more than once.
     */
    private val updatedStanzaIds = ArrayList<String>()

    private lateinit var context: Context
    private lateinit var presenter: PollEventsPresenter
    private lateinit var pollListAdapter: PollListAdapter

    override fun getLayoutResId(): Int = R.layout.activity_poll_list

    /**
     * Wires the data manager and the presenter.
     */
    override fun onSessionReady() {
        val appComponent = appComponent
        this.appData = appComponent.settings
        // The activity's appData and the presenter's dataManager both point at the same settings
        // object from the component, and setupSession reads presenter.dataManager as assigned
        // here.
        presenter = PollEventsPresenter().apply {
            view = this@PollListActivity
            dataManager = appComponent.settings
        }
    }

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        context = this
        // A missing intent or extra counts as false, giving the general "polls" title.
        val fromMyProfile = intent != null && intent.getBooleanExtra("param_from_my_profile", false)
        if (fromMyProfile) {
            setToolbarTitle(getString(R.string.my_polls))
        } else {
            setToolbarTitle(getString(R.string.polls))
        }
        showHomeAsUp()

        showProgress()

        groupJid = intent?.getStringExtra("group_jid")
        // Empty and null group jids both take the second branch, which lists the polls sent by the
        // user's own jid.
        if (!groupJid.isNullOrEmpty()) {
            /*
            If we have group jid here means we want to show only the poll for this group only
             */
            val pollsObservable = presenter.dataManager.getGroupPolls(groupJid!!)
                    .map(MessagePollMapper)


            presenter.subscribeAsync(pollsObservable, PollListObserver(presenter, presenter))
        } else {

            val pollsObservable = presenter.dataManager.getPollsSentBy(presenter.dataManager.jid)
                    .map(PollMessageMapper)

            // The two branches differ in mapper and observer: group polls go through
            // MessagePollMapper and PollListObserver, own polls through PollMessageMapper and
            // PollListRefreshObserver.
            presenter.subscribeAsync(pollsObservable, PollListRefreshObserver(presenter, presenter))
        }
    }

    /**
     * Clears the progress, shows a toast and closes the screen.
     */
    override fun showLoading() {
        hideProgress()
        AppUtils.showToast(this, "Something went wrong")
        finish()
    }


    /**
     * For each given stanza id, removes the first poll with that id and stops looking for it; ids
     * with no match are skipped. Example: polls [a, b, c] and ids [b, x] leave [a, c] with found
     * set to true.
     */
    override fun showIds(stanzaIds: ArrayList<String>) {
        Logger.log("PollList", stanzaIds.toString())
        var stanzaId: String
        val iterator = stanzaIds.iterator()
        var found = false
        while (iterator.hasNext()) {

            stanzaId = iterator.next()

            for (i in 0 until messagePolls!!.size) {

                if (messagePolls!![i].pollStanzaId == stanzaId) {
                    Logger.log("PollList", stanzaId)
                    messagePolls?.removeAt(i)
                    found = true
                    break
                }
            }

        }

        // If nothing was removed, the views are left untouched.
        if (!found) {
            return
        }

        // An emptied list swaps the RecyclerView for the empty message instead of refreshing the
        // adapter.
        if (null == messagePolls || messagePolls!!.isEmpty()) {
            tvErrorMessagePollList.visibility = View.VISIBLE
            rvPollList.visibility = View.GONE

        } else {
            pollListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Acts only when the text holds a "#". Double quotes are stripped first, so "\"#tag\"" opens
     * QuariRoActivity with #tag and the given jid.
     */
    override fun onPairSelected(input: String, jid: String) {
        var text = input
        if (text.contains("#")) {
            if (text.contains("\""))
                text = text.replace("\"", "")
            startActivity(QuariRoActivity.createIntent(context, jid, text))
        }
    }


    override fun showPolls(list: ArrayList<MessagePoll>) {
        this.messagePolls = list
        hideProgress()
        // The adapter and layout manager are created only for a non-empty list; an empty one shows
        // the error text instead.
        if (list.size > 0) {
            rvPollList.visibility = View.VISIBLE
            tvErrorMessagePollList.visibility = View.GONE

            pollListAdapter = PollListAdapter(context, messagePolls, this)
            rvPollList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rvPollList.adapter = pollListAdapter

        } else {
            tvErrorMessagePollList.visibility = View.VISIBLE
            rvPollList.visibility = View.GONE

        }
    }

    override fun onViewClicked(view: View, position: Int) {

        if (messagePolls != null) {
            val pollId = messagePolls!![position].pollStanzaId
            // Submitted polls open the status screen and the rest open the submit screen; both use
            // request code 1101 so onActivityResult can pick up their results.
            if (messagePolls!![position].isSubmitted()) {
                startActivityForResult(PollDetailsStatusActivity.newIntent(this, pollId, true),
                        1101)
            } else {
                val intent = Intent(this, PollDetailsSubmitActivity::class.java)
                intent.putExtra("poll_stanza_id", pollId)
                startActivityForResult(intent, 1101)
            }

        } else {
            AppUtils.showToast(this, resources.getString(R.string.something_went_wrong))
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results from the poll screens are kept, and a null id extra is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1101) {
            val updatedId = data!!.getStringExtra("updated_message_poll_id")
            if (updatedId != null) {
                Logger.d(TAG, "Adding stanza Id $updatedId")
                updatedStanzaIds.add(updatedId)
            }
        }
    }

    override fun onBackPressed() {
        // The result is set only when at least one id was collected; otherwise the caller gets the
        // default result.
        if (updatedStanzaIds.size > 0) {
            val intent = Intent()
            intent.putStringArrayListExtra("updated_message_poll_id", updatedStanzaIds)
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Logged whenever groupJid is non-null, including an empty value.
        if (groupJid != null) {
            Analytics.logEvent(this, "User_Chat_GroupDetailScreen_Polls")
        }
        // Paired with disposeUpdate in onStop, so this runs again on every start; clearDisposables
        // runs only in onDestroy.
        presenter.registerListeners()
    }

    override fun onStop() {
        presenter.disposeUpdate()
        super.onStop()
    }


    companion object {
        val TAG = PollListActivity::class.java.simpleName
    }

}
