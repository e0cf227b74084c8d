/*
 * Shows a chat's media messages in a three-column grid and lets the user select them to act on
 * them from the toolbar. Selection is stored as an isSelected flag on each ChatMessage, and
 * updateMenuItems rebuilds selectedMessages from those flags before it shows or hides menu items
 * by the selection count. The menu items are looked up in onCreateOptionsMenu, so it must run
 * before any message can be selected. Forward, delete, share and tag actions are passed to the
 * host MediaActivity. Visibility changes and onResume clear the selection and, when the fragment
 * is visible, ask the activity to reload the media.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.UserConfigManager
import app.search.BaseFragment
import app.ui.listener.ItemTouchListener
import app.util.Analytics
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.media.adapter.MediaAdapter
import com.norsalor.altmessenger.ui.preview.gallery.GalleryPreviewActivity

class MediaFragment : BaseFragment(), ItemTouchListener {

    private val TAG by lazy { MediaFragment::class.java.simpleName }
    /**
     * Set in onArgumentsReady, and lets refreshSelectionState skip calls that come before the
     * adapter and the activity reference exist.
     */
    private var isInitialized: Boolean = false
    private var mediaActivity: MediaActivity? = null
    lateinit var mediaAdapter: MediaAdapter
    /**
     * Given to MediaAdapter in onArgumentsReady, and the selection flags are read from its
     * elements.
     */
    var chatMessages: ArrayList<ChatMessage> = ArrayList()
    /**
     * Derived from the isSelected flags in chatMessages. A non-empty list means selection mode is
     * active, which changes what a tap does.
     */
    private val selectedMessages = ArrayList<ChatMessage>()
    private var isUserVisible: Boolean = false
    private var deleteMenuItem: MenuItem? = null
    private var forwardMenuItem: MenuItem? = null
    private var tagMenuItem: MenuItem? = null
    private var tagMenuItemOverflow: MenuItem? = null
    private var deleteMenuItemOverflow: MenuItem? = null
    /**
     * Lateinit, so setColoredTitle throws if it is called before onArgumentsReady.
     */
    private lateinit var foregroundColorSpanForActionMenuItems: ForegroundColorSpan
    private var shareMenuItem: MenuItem? = null
    private var viewMoreMenuItem: MenuItem? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_media
    }

    /**
     * This can run before onArgumentsReady, in which case refreshSelectionState returns at once.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser){
            // It's visible to user
            Analytics.logEvent(activity, "User_Chat_GroupDetailScreenMediaGallarymedia")
        }
        this.isUserVisible = isVisibleToUser
        refreshSelectionState()
    }


    /**
     * Needs the fragment's view to exist and the host to be a MediaActivity, otherwise the !! or
     * the cast throws.
     */
    override fun onArgumentsReady(bundle: Bundle?, intent: Intent) {
        setHasOptionsMenu(true)
        isInitialized = true
        mediaActivity = (activity as MediaActivity)
        mediaAdapter =
            MediaAdapter(
                activity,
                chatMessages, this
            )
        val recycleView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recycleView.layoutManager = GridLayoutManager(activity, 3)
        recycleView.setHasFixedSize(true)
        recycleView.adapter = mediaAdapter
        val actionItemColor = ContextCompat.getColor(context!!, R.color.colorAccent)
        foregroundColorSpanForActionMenuItems = ForegroundColorSpan(actionItemColor)
    }

    /**
     * The flags must be cleared before selectedMessages is emptied, because clearSelectedFlags
     * walks that list. Otherwise the flags would stay set and updateMenuItems would select the
     * messages again. An empty media list makes the activity load it.
     */
    fun clearSelection() {
        clearSelectedFlags()
        mediaAdapter.notifyDataSetChanged()
        selectedMessages.clear()

        this.updateMenuItems()
        if (chatMessages.size == 0){
            mediaActivity!!.loadMedia()
        }

    }

    fun clearSelectedFlags() {
        for (chatMessage in selectedMessages) {
            chatMessage.isSelected = false
        }
    }


    /**
     * When the fragment is visible and chatMessages is empty, loadMedia runs twice: once inside
     * clearSelection and once here.
     */
    fun refreshSelectionState() {
        if (!isInitialized) {
            return
        }
        if (isUserVisible) {
            this.clearSelection()
            mediaActivity!!.loadMedia()
        } else {
            this.clearSelection()
        }
    }

    fun setColoredTitle(menuItem: MenuItem, title: String) {
        val s = SpannableString(title)
        // Colours the whole title, from 0 to its length.
        s.setSpan(foregroundColorSpanForActionMenuItems, 0, s.length, 0)
        menuItem.title = s
    }

    /**
     * Examples: two selected messages show delete and forward only. One selected message shows
     * forward plus either the overflow tag with share and view more, or delete with the toolbar
     * tag, depending on groupsEnabled. Zero selected hides them all.
     */
    fun updateMenuItems() {
        selectedMessages.clear()
        for (chatMessage in chatMessages) {
            if (chatMessage.isSelected) {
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
                    // The title and icon switch between untag and tag from the single message's
                    // isTagged state.
                    tagMenuItemOverflow!!.setIcon(R.drawable.ic_chat_untag)

                    setColoredTitle(tagMenuItemOverflow!!, context!!.getString(R.string.unTag))
                } else {
                    tagMenuItemOverflow!!.setIcon(R.drawable.ic_chat_tag)
                    setColoredTitle(tagMenuItemOverflow!!, context!!.getString(R.string.tag))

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
            // In this branch the null check is what allows a call before the menu exists.
            if (this.deleteMenuItem != null) {
                deleteMenuItem!!.isVisible = false

                forwardMenuItem!!.isVisible = false

                tagMenuItem!!.isVisible = false

                shareMenuItem!!.isVisible = false

                viewMoreMenuItem!!.isVisible = false
            }
        }
    }

    /**
     * Forward clears the flags but keeps the items in selectedMessages, so the activity receives
     * that same list. Share and tag act only on the first selected message. The method always
     * returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.action_forward -> {
                for (chatMessage in selectedMessages) {
                    chatMessage.isSelected = false
                }
                mediaActivity!!.forwardMessages(selectedMessages)
            }
            R.id.action_delete_menu, R.id.action_delete -> mediaActivity!!.showActionDialog(selectedMessages)
            R.id.action_share -> mediaActivity!!.shareFile(selectedMessages[0].messageFile)
            R.id.action_tag_menu, R.id.action_tag -> mediaActivity!!.toggleTagged(selectedMessages[0])
        }
        return false
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        // Clearing the menu first means a repeated call does not add duplicate items.
        menu.clear()
        inflater.inflate(R.menu.menu_media, menu)
        forwardMenuItem = menu.findItem(R.id.action_forward)
        deleteMenuItem = menu.findItem(R.id.action_delete)
        tagMenuItem = menu.findItem(R.id.action_tag)
        deleteMenuItemOverflow = menu.findItem(R.id.action_delete_menu)
        tagMenuItemOverflow = menu.findItem(R.id.action_tag_menu)
        shareMenuItem = menu.findItem(R.id.action_share)
        viewMoreMenuItem = menu.findItem(R.id.action_view_more)
        setColoredTitle(deleteMenuItemOverflow!!, context!!.getString(R.string.delete))
    }

    override fun onItemClicked(
        view: View?,
        position: Int
    ) {
        // In selection mode a tap toggles the message's flag. Otherwise it opens the gallery
        // preview for the chat type, receiver and the message's stanzaId. For example, tapping the
        // only selected message unflags it, updateMenuItems empties selectedMessages, and the next
        // tap opens the preview.
        if (position >= 0 && position < chatMessages.size) {
            if (selectedMessages.size > 0){
                chatMessages[position].isSelected = !chatMessages[position].isSelected
                mediaAdapter.notifyItemRangeChanged(position, 1, null)
            } else {
                val activity = mediaActivity
                if (activity != null) {
                    val stanzaId = chatMessages[position].stanzaId
                    val intentBundle = GalleryPreviewActivity.IntentBundle(activity.chatType, activity.receiverJid, stanzaId)
                    activity.startActivity(GalleryPreviewActivity.createIntent(activity, intentBundle))
                }
            }

            // Rebuilds selectedMessages so the next tap sees the new selection count.
            this.updateMenuItems()
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the fragment drops any selection and, if it is visible, reloads the
        // media.
        refreshSelectionState()
    }

    override fun onItemLongClicked(view: View?, position: Int) {
        // A long press only starts a selection. While one is active, it only refreshes the menu.
        if (selectedMessages.size == 0) {
            chatMessages[position].isSelected = true

            mediaAdapter.notifyItemRangeChanged(position, 1, null)
        }
        this.updateMenuItems()
    }

}
