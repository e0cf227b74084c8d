package com.norsalor.altmessenger.ui.chat.thread

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.AsyncTask
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.view.ActionMode
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.screen.AttachmentAnimationListener
import app.chat.screen.AttachmentColorListener
import app.chat.screen.ChatScreen
import app.chat.screen.ColorAnimationListener
import app.chat.screen.ExpandAnimation2
import app.chat.screen.LinkPreviewListener
import app.chat.screen.ThreadPresenter
import app.chat.screen.ThreadTouchListener
import app.chat.time.TimeStampActivity
import app.connection.getLastWordStartPosition
import app.dialog.DeleteMessageDialog
import app.ui.listener.DraravoActionListener
import app.ui.listener.PageChangeListener
import app.util.AppUtils
import app.util.LinkPreviewTask
import app.util.Logger
import chat.message.task.ChatHelper
import com.microsoft.onedrivesdk.picker.Picker
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageLinkPreview
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.MemberMentionListAdapter
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.SelectingGoalAdapter
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.RecyclerViewScrollListener
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.regex.Pattern

class ThreadActivity : TimeStampActivity(), ChatScreen, View.OnLayoutChangeListener, SwipeRefreshLayout.OnRefreshListener, DraravoActionListener, SmoothRecyclerView.OnLoadMoreItemsListener, ActionMode.Callback, CommitEditText.ImageSelectedCallback, View.OnClickListener, PageChangeListener {
    private var scrollPosition = 0
    private val mediaPlayer = MediaPlayer()
    private var playingStanzaId: String? = null
    private var disposable: Disposable? = null
    private var disposable2: Disposable? = null
    private var threadHelper: ChatHelper? = null

    private var chatType: ChatType? = null
    private var groupType: GroupType? = null

    private var receiverJid: String? = null
    private var receiverName: String? = null
    private var parentStanzaId: String? = null

    private var parentStanzaId2: String? = null
    private var colorMap2 = HashMap<String, String>()
    private var chatJid: String? = null
    private var parentStanzaId3: String? = null
    private var parentMessage: ChatMessage? = null

    private var layoutManager: LinearLayoutManager? = null
    private var typeface: Typeface? = null

    private val groupMembers: ArrayList<ResGroupMember> = ArrayList()

    private var lastUpdateTime: Long = 0
    private var clickedViewId: Int = 0

    private var newMessageCount: Int = 0
    private var canMarkAbuse: Boolean = false
    private var actionMenu: Menu? = null
    private var editMenuItem: MenuItem? = null

    private var pendingNames: ArrayList<String>? = null
    private var pendingHashtag: String? = null
    private var pendingMention: String? = null

    private var highlightSpan: ForegroundColorSpan? = null

    private var actionMode: ActionMode? = null

    private var attachmentHelper: DeleteMessageDialog? = null
    private var audioDurationDisposable: Disposable? = null
    private lateinit var mContext: Context

    private var directReplyMessage: ChatMessage? = null
    private var linkPreview: MessageLinkPreview? = null
    private lateinit var etMessage: CommitEditText
    private var imageLoader: Picker? = null

    private var membersListPageNo: Int = 0
    private var memberSearchText: String? = null
    private var memberMentionAdapter: MemberMentionListAdapter? = null
    private var goals: ArrayList<String> = ArrayList()
    private var goalAdapter: SelectingGoalAdapter? = null
    private val quariRo = ArrayList<String>()
    private var groupJid: String? = null
    private var contactDetail: ContactDetail? = null

    private lateinit var presenter: ThreadPresenter
    private lateinit var adapter: IndGroupAdapter

    private val chatMessages = ArrayList<ChatMessage>()
    private var itemDecoration: RecyclerView.SmoothScroller? = null

    private var initialMessagesLoaded: Boolean = false
    private var primaryColor: Int = 0
    private var clipboardManager: ClipboardManager? = null

    private var isKeyboardVisible = false
    private var touchListenerAttached = false

    /**
     * Reacts to the scroll position of the message list
     */
    val recyclerScrollListener: RecyclerViewScrollListener = object : RecyclerViewScrollListener() {
        override fun onFirstItemVisible() {
            // Reaching the first item hides the animated task panel.
            findViewById<ConstraintLayout>(R.id.layoutAnimatedTask2ThreadParent).visibility = View.GONE
        }

        override fun onLeaveFirst() {
        }

        override fun onLeaveLast() {
            // The scroll-to-bottom button appears only when there are more than 2 messages.
            if (chatMessages.size > 2) {
                findViewById<ImageView>(R.id.ivScrollToBottom).visibility = View.VISIBLE
            }
        }

        override fun onLastItemVisible() {

            resetNewMessageCount()
        }
    }

