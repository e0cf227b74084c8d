/*
 * Lists document messages in a fragment with multi-select and a contextual options menu. Nothing
 * is drawn until onArgumentsReady has built the adapter and stored the hosting MediaActivity.
 * Selection state lives on each ChatMessage. updateMenuItems rebuilds selectedMessages from those
 * flags and picks which menu items show, based on the selection count and the groups setting. A
 * tap toggles selection while one exists and otherwise opens the file; a long press starts a
 * selection. Deleting, forwarding, sharing, tagging and loading documents are handed to
 * MediaActivity.
 */
package com.norsalor.altmessenger.ui.media.view

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.UserConfigManager
import app.ui.listener.ItemTouchListener
import app.search.BaseFragment
import app.util.Analytics
import app.util.FileUtil
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.media.adapter.DocumentAdapter
import kotlinx.android.synthetic.main.fragment_media.*

class DocumentFragment : BaseFragment(), ItemTouchListener{

    private val logTag = DocumentFragment::class.java.simpleName

    lateinit var documentAdapter: DocumentAdapter
    // Passed to DocumentAdapter in onArgumentsReady, and read by index in the click handlers and
    // in updateMenuItems.
    var chatMessages: ArrayList<ChatMessage> = ArrayList()

    // Both flags gate refreshVisibility. Visibility hints can arrive before the view exists, and
    // viewReady keeps refreshVisibility from touching the lateinit adapter and activity too early.
    private var viewReady = false
    private var userVisible = false

    // Rebuilt from the isSelected flags in updateMenuItems. Its size decides whether a tap selects
    // or opens, and which menu items are shown.
    private val selectedMessages = ArrayList<ChatMessage>()
    private var forwardMenuItem: MenuItem? = null
    private var deleteMenuItem: MenuItem? = null
    private var tagMenuItem: MenuItem? = null
    private var tagMenuItemOverflow: MenuItem? = null
    private var deleteMenuItemOverflow: MenuItem? = null
    private var shareMenuItem: MenuItem? = null
    private var viewMoreMenuItem: MenuItem? = null
    lateinit var mediaActivity: MediaActivity
    lateinit var foregroundColorSpan: ForegroundColorSpan

    override fun getLayoutId(): Int {
        return R.layout.fragment_media
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.d(logTag, "setUserVisibleHint $isVisibleToUser")
        if(isVisibleToUser) {
            Analytics.logEvent(activity, "User_Chat_GroupDetailScreenMediaGallaryDocument")
        }
        // The flag is stored before refreshing, so a page that becomes visible triggers a document
        // load from the activity.
        userVisible = isVisibleToUser
        refreshVisibility()
    }

