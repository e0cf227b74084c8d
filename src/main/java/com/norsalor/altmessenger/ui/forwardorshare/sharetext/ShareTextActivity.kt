/*
 * Shows text that is about to be forwarded to the chosen contacts and lets the user edit it. On
 * Send it turns the text into one sent chat message per contact and stores them through the
 * presenter's dataManager. Edits to the field are debounced and passed to the presenter, which can
 * answer with showPreview or hideLinkPreview. Whatever is held in linkPreview when Send is tapped
 * decides whether the messages carry link data. presenter is lateinit and used inside
 * setupSession, so onSessionReady must run first.
 */
package com.norsalor.altmessenger.ui.forwardorshare.sharetext

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.connection.ConnectionManager
import app.message.ForwardMessage
import app.linkpreview.sharetext.CharSequenceToString
import app.linkpreview.sharetext.LinkPreviewPresenter
import app.linkpreview.sharetext.LinkPreviewView
import app.linkpreview.sharetext.LinkUrlObserver
import app.linkpreview.sharetext.PreviewListObserver
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageLinkPreview
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact
import com.norsalor.altmessenger.ui.forwardorshare.SelectedForwardContactAdapter
import kotlinx.android.synthetic.main.activity_share_text.*
import java.util.concurrent.TimeUnit
import androidx.recyclerview.widget.LinearSmoothScroller

class ShareTextActivity : BaseActivity(), LinkPreviewView {

    override fun getLayoutResId(): Int {
        return R.layout.activity_share_text
    }

    lateinit var presenter: LinkPreviewPresenter
    /**
     * The last preview shown, or null when none is showing; it is read when Send is tapped.
     */
    var linkPreview: MessageLinkPreview? = null

