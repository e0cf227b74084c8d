/*
 * Shows the question, total vote count and choices of one poll, identified by the "poll_id" intent
 * extra. setupSession loads the poll message by stanza id and chains it through
 * RefreshPollFunction and then LoadMessageFunction. It then subscribes PollChoicesSubscriber
 * through the presenter, and as the PollView the activity receives showPoll, showError or
 * hideLoading. The screen closes at once when the intent or the id is missing, and the presenter's
 * disposables are cleared in onDestroy.
 */
package com.norsalor.altmessenger.ui.chat.group.poll.pollsummary

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessagePoll
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.group.poll.adapter.PollSummaryAdapter
import app.poll.submit.LoadMessageFunction
import app.poll.submit.PollChoicesSubscriber
import app.poll.submit.PollPresenter
import app.poll.submit.PollView
import app.poll.submit.RefreshPollFunction
import app.util.Analytics
import app.util.AppUtils
import app.util.Logger

class PollSummaryActivity : BaseActivity(), PollView {
    lateinit var presenter: PollPresenter

    override fun onSessionReady() {
        val component = appComponent
        this.appData = component.settings
        // setupSession reads presenter.dataManager, which is assigned here together with the view.
        presenter = PollPresenter(component.context).apply {
            view = this@PollSummaryActivity
            dataManager = component.settings
        }
    }

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        showHomeAsUp()
        setToolbarTitle(resources.getString(R.string.poll_summary))
        if (intent == null) {
            finish()
        } else {
            showProgress()
            Logger.d(TAG, "init()")
            val pollStanzaId = intent.getStringExtra("poll_id")

            if (pollStanzaId.isNullOrEmpty()) {
                Logger.d(TAG, "PollStanzaId is null")
                finish()
            } else {
                // With switchMap, each new emission from the previous step drops the inner stream
                // started for the earlier one, so only the latest refresh and load stay active.
                val pollByObservable = presenter.dataManager.getMessageByStanzaId(pollStanzaId)
                        .switchMap(RefreshPollFunction(presenter))
                        .switchMap(LoadMessageFunction(presenter, pollStanzaId))
                presenter.subscribeAsync(pollByObservable, PollChoicesSubscriber(presenter, presenter))
            }
        }
    }

    override fun showPoll(messagePoll: MessagePoll) {
        findViewById<RecyclerView>(R.id.rvPollSummary).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // A new layout manager and adapter are built on each call, replacing whatever the list
            // showed before.
            adapter = PollSummaryAdapter(context, messagePoll.question, messagePoll.totalVoteCount, messagePoll.choices)
        }
    }

    override fun showError(msg: String) {
        AppUtils.showToast(this, msg)
    }

    /**
     * Hiding the loading state closes the screen rather than leaving it open.
     */
    override fun hideLoading() {
        finish()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_poll_summary
    }

    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        Analytics.logEvent(this, "User_Chat_view_Poll_summary")
    }

    companion object {
        const val TAG = "PollSummaryActivity"
    }
}
