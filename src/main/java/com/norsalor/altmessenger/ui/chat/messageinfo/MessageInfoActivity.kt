/*
 * Shows the read and delivered receipts of one message, whose stanza id arrives as an intent
 * extra. setupSession sets up the toolbar and reads the id. onSessionReady builds the presenter
 * through the app component and asks it to load the receipts. The MessageInfoView callbacks here
 * then draw the result, and showMessageInfo and showEmpty both put a new adapter on the recycler
 * view.
 */
package com.norsalor.altmessenger.ui.chat.messageinfo

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.messageinfo.MessageInfoAdapter
import app.chat.messageinfo.MessageInfoItem
import app.chat.messageinfo.MessageInfoPresenter
import app.chat.messageinfo.MessageInfoView
import app.di.component.CrashModule
import app.di.providers.ViewPresenter
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.base.BaseActivity

/**
 * Shows who has read and who has received one message, given by its stanza id.
 */
class MessageInfoActivity : BaseActivity(), MessageInfoView {

    private lateinit var presenter: MessageInfoPresenter
    /**
     * Stays empty when the intent carries no PARAM_STANZA_ID extra, and that empty id is still
     * passed on to the presenter.
     */
    private var stanzaId: String = ""

    override fun getLayoutResId(): Int = R.layout.activity_message_info

    override fun setupSession(savedState: Bundle?, intent: Intent) {
        super.setupSession(savedState, intent)
        showHomeAsUp()
        setToolbarTitle(getString(R.string.message_info))
        stanzaId = intent.getStringExtra(PARAM_STANZA_ID) ?: ""
    }

    override fun onSessionReady() {
        val builder = CrashModule.Builder()
        builder.module = ViewPresenter(this)
        builder.dependencies = appComponent
        // The presenter comes from createCrashReporter on the built CrashModule, with this
        // activity wrapped in ViewPresenter as its view.
        presenter = (builder.build() as CrashModule).createCrashReporter()
        stanzaId = intent.getStringExtra(PARAM_STANZA_ID) ?: "" // the session is ready before setupSession runs
        // NONE asks for every receipt status in one request; the paging arguments are 0 and
        // PAGE_SIZE, which is 20.
        presenter.loadMessageInfo(stanzaId, MessageInfoTypeEnum.NONE, 0, PAGE_SIZE)
    }

    override fun showMessageInfo(list: ArrayList<MessageInfoItem>, readCount: Int, deliveredCount: Int) {
        // With the not-null assertion, a font that cannot be loaded throws here instead of falling
        // back to the default typeface.
        val typeface: Typeface = ResourcesCompat.getFont(this, R.font.open_sans_semibold)!!
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Each call replaces both the layout manager and the adapter, so earlier rows are dropped
        // rather than merged.
        recyclerView.adapter = MessageInfoAdapter(this, list, typeface, readCount, deliveredCount, false)
    }

    override fun showError(message: String) {
        showToast(message)
    }

    override fun showEmpty() {
        // Shows an empty list with zero counts, so rows from an earlier result do not stay on
        // screen.
        showMessageInfo(ArrayList(), 0, 0)
    }

    override fun showMessage(message: ChatMessage, count: Int) {
    }

    companion object {
        const val PARAM_STANZA_ID = "param_stanza_id"
        private const val PAGE_SIZE = 20

        /**
         * Stores the id under the same key that setupSession and onSessionReady read back.
         */
        fun newIntent(context: Context, stanzaId: String): Intent {
            val intent = Intent(context, MessageInfoActivity::class.java)
            intent.putExtra(PARAM_STANZA_ID, stanzaId)
            return intent
        }
    }
}