    override fun setupSession(savedInstanceState: Bundle?, data: Intent?) {
        super.setupSession(savedInstanceState, data)

        val title = getString(R.string.preview)
        setToolbarTitle(title)
        showHomeAsUp()

        if (data == null) {
            finish()
        }

        // A missing text extra gives an empty field. A missing contact list gives an empty list,
        // and then Send builds no messages.
        val text = data!!.getStringExtra("param_text") ?: ""
        val selectedContacts: java.util.ArrayList<ForwardContact> =
            data.getParcelableArrayListExtra("param_selected_contacts") ?: java.util.ArrayList()

        // Subscribing before setText matters. textChanges emits the current value when it is
        // subscribed, and the 200 ms debounce folds that emission and the setText change into one.
        // This way the initial text is also checked for a link.
        presenter.subscribeAsync(com.jakewharton.rxbinding2.widget.RxTextView.textChanges(editText)
            .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // a view is watched from the main thread
            .debounce(200, TimeUnit.MILLISECONDS)
            .map(CharSequenceToString), LinkUrlObserver(presenter, presenter))

        editText.setText(text)
        editText.setSelection(text.length)

        rvSelectedForwardContacts.apply {
            this.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = SelectedForwardContactAdapter(selectedContacts)
        }

        // -1 is LinearSmoothScroller.SNAP_TO_START, so the target item ends up aligned to the
        // list's start edge.
        val smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(this) {
            override fun getHorizontalSnapPreference(): Int {
                return -1
            }
        }

        // This is posted so it runs after the list is attached. The target is the last contact;
        // with no contacts no scroll is started.
        rvSelectedForwardContacts.post(Runnable {
            if (rvSelectedForwardContacts.layoutManager != null && selectedContacts.isNotEmpty()) {
                smoothScroller.targetPosition = selectedContacts.size - 1
                rvSelectedForwardContacts.layoutManager!!.startSmoothScroll(smoothScroller)
            }
        })

        ivSend.setOnClickListener {
            val trim = editText.text.toString().trim()

            // Text that is blank or only whitespace closes the screen as cancelled without sending
            // anything.
            if (AppUtils.isBlank(trim)) {
                setResult(Activity.RESULT_CANCELED)
                finish()
                return@setOnClickListener
            }

            val forwardMessage: ForwardMessage = if (linkPreview == null) {
                ForwardMessage(trim)
            } else {
                ForwardMessage(trim, linkPreview!!)
            }

            val messages = ArrayList<ChatMessage>()
            selectedContacts.forEach { sr: ForwardContact ->
                val pairJid = sr.jid
                val chat: ChatMessage
                val pairName: String = AppUtils.formatPairNames(presenter.dataManager!!.currentUserJid, pairJid)

                // Group chats use the constructor that also takes the local JID; every other chat
                // type uses the four-argument constructor.
                chat = if (sr.chatType == ChatType.GROUP) {
                    ChatMessage(
                        SentOrReceived.SENT.`val`,
                        pairJid,
                        presenter.dataManager!!.localJid,
                        sr.name,
                        pairName
                    )
                } else {
                    ChatMessage(SentOrReceived.SENT.`val`, pairJid, sr.name, pairName)
                }

                chat.stanzaId = AppUtils.generateUuid()
                chat.msgSentByUserJid = presenter.dataManager!!.currentUserJid
                // The timestamp is the device time, plus an offset only while the config value is
                // valid. For example, 1,000,000 ms now with an offset of 5,000 gives 1,005,000.
                var ts: Long = System.currentTimeMillis()
                if (ConnectionManager.isConfigExpiryValid) {
                    ts += ConnectionManager.configExpiryMillis
                }
                chat.timeStamp = ts
                chat.messageStatus = 1
                chat.text = forwardMessage.text
                chat.messageType = forwardMessage.messageType.`val`

                // matched by MessageType ordinal; 6 also carries the link preview
                when (forwardMessage.messageType.ordinal) {

                    2 -> {
                        messages.add(chat)
                    }

                    // The preview is passed through getNewObj before it is attached. A message
                    // type that matches neither branch is left out of the list and never inserted.
                    6 -> {
                        chat.extensionMessage = MessageLinkPreview.getNewObj(forwardMessage.linkPreview)
                        messages.add(chat)
                    }

                    else -> {
                    }

                }
            }

            // All messages are inserted in one call. With no contacts the list is empty, but the
            // call is still made.
            presenter.subscribeAsync(
                presenter.dataManager!!.insertMessages(messages),
                PreviewListObserver(
                    presenter,
                    presenter
                )
            )
        }

    }

    override fun onSessionReady() {
        val component = appComponent
        this.appData = component.settings
        this.presenter = LinkPreviewPresenter(component.context)
        this.presenter.view = this
        this.presenter.preferences = component.settings
        this.presenter.dataManager = component.settings
    }

    /**
     * finishAffinity closes this activity and every activity below it in the same task.
     */
    override fun refreshList() {
        finishAffinity()
    }

    /**
     * Clearing the field makes the next Send build a plain text message.
     */
    override fun hideLinkPreview() {
        linkPreview = null
        layoutLinkPreview.visibility = View.GONE
    }

    override fun showPreview(linkPreview: MessageLinkPreview, spannableString: SpannableString) {
        // A preview that arrives after the screen has begun closing is dropped.
        if (isFinishing) return

        this.linkPreview = linkPreview
        tvLinkTitleDesc.text = spannableString

        // Both fields are always reset. A blank host name writes an empty string and a blank icon
        // URL hides the icon, so nothing from an earlier preview stays on screen.
        if (AppUtils.isNotBlank(linkPreview.linkHostName)) {
            tvLinkHostName.text = linkPreview.linkHostName
        } else {
            tvLinkHostName.text = ""
        }

        if (AppUtils.isNotBlank(linkPreview.linkIconUrl)) {
            ivLinkIcon.visibility = View.VISIBLE
            AppUtils.loadUrlImage(ivLinkIcon, linkPreview.linkIconUrl)
        } else {
            ivLinkIcon.visibility = View.GONE
        }

        layoutLinkPreview.visibility = View.VISIBLE
    }

}