    companion object {

        private val TAG = ThreadActivity::class.java.simpleName
        /**
         * A hashtag is # followed by word characters, where # is at the start or follows a
         * newline, space or U+0002; e.g. "hi #run" matches " #run" but "a#run" does not.
         */
        private val hashtagPattern = Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)")
        var isInForeground: Boolean = false
        var activeThreadId: String = ""
        var currentThreadId = ""

        fun createIntent(context: Context, chatType: ChatType, groupType: GroupType, receiverJid: String, receiverName: String, parentStanzaId: String, clickedMessageStanzaId: String, threadCreatedByJid: String, colorMap: HashMap<String, String>?): Intent {

            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("chat_type", chatType)
            intent.putExtra("group_type", groupType)
            intent.putExtra("receiver_jid", receiverJid)
            intent.putExtra("receiver_name", receiverName)
            intent.putExtra("parent_stanza_id", parentStanzaId)
            intent.putExtra("clicked_msg_stanza_id", clickedMessageStanzaId)
            // An empty creator jid is stored as "".
            intent.putExtra("thread_created_by_jid", if (TextUtils.isEmpty(threadCreatedByJid)) "" else threadCreatedByJid)

            // A null colorMap is replaced by an empty map, so "color_map" is always present in the
            // intent.
            if (colorMap != null) {
                intent.putExtra("color_map", colorMap)
            } else {
                intent.putExtra("color_map", HashMap<String, String>())
            }

            return intent
        }
    }

    override fun getDraftText(): String? {
        return receiverJid
    }

    /**
     * Checks for urls, goals and members mentioned in the message being typed
     */
    override fun checkForGoalsMentionedMembersUrlAndIntelligence() {
        // Blank input closes the dialog and the goal list and returns before any url, mention or
        // goal check.
        if (AppUtils.isBlank(etMessage.text.toString())) {
            dismissDialog()
            setRefreshing(true)
            clearGoals()
            return
        }
        val trimmedText = etMessage.text.toString().trim { it <= ' ' }
        // Url detection is skipped while the direct reply panel is visible, so no preview dialog
        // opens over a reply.
        if (findViewById<LinearLayout>(R.id.layoutDirectReply).visibility != View.VISIBLE) {

            val url = AppUtils.extractUrl(trimmedText)

            if (AppUtils.isNotBlank(url)) {
                Logger.d(TAG, "url: $url")
                // Preview is fetched again only when the url differs, ignoring case, from the one
                // whose preview is already shown.
                if ((linkPreview == null) || (!url.equals(linkPreview!!.linkPreviewShownOnUrl, true))) {
                    // no preview has been shown for this url yet
                    checkUrlFound(url)
                }
            } else {
                dismissDialog()

            }
        }

        // The second element of the returned pair is the last word and is cast to String.
        val lastWord = getLastWordStartPosition(etMessage).second as String
        // A last word that is only whitespace leaves the current dialog and goal state unchanged.
        if (lastWord.trim { it <= ' ' }.length > 0) {
            Logger.d(TAG, "checkForGoalsMentionedMembersUrlAndIntelligence() -> LastWord: $lastWord")
            if (lastWord.startsWith("@")) {
                // some member name(s) might have been mentioned
                Logger.d(TAG, "lastWord starts with @")
                clearGoals()
                setRefreshing(true)
                val memberNameToSearch = lastWord.substring(1)
                // Every new @ word restarts paging at page 0, so results from an earlier search
                // text are not continued.
                membersListPageNo = 0
                // Names of one or two letters after @ search with an empty string, so "@ab" sends
                // "" and "@abc" sends "abc".
                memberSearchText = if (memberNameToSearch.length <= 2) "" else memberNameToSearch
                Logger.d(TAG, StringBuilder("membersListPageNo: ").append(membersListPageNo).append(", memberSearchText: ").append(memberSearchText).toString())
                presenter.searchMembers(membersListPageNo, memberSearchText!!)

            } else if (lastWord.startsWith("#")) {
                // some goal(s) might have been mentioned
                Logger.d(TAG, "lastWord starts with #")
                clearGoals()
                val goalToSearch = lastWord.substring(1)

                // Goals are offered only once the adapter exists and goals are loaded; otherwise a
                // # word shows nothing.
                if (goalAdapter != null) {
                    if (goals.isNotEmpty()) {
                        // A bare "#" with nothing after it lists every goal.
                        val matchingGoals = if (AppUtils.isBlank(goalToSearch)) {
                            ArrayList(goals)
                        } else {
                            val match = ArrayList<String>()
                            for (goal: String in goals) {
                                // Both sides are lowercased with Locale.US so matching does not
                                // change with the device language, e.g. "run" matches "Morning
                                // Run".
                                if (goal.toLowerCase(Locale.US).contains(goalToSearch.toLowerCase(Locale.US))) {
                                    match.add(goal)
                                }
                            }
                            match
                        }

                        // When nothing matches, the goal list is not made visible.
                        if (matchingGoals.isNotEmpty() && matchingGoals.isNotEmpty()) {
                            // show the matching goal(s)
                            findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.isEnabled = false
                            findViewById<LinearLayout>(R.id.layoutGoals)!!.visibility = View.VISIBLE
                            quariRo.clear()
                            quariRo.addAll(matchingGoals)
                            goalAdapter!!.notifyDataSetChanged()
                        }
                    }
                }

            } else {
                setRefreshing(true)
                clearGoals()
            }
        }
    }

    /**
     * Starts fetching the link preview for the provided url
     *
     */
    private fun checkUrlFound(url: String) {
        dismissDialog()

        // An empty url starts no task, but an open dialog is still dismissed.
        if (!TextUtils.isEmpty(url)) {
            // Only one preview task is kept in presenter.sessionHolder; the previous one is
            // cancelled, with interruption, before the new one starts.
            val task = presenter.sessionHolder
            task?.cancel(true)
            val linkPreviewTask = LinkPreviewTask(LinkPreviewListener(presenter))
            presenter.sessionHolder = linkPreviewTask
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of waiting behind other
            // AsyncTasks on the default serial executor.
            linkPreviewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)
        }
    }

    /**
     * Opens or closes the attachment layout with its animations
     */
    fun toggleAttachmentLayout() {
        showEmojiLayout(false)
        // Whether layoutAttachmentZippi is visible decides between closing and opening.
        if (findViewById<LinearLayout>(R.id.layoutAttachmentZippi).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.ivAttachment).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate_backward))
            val animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_down)
            animation.duration = 100L
            animation.setAnimationListener(AttachmentAnimationListener(this))
            findViewById<LinearLayout>(R.id.layoutAttachmentZippi)!!.startAnimation(animation)
            val fromColor = ContextCompat.getColor(mContext, R.color.colorTransparent50)
            val toColor = ContextCompat.getColor(mContext, R.color.colorTransparent100)
            val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
            // Closing takes 100 ms for both the slide and the background fade from
            // colorTransparent50 to colorTransparent100.
            colorAnimation.duration = 100L
            colorAnimation.addUpdateListener(ColorAnimationListener(this))
            colorAnimation.start()
            onAttachmentPanelClosed()
        } else {
            // The touch listener is attached once per activity instance and never removed here.
            if (!touchListenerAttached) {
                touchListenerAttached = true
                etMessage.setOnTouchListener(ThreadTouchListener(this))
            }
            hideKeyboard()
            findViewById<ImageView>(R.id.ivAttachment).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate_forward))
            showEmojiLayout(false)
            dismissDialog()
            setRefreshing(true)
            clearGoals()
            findViewById<LinearLayout>(R.id.layoutAttachmentZippiParent)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutAttachmentZippi)!!.visibility = View.VISIBLE
            val attachmentLayout = findViewById<LinearLayout>(R.id.layoutAttachmentZippi)
            if (attachmentLayout != null) {
                // expand from zero height to the measured height
                attachmentLayout.measure(View.MeasureSpec.makeMeasureSpec((attachmentLayout.parent as View).width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val measuredHeight = attachmentLayout.measuredHeight
                // The layout starts at 1 px high, and measuredHeight is handed to
                // ExpandAnimation2, which runs for 200 ms.
                attachmentLayout.layoutParams.height = 1
                attachmentLayout.visibility = View.VISIBLE
                val expandAnimation = ExpandAnimation2(attachmentLayout, measuredHeight)
                expandAnimation.duration = 200L
                attachmentLayout.startAnimation(expandAnimation)
            }
            val fromColor = ContextCompat.getColor(mContext, R.color.colorTransparent100)
            val toColor = ContextCompat.getColor(mContext, R.color.colorTransparent50)
            val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
            // The opening fade runs 250 ms, longer than the 200 ms expand.
            colorAnimation.duration = 250L
            colorAnimation.addUpdateListener(AttachmentColorListener(this))
            colorAnimation.start()
        }
    }

    override fun showSwipeRefreshing() {
        // No post is queued while the spinner is already refreshing, which avoids stacking
        // duplicate posts.
        if (!findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.isRefreshing) {
            // Setting isRefreshing is posted to the view's message queue so it runs after pending
            // layout work.
            findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.post {
                findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.isRefreshing = true
            }
        }
    }
}