    // The view is marked ready only here, so earlier refreshVisibility calls only log. The accent
    // span built at the end is used by every setMenuItemTitle call, so it must exist before the
    // options menu is created; the menu is enabled in this same method.
    override fun onArgumentsReady(savedInstanceState: Bundle?, intent: Intent) {
        Logger.d(logTag, "onViewReady")
        setHasOptionsMenu(true)
        viewReady = true
        mediaActivity = activity as MediaActivity
        documentAdapter = DocumentAdapter(activity, chatMessages, this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = documentAdapter
        val color = ContextCompat.getColor(context!!, R.color.colorAccent)
        foregroundColorSpan = ForegroundColorSpan(color)
    }

    // Clears the tracked selection flags before redrawing, so after a refresh nothing is selected
    // and updateMenuItems hides the action items. An empty list shows the no-documents text
    // instead.
    fun refreshMessages() {
        clearSelection()
        documentAdapter.notifyDataSetChanged()
        selectedMessages.clear()
        if (chatMessages.size > 0) {
            tvMessage.visibility = View.GONE
        } else {
            tvMessage.visibility = View.VISIBLE
            tvMessage.text = getString(R.string.text_no_documents)
        }
        updateMenuItems()
    }

    fun clearSelection() {
        for (chatMessage in selectedMessages) {
            chatMessage.setSelected(false)
        }
    }

    // When visible, the list is refreshed and the activity is asked to load documents. When
    // hidden, only the refresh runs, which still drops any selection.
    fun refreshVisibility() {
        if (!viewReady) {
            Logger.d(logTag, "onCreate is not called")
        } else {
            if (userVisible) {
                refreshMessages()
                mediaActivity.loadDocuments()
            } else {
                refreshMessages()
            }
        }
    }

    private fun setMenuItemTitle(item: MenuItem, title: String) {
        val spanString = SpannableString(title)
        spanString.setSpan(foregroundColorSpan, 0, spanString.length, 0)
        item.title = spanString
    }

    // Example: two selected messages show only delete and forward. One selected message with
    // groups enabled shows forward, share and view-more, and sets the overflow tag item's icon and
    // title to tag or untag. The same case without groups shows delete, forward and the toolbar
    // tag item with the matching icon. Zero selected hides all five, or does nothing while the
    // menu has not been created.
    private fun updateMenuItems() {
        selectedMessages.clear()

        for (chatMessage in chatMessages) {
            if (chatMessage.isSelected()) {
                selectedMessages.add(chatMessage)
            }
        }
        if (selectedMessages.size > 1) {
            deleteMenuItem!!.isVisible = true
            forwardMenuItem!!.isVisible = true
            tagMenuItem!!.isVisible = false
            shareMenuItem!!.isVisible = false
            viewMoreMenuItem!!.isVisible = false
        } else if (selectedMessages.size == 1) {
            forwardMenuItem!!.isVisible = true
            if (UserConfigManager.groupsEnabled) {
                deleteMenuItem!!.isVisible = false
                if (selectedMessages[0].isTagged) {
                    tagMenuItemOverflow!!.setIcon(R.drawable.ic_chat_untag)
                    setMenuItemTitle(tagMenuItemOverflow!!, context!!.getString(R.string.unTag))
                } else {
                    tagMenuItemOverflow!!.setIcon(R.drawable.ic_chat_tag)
                    setMenuItemTitle(tagMenuItemOverflow!!, context!!.getString(R.string.tag))
                }
                tagMenuItem!!.isVisible = false
                shareMenuItem!!.isVisible = true
                viewMoreMenuItem!!.isVisible = true
            } else {
                deleteMenuItem!!.isVisible = true
                if (selectedMessages[0].isTagged) {
                    tagMenuItem!!.setIcon(R.drawable.ic_chat_untag)
                } else {
                    tagMenuItem!!.setIcon(R.drawable.ic_chat_tag)
                }
                tagMenuItem!!.isVisible = true
                shareMenuItem!!.isVisible = false
                viewMoreMenuItem!!.isVisible = false
            }
        } else {
            if (deleteMenuItem != null) {
                deleteMenuItem!!.isVisible = false
                forwardMenuItem!!.isVisible = false
                tagMenuItem!!.isVisible = false
                shareMenuItem!!.isVisible = false
                viewMoreMenuItem!!.isVisible = false
            }
        }
    }


    // Every action uses selectedMessages as last rebuilt by updateMenuItems; share and tag act
    // only on the first entry. Returning false lets normal menu processing continue.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete, R.id.action_delete_menu -> mediaActivity.showActionDialog(selectedMessages)
            R.id.action_forward -> {
                // The selection flags are cleared before the list is handed to the activity for
                // forwarding.
                for (chatMessage in selectedMessages) {
                    chatMessage.isSelected = false
                }
                mediaActivity.forwardMessages(selectedMessages)
            }
            R.id.action_share -> {
                mediaActivity.shareFile(selectedMessages[0].messageFile)
            }
            R.id.action_tag, R.id.action_tag_menu -> {
                mediaActivity.toggleTagged(selectedMessages[0])
            }
        }
        return false
    }

    // Clearing first keeps the items from being duplicated when the menu is rebuilt. The item
    // references are kept for updateMenuItems. Only the overflow delete title is coloured here,
    // because the overflow tag title is set per selection.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.menu_media, menu)
        forwardMenuItem = menu.findItem(R.id.action_forward)
        deleteMenuItem = menu.findItem(R.id.action_delete)
        tagMenuItem = menu.findItem(R.id.action_tag)
        deleteMenuItemOverflow = menu.findItem(R.id.action_delete_menu)
        tagMenuItemOverflow = menu.findItem(R.id.action_tag_menu)
        shareMenuItem = menu.findItem(R.id.action_share)
        viewMoreMenuItem = menu.findItem(R.id.action_view_more)
        setMenuItemTitle(deleteMenuItemOverflow!!, context!!.getString(R.string.delete))
    }

    override fun onItemClicked(view: View?, position: Int) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < chatMessages.size) {
            val chatMessage = chatMessages[position]

            // While a selection is active a tap toggles the item, otherwise the document is opened
            if (selectedMessages.size > 0) {
                chatMessage.setSelected(!chatMessage.isSelected())
                documentAdapter.notifyItemRangeChanged(position, 1, null)
            } else {
                val messageFile = chatMessage.messageFile
                if (messageFile != null && context != null) {
                    FileUtil.openFile(context!!, messageFile.fileLocalPath, messageFile.fileExtension)
                }
            }
            // The menu and selection are rebuilt after each tap. For example, deselecting the last
            // selected item empties selectedMessages, so the next tap opens a file.
            updateMenuItems()
        }
    }

    // Resuming re-runs the visibility logic, so the list is redrawn and any selection is cleared
    // each time the fragment returns.
    override fun onResume() {
        super.onResume()
        Logger.d(logTag, "onResume")
        refreshVisibility()
    }

    override fun onItemLongClicked(view: View?, position: Int) {
        // A long press only starts a selection when none exists. During a selection it changes
        // nothing but still refreshes the menu.
        if (selectedMessages.size == 0) {
            val chatMessage = chatMessages[position]

            chatMessage.setSelected(true)
            documentAdapter.notifyItemRangeChanged(position, 1, null)
        }
        updateMenuItems()
    }
}
