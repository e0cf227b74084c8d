/*
 * Shows one conversation's media, documents and links in three pager tabs and applies star,
 * delete, share and forward actions to them. setupSession reads the chat type and receiver jid
 * from the launching intent and derives the conversation id that every loader passes to the
 * repository. onResume builds the pager on first use; once loadMedia has set pendingRefresh, later
 * resumes reload whichever tab is showing. The show callbacks refill one fragment's chatMessages
 * list and toggle its empty-state text. Star changes and removals work on the list picked by the
 * pager's current index: 0 media, 1 documents, 2 links.
 */
package com.norsalor.altmessenger.ui.media.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.forwardorshare.ForwardActivity
import com.norsalor.altmessenger.ui.media.presenter.MediaPresenter
import com.google.android.material.tabs.TabLayout
import app.message.ForwardMessage
import app.dialog.DeleteMessageDialog
import app.media.callbacks.ChatMessagesLoadObserver
import app.media.callbacks.ChatMessagesObserver
import app.media.callbacks.SentMessagesObserver
import app.media.callbacks.StarToggleListener
import app.media.view.MediaView
import app.util.AppUtils
import java.io.File

class MediaActivity : BaseActivity(), MediaView {

    val TAG by lazy {
        MediaActivity::class.java.getSimpleName()
    }
    var presenter: MediaPresenter? = null
    /**
     * The three fragments are created once with the activity and reused by the pager adapter and
     * by every callback below, so their chatMessages lists are the single in-memory copy this
     * screen edits.
     */
    val mediaFragment: MediaFragment = MediaFragment()
    val linkFragment: LinkFragment = LinkFragment()
    val documentFragment: DocumentFragment = DocumentFragment()
    /**
     * Placeholder only; setupSession replaces it with the "chat_type" extra.
     */
    var chatType: ChatType = ChatType.GROUP
    /**
     * Stays empty until setupSession computes it; loaders run with whatever value it holds at call
     * time.
     */
    var conversationId: String = ""
    var receiverJid: String = ""
    /**
     * loadMedia sets this to true. While it stays false, onResume builds a fresh adapter instead
     * of reloading a tab.
     */
    var pendingRefresh: Boolean = false
    /**
     * Kept so showActionDialog can dismiss an earlier dialog before opening a new one, and so each
     * listener callback can close the one it belongs to.
     */
    var actionDialog: DeleteMessageDialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_media
    }

    /**
     * Reads the same keys that createIntent writes. presenter must already be set by
     * onSessionReady, because the repository lookup uses !! and throws on null.
     */
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)
        setToolbarTitle(getString(R.string.media))
        showHomeAsUp()
        chatType = intent.getSerializableExtra("chat_type") as ChatType
        receiverJid = if (intent.getStringExtra("receiver_jid") != null) intent.getStringExtra("receiver_jid")!! else ""
        // A missing extra becomes "" above, so both a missing and an empty jid close the screen
        // before any conversation id is built.
        if (receiverJid.isEmpty()) {
            finish()
            return
        }
        val myJid = presenter!!.mediaRepository!!.getCurrentUserJid()
        // The id is built from the current user's jid paired with the receiver's by
        // AppUtils.formatPairNames, and every repository query below is keyed by it.
        conversationId = AppUtils.formatPairNames(myJid, receiverJid)
    }

    override fun onSessionReady() {
        val appComponent = getAppComponent()
        appData = appComponent.settings
        val presenter = MediaPresenter(appComponent.context)
        presenter.view = this
        presenter.preferences = appComponent.settings
        // The same settings object serves as both the presenter's preferences and its media
        // repository.
        presenter.mediaRepository = appComponent.settings
        this.presenter = presenter
    }

    override fun onResume() {
        super.onResume()
        if (pendingRefresh) {
            // Page order matches the order of the addFragment calls: 0 loads media, 1 documents, 2
            // links. Any other index reloads nothing.
            if (findViewById<ViewPager>(R.id.viewPager).currentItem == 0) loadMedia() else if (findViewById<ViewPager>(R.id.viewPager).currentItem == 1) loadDocuments() else if (findViewById<ViewPager>(R.id.viewPager).currentItem == 2) loadLinks()
        } else {
            // Fragments are added in a fixed order, and that order sets the tab indices that
            // sendText and removeMessagesByStanzaIds branch on.
            val adapter = MediaPagerAdapter(supportFragmentManager)
            adapter.addFragment(mediaFragment, getString(R.string.text_media))
            adapter.addFragment(documentFragment, getString(R.string.text_documents))
            adapter.addFragment(linkFragment, getString(R.string.text_links))
            findViewById<ViewPager>(R.id.viewPager).setAdapter(adapter)
            findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with disposeUpdate in onStop, so the loader is started again on each return to
        // the foreground.
        presenter!!.initMediaLoader()
    }

    override fun onStop() {
        presenter!!.disposeUpdate()
        super.onStop()
    }

    /**
     * Removes every listed message from the tab that is showing and refreshes that tab; an empty
     * id list changes nothing. The loops walk each list backwards: the lambda decrements index
     * before each test, so for size 3 it visits 2, 1, 0, and removeAt never shifts an entry that
     * has not yet been checked. There is no break, so duplicate entries with the same stanza id
     * are all removed.
     */
    private fun removeMessagesByStanzaIds(messageStanzaIds: ArrayList<String>) {
        if (messageStanzaIds.isNotEmpty()) {
            val currentItem: Int = findViewById<ViewPager>(R.id.viewPager).currentItem
            if (currentItem != 0) {
                if (currentItem != 1) {
                    if (currentItem == 2) {
                        for (messageStanzaId in messageStanzaIds) {
                            run {
                                var index = linkFragment!!.chatMessages.size
                                while ({
                                            index -= 1
                                            index
                                        }() >= 0) {
                                    val chatMessage: ChatMessage = linkFragment!!.chatMessages[index]
                                    if (chatMessage.getStanzaId() == messageStanzaId) {
                                        linkFragment!!.chatMessages.removeAt(index)
                                    }
                                }
                            }
                        }
                        linkFragment!!.linkAdapter!!.notifyDataSetChanged()
                        linkFragment!!.clearSelection()
                        // requireView throws if the fragment's view has not been created, so this
                        // assumes the links tab is laid out.
                        val tvNoLinks: View = linkFragment!!.requireView().findViewById(R.id.tvMessage)
                        if (linkFragment!!.chatMessages.size > 0) tvNoLinks.setVisibility(
                            View.GONE
                        ) else {
                            tvNoLinks.setVisibility(View.VISIBLE)
                            (tvNoLinks as TextView).setText(linkFragment!!.getString(R.string.text_no_links))
                        }
                    }
                } else {
                    for (messageStanzaId in messageStanzaIds) {
                        run {
                            var index = documentFragment!!.chatMessages.size
                            while ({
                                        index -= 1
                                        index
                                    }() >= 0) {
                                val chatMessage: ChatMessage =
                                    documentFragment!!.chatMessages[index]
                                if (chatMessage.getStanzaId() == messageStanzaId) {
                                    documentFragment!!.chatMessages.removeAt(index)
                                }
                            }
                        }
                    }
                    documentFragment!!.documentAdapter!!.notifyDataSetChanged()
                    // The documents tab refreshes through refreshMessages instead of clearing
                    // selection and toggling the empty text here.
                    documentFragment!!.refreshMessages()
                }
            } else {
                if (messageStanzaIds.size > 0) {
                    for (messageStanzaId in messageStanzaIds) {
                        run {
                            var index = mediaFragment.chatMessages.size
                            while ({
                                        index -= 1
                                        index
                                    }() >= 0) {
                                val chatMessage: ChatMessage = mediaFragment.chatMessages[index]
                                if (chatMessage.getStanzaId() == messageStanzaId) {
                                    mediaFragment.chatMessages.removeAt(index)
                                }
                            }
                        }
                    }
                    mediaFragment.mediaAdapter!!.notifyDataSetChanged()
                }
                // Selection and empty-state text are updated even when no entry matched.
                mediaFragment.clearSelection()
                val tvNoMedia: View = mediaFragment.requireView().findViewById(R.id.tvMessage)
                if (mediaFragment.chatMessages.size > 0) tvNoMedia.setVisibility(
                    View.GONE
                ) else {
                    tvNoMedia.setVisibility(View.VISIBLE)
                    (tvNoMedia as TextView).setText(mediaFragment.getString(R.string.text_no_media))
                }
            }
        }
    }

    override fun showError(message: String?) {
        AppUtils.showToast(this, message)
    }

    /**
     * Replaces the media tab's list wholesale. With an empty result the list stays cleared and the
     * no-media text shows; notifyDataSetChanged then redraws every row.
     */
    override fun showSentMessages(messages: ArrayList<ChatMessage>) {
        mediaFragment.chatMessages.clear()
        if (messages.size > 0) {
            val tvNoMedia: View = mediaFragment.requireView().findViewById(R.id.tvMessage)
            tvNoMedia.setVisibility(View.GONE)
            mediaFragment.chatMessages.addAll(messages)
        } else {
            val tvNoMedia: View = mediaFragment.requireView().findViewById(R.id.tvMessage)
            tvNoMedia.setVisibility(View.VISIBLE)
            (tvNoMedia as TextView).setText(mediaFragment.getString(R.string.text_no_media))
        }
        mediaFragment.mediaAdapter!!.notifyDataSetChanged()
    }

    /**
     * Same pattern as showSentMessages, but fills the documents tab.
     */
    override fun showChatMessages(messages: ArrayList<ChatMessage>) {
        documentFragment.chatMessages.clear()
        if (messages.size > 0) {
            val tvNoDocuments: View = documentFragment.requireView().findViewById(R.id.tvMessage)
            tvNoDocuments.setVisibility(View.GONE)
            documentFragment.chatMessages.addAll(messages)
        } else {
            val tvNoDocuments: View = documentFragment.requireView().findViewById(R.id.tvMessage)
            tvNoDocuments.setVisibility(View.VISIBLE)
            (tvNoDocuments as TextView).setText(documentFragment.getString(R.string.text_no_documents))
        }
        documentFragment.documentAdapter!!.notifyDataSetChanged()
    }

    /**
     * Queries getPendingMessages for this conversation and hands the result to a
     * ChatMessagesObserver built on the presenter.
     */
    fun loadDocuments() {
        val presenter = this.presenter!!
        presenter
            .subscribeAsync(
                presenter.mediaRepository!!.getPendingMessages(conversationId),
                ChatMessagesObserver(presenter, presenter)
            )
    }

    /**
     * Same pattern as showSentMessages, but fills the links tab.
     */
    override fun showStarredMessages(messages: ArrayList<ChatMessage>) {
        linkFragment.chatMessages.clear()
        if (messages.size > 0) {
            val tvNoLinks: View = linkFragment.requireView().findViewById(R.id.tvMessage)
            tvNoLinks.setVisibility(View.GONE)
            linkFragment.chatMessages.addAll(messages)
        } else {
            val tvNoLinks: View = linkFragment.requireView().findViewById(R.id.tvMessage)
            tvNoLinks.setVisibility(View.VISIBLE)
            (tvNoLinks as TextView).setText(linkFragment.getString(R.string.text_no_links))
        }
        linkFragment!!.linkAdapter!!.notifyDataSetChanged()
    }

    /**
     * Marks pendingRefresh before subscribing, so from then on onResume reloads the current tab
     * instead of rebuilding the adapter.
     */
    fun loadMedia() {
        pendingRefresh = true
        val presenter = this.presenter!!
        presenter
            .subscribeAsync(
                presenter.mediaRepository!!.getMessagesByJid(conversationId),
                SentMessagesObserver(presenter, presenter)
            )
    }

    /**
     * Queries getTaggedMessages for this conversation and subscribes a ChatMessagesLoadObserver.
     */
    fun loadLinks() {
        val presenter = this.presenter!!
        presenter
            .subscribeAsync(
                presenter.mediaRepository!!.getTaggedMessages(conversationId),
                ChatMessagesLoadObserver(presenter, presenter)
            )
    }

    override fun onBackPressed() {
        // Clears selection state in all three fragments, not only the visible one, before the
        // default back handling runs.
        mediaFragment.clearSelectedFlags()
        linkFragment.deselectAll()
        documentFragment.clearSelection()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Runs after onStop has already called disposeUpdate; this clears the presenter's
        // remaining disposables.
        presenter!!.clearDisposables()
        super.onDestroy()
    }

    /**
     * Holds fragments and titles in two parallel lists that addFragment keeps in step. A position
     * out of range throws IndexOutOfBoundsException from either lookup.
     */
    class MediaPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(
        fm
    ) {
        private val fragments: ArrayList<Fragment> = ArrayList()
        private val fragmentTitle: ArrayList<String> = ArrayList()
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentTitle[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        public fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            fragmentTitle.add(title)
        }
    }

    override fun getChatJid(): String {
        return receiverJid
    }

    /**
     * Applies a new tagged state to the first message in the visible tab whose stanza id matches,
     * redrawing only that row. The break stops at the first match, and when nothing matches the
     * tab is still cleared or refreshed.
     */
    override fun sendText(stanzaId: String?, starred: Boolean) {
        if (findViewById<ViewPager>(R.id.viewPager).currentItem == 0) {
            if (mediaFragment.chatMessages.isNotEmpty()) {
                for (i in mediaFragment.chatMessages.indices) {
                    val message: ChatMessage? = mediaFragment.chatMessages[i]
                    if (message!!.getStanzaId() == stanzaId) {
                        message.setTagged(starred)
                        mediaFragment.mediaAdapter!!.notifyItemChanged(i)
                        break
                    }
                }
            }
            mediaFragment.clearSelection()
        } else if (findViewById<ViewPager>(R.id.viewPager).currentItem == 1) {
            if (documentFragment.chatMessages!!.isNotEmpty()) {
                for (i in documentFragment.chatMessages!!.indices) {
                    val message = documentFragment.chatMessages!![i]
                    if (message!!.getStanzaId() == stanzaId) {
                        message.setTagged(starred)
                        documentFragment.documentAdapter!!.notifyItemChanged(i)
                        break
                    }
                }
            }
            documentFragment.refreshMessages()
        } else if (findViewById<ViewPager>(R.id.viewPager).currentItem == 2) {
            if (linkFragment.chatMessages!!.isNotEmpty()) {
                for (i in linkFragment.chatMessages!!.indices) {
                    val message = linkFragment.chatMessages!![i]
                    if (message!!.getStanzaId() == stanzaId) {
                        message.setTagged(starred)
                        linkFragment.linkAdapter!!.notifyItemChanged(i)
                        break
                    }
                }
            }
            linkFragment!!.clearSelection()
        }
    }

    override fun showStanzaIds(stanzaIds: ArrayList<String>) {
        removeMessagesByStanzaIds(stanzaIds)
    }

    /**
     * Handles the callback the same way as showStanzaIds; the list is treated as stanza ids.
     */
    override fun showFilePaths(stanzaIds: ArrayList<String>) {
        removeMessagesByStanzaIds(stanzaIds)
    }

    /**
     * Returns without doing anything when there is no file or no local path. Otherwise it wraps
     * the file in a content URI from FileProvider under the given authority; getUriForFile throws
     * IllegalArgumentException if the path lies outside the provider's configured roots.
     */
    fun shareFile(messageFile: MessageFile?) {
        if (messageFile == null) return
        val eFileReferral: String = messageFile.getFileLocalPath()
        if (eFileReferral.isEmpty()) return
        val fileURI: Uri =
            FileProvider.getUriForFile(
                this,
                "com.norsalor.altmessenger.provider",
                File(messageFile.getFileLocalPath())
            )
        if (fileURI != null) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            // Lets the receiving app read the content URI without a storage permission of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI)
            // The MIME type comes from the content resolver for that URI, so the chooser lists
            // apps by the file's actual type.
            shareIntent.type = contentResolver.getType(fileURI)
            startActivity(Intent.createChooser(shareIntent, "Share to"))
        }
    }

    /**
     * Sends the opposite of the message's current tagged flag through
     * mediaLoader.fetchStanzaString, with the chat type and that target state. The
     * StarToggleListener gets the same target state, and the listed message itself is left
     * unchanged here.
     */
    fun toggleTagged(
        chatMessage: ChatMessage
    ) {
        val presenter = this.presenter!!
        val messageId = chatMessage.getStanzaId()
        val starredState = !chatMessage.getTagged()
        val connectionManager = ApplicationLoader.connectionManager
        presenter.mediaLoader!!
            .fetchStanzaString(
                connectionManager, chatType!!, messageId, starredState, false,
                StarToggleListener(presenter, starredState)
            )
    }

    /**
     * Dismisses any earlier dialog first, so at most one delete dialog is tracked. Delete-for-me
     * passes false and delete-for-everyone passes true to loadMessages; every choice, including
     * cancel, then closes the dialog.
     */
    fun showActionDialog(selectedMessages: ArrayList<ChatMessage>) {
        AppUtils.dismissDialog(actionDialog)
        actionDialog = DeleteMessageDialog(
            this!!,
            selectedMessages!!,
            object : DeleteMessageDialog.DeleteMessageListener {
                override fun onDeleteForMe(selectedMessages: ArrayList<ChatMessage>) {
                    presenter!!.loadMessages(selectedMessages!!, false)
                    AppUtils.dismissDialog(actionDialog)
                }

                override fun onDeleteForEveryone(selectedMessages: ArrayList<ChatMessage>) {
                    presenter!!.loadMessages(selectedMessages!!, true)
                    AppUtils.dismissDialog(actionDialog)
                }

                override fun onCancel() {
                    AppUtils.dismissDialog(actionDialog)
                }
            },
            false
        )
        actionDialog!!.show()
    }

    /**
     * Builds one ForwardMessage per supported message and skips any message with a null or other
     * type. ForwardActivity is started only when at least one message qualifies.
     */
    fun forwardMessages(selectedMessages: List<ChatMessage>) {
        val messages: ArrayList<ForwardMessage?> = ArrayList()
        for (chatMessage in selectedMessages) {
            var forwardMessage: ForwardMessage? = null
            if (chatMessage.getMessageTypeEnum() != null) {
                // Matched by position in MessageType: 6 carries a link preview, 5 and 28 carry a file.
                when (chatMessage.getMessageTypeEnum()!!.ordinal) {
                    6 -> forwardMessage = ForwardMessage(
                        chatMessage
                            .getText(), chatMessage.getLinkPreview()
                    )

                    5, 28 -> forwardMessage =
                        ForwardMessage(
                            chatMessage
                                .getText(), chatMessage.getMessageFile(), chatMessage.getMessageTypeEnum()
                        )
                }
            }
            // The forward flag is 1 if the message was already forwarded or was received;
            // otherwise it keeps its stored value. For example, a sent message with forward 0
            // stays 0, while a received one with forward 0 becomes 1.
            if (forwardMessage != null) {
                var forward = chatMessage.getForward()
                if (forward == 1) {
                    forward = 1
                } else if (chatMessage.getSentOrReceivedEnum() === SentOrReceived.RECEIVED) {
                    forward = 1
                }
                forwardMessage.forward = forward
                messages.add(forwardMessage)
            }
        }
        if (messages.size > 0) {
            val intent = Intent(this, ForwardActivity::class.java)
            intent.putParcelableArrayListExtra("forward_messages", messages)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Writes the two extras that setupSession reads; an empty receiverJidStr makes the
         * activity finish straight away.
         */
        fun createIntent(context: Context, chatType: ChatType, receiverJidStr: String): Intent {
            val intent = Intent(context, MediaActivity::class.java)
            intent.putExtra("chat_type", chatType)
            intent.putExtra("receiver_jid", receiverJidStr)
            return intent
        }
    }
}
