/*
 * Shows a fragment's link messages in a RecyclerView and opens a message's URL on tap, or lets the
 * user select messages for delete, forward and tag actions that MediaActivity performs. Each
 * message's isSelected flag holds the selection, and selectedMessages is rebuilt from those flags
 * after every change. onArgumentsReady must run before any selection update, because it sets up
 * the activity reference and the adapter. onCreateOptionsMenu supplies the menu items that
 * updateMenuItems shows or hides. Becoming visible or resuming clears the selection, and when
 * visible also asks the activity to reload links.
 */
package com.norsalor.altmessenger.ui.media.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.listener.ItemTouchListener
import app.search.BaseFragment
import app.util.Analytics
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.media.adapter.LinkAdapter
import kotlinx.android.synthetic.main.fragment_media.*

class LinkFragment : BaseFragment(), ItemTouchListener {
    private val TAG by lazy { LinkFragment::class.java.simpleName }
    private var isReady = false
    private var isVisibleToUser = false
    private var mediaActivity: MediaActivity? = null
    lateinit var linkAdapter: LinkAdapter
    private var deleteMenuItem: MenuItem? = null
    private var forwardMenuItem: MenuItem? = null
    private var tagMenuItem: MenuItem? = null

    // Every message in this list is shown by linkAdapter, and its isSelected flag drives both the
    // row state and the menu.
    var chatMessages = ArrayList<ChatMessage>()
    val selectedMessages = ArrayList<ChatMessage>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_media
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser)
            Analytics.logEvent(activity, "User_Chat_GroupDetailScreenMediaGallaryLinks")
        this.isVisibleToUser = isVisibleToUser
        // Each visibility change resets the selection, so a selection never carries over between
        // tabs.
        updateSelectionState()
    }

    override fun onArgumentsReady(bundle: Bundle?, intent: Intent) {
        setHasOptionsMenu(true)
        isReady = true
        mediaActivity = activity as MediaActivity
        linkAdapter = LinkAdapter(activity, chatMessages, this)
        recyclerView.apply {
            this.layoutManager = LinearLayoutManager(activity)
            setHasFixedSize(true)
            this.adapter = linkAdapter
        }
    }

    fun clearSelection() {
        // The flags are reset before selectedMessages is emptied, because deselectAll finds the
        // selected messages through that list.
        deselectAll()
        linkAdapter.notifyDataSetChanged()
        selectedMessages.clear()
        updateMenuItems()
    }

    fun deselectAll() {
        selectedMessages.forEach { it.isSelected = false }
    }

    private fun updateSelectionState() {
        // Without this gate, clearSelection would touch linkAdapter before its lateinit value is
        // set and throw.
        if (!isReady) {
            return
        }
        if (isVisibleToUser) {
            clearSelection()
            mediaActivity!!.loadLinks()
        } else {
            clearSelection()
        }
    }

    // Rebuilds the selection from the list and shows the matching menu actions.
    private fun updateMenuItems() {
        selectedMessages.clear()
        chatMessages.forEach {
            if (it.isSelected) {
                selectedMessages.add(it)
            }
        }

        // For example, with three messages selected, delete and forward are shown and tag is
        // hidden, because tag acts on a single message.
        if (selectedMessages.size > 1) {
            deleteMenuItem!!.isVisible = true
            forwardMenuItem!!.isVisible = true
            tagMenuItem!!.isVisible = false
        } else if (selectedMessages.size == 1) {
            deleteMenuItem!!.isVisible = true
            forwardMenuItem!!.isVisible = true
            val chatMessage = selectedMessages[0]
            // The icon offers the opposite of the current state, so a tagged message shows the
            // untag icon.
            if (chatMessage.isTagged) {
                tagMenuItem!!.setIcon(R.drawable.ic_chat_untag)
            } else
                tagMenuItem!!.setIcon(R.drawable.ic_chat_tag)
            tagMenuItem!!.isVisible = true
        } else {
            // This null check lets a selection reset run before the menu has been inflated.
            if (deleteMenuItem != null) {
                deleteMenuItem!!.isVisible = false
                forwardMenuItem!!.isVisible = false
                tagMenuItem!!.isVisible = false
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> mediaActivity!!.showActionDialog(selectedMessages)
            R.id.action_forward -> {
                // Flags are reset first, but the same selectedMessages list is then passed to
                // forwardMessages.
                for (chatMessage in selectedMessages) {
                    chatMessage.isSelected = false
                }
                mediaActivity!!.forwardMessages(selectedMessages)
            }
            // Tag is visible only when exactly one message is selected, so index 0 is that
            // message.
            R.id.action_tag -> mediaActivity!!.toggleTagged(selectedMessages[0])
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.menu_media, menu)

        deleteMenuItem = menu.findItem(R.id.action_delete)
        forwardMenuItem = menu.findItem(R.id.action_forward)
        tagMenuItem = menu.findItem(R.id.action_tag)
    }

    override fun onItemClicked(view: View, position: Int) {
        // Positions outside the list are ignored, with no toggle and no menu refresh.
        if (position >= 0 && position < chatMessages.size) {
            val chatMessage = chatMessages[position]
            // Any existing selection puts the list in selection mode, where a tap toggles the
            // item. For example, tapping the only selected item leaves zero selected, and
            // updateMenuItems then hides all three actions.
            if (selectedMessages.size > 0) {
                chatMessage.isSelected = !chatMessage.isSelected
                linkAdapter.notifyItemChanged(position)
            } else {
                val url = AppUtils.extractUrl(chatMessage.text)
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.openLink(context, url)
                }
            }
            updateMenuItems()
        }
    }

    override fun onResume() {
        super.onResume()
        updateSelectionState()
    }

    override fun onItemLongClicked(view: View, position: Int) {
        // A long press starts selection mode only when nothing is selected yet. Otherwise it just
        // refreshes the menu.
        if (selectedMessages.size == 0) {
            chatMessages[position].isSelected = true
            linkAdapter.notifyItemChanged(position)
        }
        updateMenuItems()
    }

}
