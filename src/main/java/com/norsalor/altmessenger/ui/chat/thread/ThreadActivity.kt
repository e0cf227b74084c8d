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
import app.chat.screen.AttachmentExpandAnimation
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
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import app.config.UserConfigManager
import app.chat.notify.TaskStatusPresenter
import chat.message.task.Task2StatusSheet
import app.chat.listeners.ThreadWindowMessageData
import app.chat.screen.ChatLoadMapper
import app.chat.screen.ChatMessageActions
import app.chat.screen.ChatMessageListener
import app.chat.screen.TextResetSubscriber
import app.chat.screen.ThreadLayoutManager
import app.chat.screen.ThreadTextWatcher
import app.chat.screen.ToStringMapper
import app.chat.screen.TypingSubscriber
import app.chat.task.isCurrentUserInvolved
import app.chat.task.isRecentlyCompleted
import app.selection.model.SelectedMember
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.Task2Action
import com.norsalor.altmessenger.enums.Task2Status
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.group.task2.CreateOrUpdateTaskActivity
import com.jakewharton.rxbinding3.widget.textChanges
import java.util.Objects
import java.util.concurrent.TimeUnit
import android.content.ClipData
import io.reactivex.Observable
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.chat.messageinfo.MessageInfoActivity
import com.norsalor.altmessenger.ui.forwardorshare.ForwardActivity
import app.connection.ConnectionManager
import app.connection.searchMessages
import app.chat.notify.CsvUtils
import app.message.ForwardMessage
import app.chat.screen.ContactDetailMapper
import app.chat.screen.GroupMemberMapper
import app.chat.screen.MentionTaskObserver
import app.chat.screen.FetchThreadMapper
import app.chat.screen.SpamMarkSubscriber
import app.chat.screen.TaskCreateObserver
import app.chat.screen.TaskFromMessageMapper
import app.chat.listeners.MarkAbuseRequest
import app.dialog.GenericTwoActionDialog
import app.util.Analytics
import java.io.File
import kotlin.jvm.internal.Ref
import app.chat.listeners.TagClickSpan
import app.chat.screen.ChatRequestObserver
import com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity
import java.util.Collections
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import app.chat.screen.AudioRecordCallback
import app.chat.screen.CollapseAnimation
import app.chat.screen.RecordTipClickListener
import app.chat.screen.SortChatsMapper
import app.chat.screen.SortingSubscriber
import app.chat.task.isDeletedTask
import app.chatinfo.ChatItem
import app.connection.findStanzaPosition
import app.media.preview.SendableMedia
import app.ui.listener.ChatActionListener
import app.util.FileUtil
import com.norsalor.altmessenger.ui.mediapreview.MediaPreviewActivity
import com.norsalor.altmessenger.ui.userorgroupprofile.user.UserProfileActivity
import kotlinx.android.synthetic.main.activity_thread.*
import android.Manifest
import android.widget.Toast
import app.chat.screen.LoadMoreListener
import app.chat.screen.MentionClickListener
import app.chat.screen.MemberMentionClickListener
import app.chat.screen.PlaybackCompletionListener
import app.chat.screen.ThreadView
import com.androidfizz.fizzy.PermissionInfo
import com.androidfizz.fizzy.Fizzy
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.FileAction
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.ui.camera.CameraXActivity
import com.norsalor.altmessenger.ui.preview.gallery.GalleryPreviewActivity
import com.norsalor.altmessenger.upload.UploadService
import com.google.android.flexbox.FlexboxLayoutManager
import android.text.SpannableString
import app.chat.screen.LastMessageUpdateObserver
import app.chat.screen.MessagePermissionListener
import app.permission.request.builder.PermissionRequest
import app.util2.TextHelpers
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import android.app.Activity
import com.norsalor.altmessenger.data.entity.MessageLocation
import com.google.android.gms.drive.DriveId
import app.chat.screen.FetchLatestObserver
import app.chat.screen.MessageFilesSubscriber
import app.util.FileCopyTask
import android.widget.EditText
import app.chat.listeners.RoundedBackgroundSpan
import app.chat.screen.ChatExtraInfoSubscriber
import app.connection.getChatMessageAt
import com.norsalor.altmessenger.data.entity.ChatExtraInfo
import com.norsalor.altmessenger.data.entity.ParentMessage
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import com.norsalor.altmessenger.ui.splash.SplashActivity
import java.util.Calendar
import android.graphics.Color
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import app.connection.SilentObserver
import java.util.ArrayList
import android.view.animation.Animation
import app.chat.screen.ExpandAnimation
import app.chat.screen.LongIdListSubscriber
import app.chat.screen.LongListSubscriber
import app.chat.screen.ScrollToPositionRunnable

/**
 * Implements ChatScreen for the presenter and also serves as its own click, layout-change,
 * refresh, load-more, action-mode and image-commit listener, so what an override does is given by
 * its body here, not by the interface it comes from.
 */
class ThreadActivity : TimeStampActivity(), ChatScreen, View.OnLayoutChangeListener, SwipeRefreshLayout.OnRefreshListener, DraravoActionListener, SmoothRecyclerView.OnLoadMoreItemsListener, ActionMode.Callback, CommitEditText.ImageSelectedCallback, View.OnClickListener, PageChangeListener {

    /**
     * A single player shared by every audio message: playAudio resets it for each track,
     * onBackPressed stops it and onDestroy releases it, so nothing may use it after onDestroy.
     */
    private val mediaPlayer = MediaPlayer()

    /**
     * Stanza id of the message whose audio currently owns mediaPlayer, or null when no message
     * does; onFileActionClick, onRangeSelected and playAudio all compare against it.
     */
    var playingStanzaId: String? = null

    /**
     * Subscription of the one-second seek timer; startSeekUpdates calls disposeProgressTimer
     * before subscribing, so each new timer replaces the one before.
     */
    private var disposable: Disposable? = null

    var recordTipDisposable: Disposable? = null

    /**
     * Recording helper; stopRecording stops it if one is set and then clears it.
     */
    var threadHelper: ChatHelper? = null

    /**
     * Filled from the intent in initFromIntent; mentions, goals, spam rights, task creation and
     * mention formatting on send all branch on whether it is GROUP or ONE_TO_ONE.
     */
    @JvmField var chatType: ChatType? = null

    private var groupType: GroupType? = null

    /**
     * Jid from the intent; getDraftText and getJid both return it, and onPageChanged and the spam
     * request use it as the other party's jid.
     */
    private var receiverJid: String? = null

    /**
     * Name from the intent, replaced by the URL-decoded contact name in showContactDetail;
     * getSearchQuery and name() return it.
     */
    private var receiverName: String? = null

    /**
     * Stanza id of the thread's parent message; onStart closes the screen when it or receiverJid
     * is blank.
     */
    var parentStanzaId: String? = null

    /**
     * Optional search text from the intent, handed to the adapter's filter when the list is built.
     */
    private var searchedText: String? = null

    /**
     * Map from the color_map extra, an empty map when createIntent got null; it is passed as is to
     * the adapter.
     */
    private var colorMap = HashMap<String, String>()

    /**
     * Pair id built from the current user's jid and receiverJid; conversationId returns it and
     * onPause saves the draft under it. initFromIntent closes the screen when it is blank.
     */
    private var chatJid: String? = null

    /**
     * Stanza id the caller opened the thread with; onBackPressed compares it with the last row to
     * tell the caller whether the last message changed, and the gallery preview gets it for the
     * parent row.
     */
    private var clickedMessageStanzaId: String? = null

    /**
     * The loaded parent message, also kept at chatMessages[0]; onInitialMessagesLoaded
     * dereferences it with !!, so the parent has to arrive before the thread window.
     */
    private var parentMessage: ChatMessage? = null

    /**
     * Set in onInitialMessagesLoaded; scrollToBottom, scrollToPositionDelayed and onPause check it
     * for null because they can run before the first load.
     */
    var layoutManager: LinearLayoutManager? = null

    var typeface: Typeface? = null

    /**
     * Backing list of memberMentionAdapter: showGroupMembers appends each page to it and
     * setRefreshing(true) empties it.
     */
    private val groupMembers: ArrayList<ResGroupMember> = ArrayList()

    /**
     * Read from the searched_message_id extra (0 when absent) and passed to loadThreadWindow each
     * time a new parent message loads.
     */
    private var lastUpdateTime: Long = 0

    /**
     * Id of the attachment option or attachment button last tapped, stored by onClick just before
     * the panel toggles.
     */
    var clickedViewId: Int = 0

    /**
     * Received messages counted while the scroll-to-bottom button was showing; the badge shows it
     * and resetNewMessageCount returns it to 0.
     */
    private var newMessageCount: Int = 0

    /**
     * True only in a group chat whose contact detail marks the user as moderator or admin; set in
     * showContactDetail and used to show the spam menu items.
     */
    private var canMarkAbuse: Boolean = false

    /**
     * Menu of the running action mode, set in onCreateActionMode and cleared in
     * onDestroyActionMode; selectItem changes item visibility only while it is set.
     */
    private var actionModeMenu: Menu? = null

    /**
     * Toolbar edit item kept from onCreateOptionsMenu; updateReplyMenuVisibility decides whether
     * it shows.
     */
    private var editMenuItem: MenuItem? = null

    /**
     * Media picker paths: pickMedia empties it and hands it over as the preselected list, and the
     * 233 result replaces it with the picker's selection.
     */
    private var pendingNames: ArrayList<String>? = null

    var tempRecordingFilePath: String? = null

    private var pendingMention: String? = null

    /**
     * Accent-coloured span built in setupSession; setMenuTitle applies it to action-mode item
     * titles.
     */
    private var highlightSpan: ForegroundColorSpan? = null

    /**
     * The running action mode or null; while it is set, goal and mention taps are ignored, and
     * showError() finishes it.
     */
    private var actionMode: ActionMode? = null

    /**
     * The open delete dialog, kept so a new delete request and each dialog callback can dismiss
     * it.
     */
    private var attachmentHelper: DeleteMessageDialog? = null

    var audioDurationDisposable: Disposable? = null

    /**
     * Set to this activity in setupSession; most view and resource lookups go through it.
     */
    lateinit var mContext: Context

    /**
     * Message being replied to, set by showReply and cleared by hideDirectReply; while set, the
     * send button builds a reply instead of a plain or link-preview message.
     */
    private var directReplyMessage: ChatMessage? = null

    /**
     * Preview accepted for the url now in the box, set by showLinkPreview and cleared by
     * dismissDialog; while set and no reply is pending, send builds a LINK_PREVIEW message, and
     * clearSelection does not refetch for the same url.
     */
    private var linkPreview: MessageLinkPreview? = null

    /**
     * Compose box looked up in setupSession; every text watcher and etMessage access depends on
     * that lookup having run.
     */
    lateinit var etMessage: CommitEditText

    /**
     * Picker queried in onActivityResult for the 61680 result; while it is null that result is
     * ignored.
     */
    var imageLoader: Picker? = null

    /**
     * Page of the member mention search: reset to 0 on a new @ word and by setRefreshing(true),
     * and raised by one after each page showGroupMembers receives.
     */
    var membersListPageNo: Int = 0

    /**
     * Text for member mention searches: empty when two or fewer characters follow the @, the typed
     * name otherwise, and null after setRefreshing(true).
     */
    var memberSearchText: String? = null

    /**
     * Created only for group chats in showContactDetail; while it is null, setRefreshing and
     * showGroupMembers do nothing.
     */
    var memberMentionAdapter: MemberMentionListAdapter? = null

    /**
     * Full goal list from the contact detail; clearSelection filters it into quariRo.
     */
    private var goals: ArrayList<String> = ArrayList()

    /**
     * Adapter over quariRo, created for group chats only; clearSelection and clearGoals return
     * early while it is null.
     */
    private var goalAdapter: SelectingGoalAdapter? = null

    /**
     * The goals currently on display, a filtered copy of goals; goalAdapter is bound to this list
     * object, so it is cleared and refilled in place, never replaced.
     */
    private val quariRo = ArrayList<String>()

    /**
     * Holds the device time-zone id seen by the last onResume; a different id on a later resume
     * restarts the app from the splash screen.
     */
    private var groupJid: String? = null

    /**
     * Latest contact detail from showContactDetail; updateReplyMenuVisibility reads it to decide
     * on the edit item.
     */
    private var contactDetail: ContactDetail? = null

    /**
     * lateinit and built in onSessionReady, so any call that reaches it before then throws.
     */
    lateinit var presenter: ThreadPresenter

    /**
     * Built over chatMessages in onInitialMessagesLoaded; each change to that list in this class
     * is followed by a notify call on it.
     */
    lateinit var adapter: IndGroupAdapter

    /**
     * Rows of the screen: index 0 is the parent message, later indices hold replies and possibly
     * an UNREAD strip row; many methods treat index 0 specially.
     */
    val chatMessages = ArrayList<ChatMessage>()

    /**
     * Holds the ThreadLayoutManager created in onInitialMessagesLoaded.
     */
    var itemDecoration: RecyclerView.SmoothScroller? = null

    /**
     * True after the first thread window and after some picker returns, false while a picker or
     * camera flow is open; onResume asks for newer messages only while it is true.
     */
    private var initialMessagesLoaded: Boolean = false

    var primaryColor: Int = 0

    private var clipboardManager: ClipboardManager? = null

    /**
     * onViewClicked sets it before asking for storage permission and does not ask again while it
     * is true.
     */
    var isKeyboardVisible = false

    /**
     * Makes sure ThreadTouchListener is attached to etMessage only once, the first time the
     * attachment panel opens.
     */
    private var touchListenerAttached = false
    /**
     * Status-bar colour saved in setupSession and restored in onDestroyActionMode after
     * onCreateActionMode tints the bar.
     */
    var defaultStatusBarColor: Int = 0
    private var scrollCounter = 0
    private var threadCreatedByJid: String? = null
    /**
     * Path of the recorded voice file; stopRecording deletes or sends it and then sets it to null.
     */
    var audioPath: String? = null
    private var extraText: String? = null
    private var firstVisibleItem = 0
    val messageEditText: CommitEditText get() = etMessage
    private var rcvJid = ""
    private var currentPosition = 0
    private lateinit var chatMessage: ChatMessage

    /**
     * Reacts to the scroll position of the message list
     */
    val recyclerScrollListener: RecyclerViewScrollListener = object : RecyclerViewScrollListener() {
        // Reaching the top row hides the animated task banner.
        override fun onFirstItemVisible() {
            findViewById<ConstraintLayout>(R.id.layoutAnimatedTask2ThreadParent).visibility = View.GONE
        }

        override fun onLeaveFirst() {
        }

        // Leaving the last row shows the scroll-to-bottom button, but only when there are more
        // than two rows, so a parent with one reply never shows it.
        override fun onLeaveLast() {
            if (chatMessages.size > 2) {
                findViewById<ImageView>(R.id.ivScrollToBottom).visibility = View.VISIBLE
            }
        }

        // Reaching the last row zeroes the badge and hides the scroll-to-bottom button, since the
        // user now sees the newest messages.
        override fun onLastItemVisible() {

            resetNewMessageCount()
        }
    }

    companion object {

        val TAG = ThreadActivity::class.java.simpleName
        val hashtagPattern = Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)")
        /**
         * Public state filled by onStart and cleared by onStop, telling which thread is on screen
         * while this activity is started.
         */
        var isInForeground: Boolean = false
        var activeThreadId: String = ""
        var currentThreadId = ""
        /**
         * Request code for the camera; onActivityResult handles it with the other request codes.
         */
        private const val CAMERA_REQUEST_CODE = 2001

        /**
         * Builds the launch intent; a blank threadCreatedByJid is stored as an empty string and a
         * null colorMap as an empty map, so intents built here always carry a map for
         * initFromIntent's color_map cast.
         */
        fun createIntent(context: Context, chatType: ChatType, groupType: GroupType, receiverJid: String, receiverName: String, parentStanzaId: String, clickedMessageStanzaId: String, threadCreatedByJid: String, colorMap: HashMap<String, String>?): Intent {

            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("chat_type", chatType)
            intent.putExtra("group_type", groupType)
            intent.putExtra("receiver_jid", receiverJid)
            intent.putExtra("receiver_name", receiverName)
            intent.putExtra("parent_stanza_id", parentStanzaId)
            intent.putExtra("clicked_msg_stanza_id", clickedMessageStanzaId)
            intent.putExtra("thread_created_by_jid", if (TextUtils.isEmpty(threadCreatedByJid)) "" else threadCreatedByJid)

            if (colorMap != null) {
                intent.putExtra("color_map", colorMap)
            } else {
                intent.putExtra("color_map", HashMap<String, String>())
            }

            return intent
        }
    }

    /**
     * Returns receiverJid; onPageChanged, task creation and the spam request read it through the
     * view as the other party's jid.
     */
    override fun getDraftText(): String? {
        return receiverJid
    }

    /**
     * Checks for urls, goals and members mentioned in the message being typed
     */
    override fun clearSelection() {
        // Blank text hides the link preview, the member mention list and the goal list, and
        // nothing else is checked.
        if (AppUtils.isBlank(etMessage.text.toString())) {
            dismissDialog()
            setRefreshing(true)
            clearGoals()
            return
        }
        val trimmedText = etMessage.text.toString().trim { it <= ' ' }
        // No link preview is sought while the reply bar is open.
        if (findViewById<LinearLayout>(R.id.layoutDirectReply).visibility != View.VISIBLE) {

            val url = AppUtils.extractUrl(trimmedText)

            if (AppUtils.isNotBlank(url)) {
                Logger.d(TAG, "url: $url")
                // The url is compared without case with the one already previewed, so typing more
                // text after a previewed link does not fetch it again.
                if ((linkPreview == null) || (!url.equals(linkPreview!!.linkPreviewShownOnUrl, true))) {
                    // no preview has been shown for this url yet
                    checkUrlFound(url)
                }
            } else {
                dismissDialog()

            }
        }

        // getLastWordStartPosition returns a pair whose second part is the last typed word; a
        // whitespace-only word leaves the suggestion lists as they are.
        val lastWord = etMessage.getLastWordStartPosition().second as String
        if (lastWord.trim { it <= ' ' }.length > 0) {
            Logger.d(TAG, "checkForGoalsMentionedMembersUrlAndIntelligence() -> LastWord: $lastWord")
            if (lastWord.startsWith("@")) {
                // some member name(s) might have been mentioned
                Logger.d(TAG, "lastWord starts with @")
                clearGoals()
                setRefreshing(true)
                val memberNameToSearch = lastWord.substring(1)
                membersListPageNo = 0
                // Two or fewer characters after @ search with empty text: "@ab" asks for page 0 of
                // all members, while "@abc" searches for "abc".
                memberSearchText = if (memberNameToSearch.length <= 2) "" else memberNameToSearch
                Logger.d(TAG, StringBuilder("membersListPageNo: ").append(membersListPageNo).append(", memberSearchText: ").append(memberSearchText).toString())
                // setRefreshing(true) above has already emptied the member list, so this page
                // starts a fresh list.
                presenter.searchMembers(membersListPageNo, memberSearchText!!)

            } else if (lastWord.startsWith("#")) {
                // some goal(s) might have been mentioned
                Logger.d(TAG, "lastWord starts with #")
                clearGoals()
                val goalToSearch = lastWord.substring(1)

                if (goalAdapter != null) {
                    if (goals.isNotEmpty()) {
                        // A bare # shows every goal; otherwise a goal matches when it contains the
                        // typed text, both lowered with Locale.US, so "#sal" matches "Q1 Sales".
                        val matchingGoals = if (AppUtils.isBlank(goalToSearch)) {
                            ArrayList(goals)
                        } else {
                            val match = ArrayList<String>()
                            for (goal: String in goals) {
                                if (goal.toLowerCase(Locale.US).contains(goalToSearch.toLowerCase(Locale.US))) {
                                    match.add(goal)
                                }
                            }
                            match
                        }

                        if (matchingGoals.isNotEmpty() && matchingGoals.isNotEmpty()) {
                            // show the matching goal(s)
                            findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.isEnabled = false
                            findViewById<LinearLayout>(R.id.layoutGoals)!!.visibility = View.VISIBLE
                            // Refilled in place because goalAdapter is bound to this list object.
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

        if (!TextUtils.isEmpty(url)) {
            // Only one preview fetch runs at a time: the task kept in presenter.sessionHolder is
            // cancelled before the new one replaces it, so AsyncTask skips onPostExecute for the
            // older url.
            val task = presenter.sessionHolder
            task?.cancel(true)
            val linkPreviewTask = LinkPreviewTask(LinkPreviewListener(presenter))
            presenter.sessionHolder = linkPreviewTask
            // THREAD_POOL_EXECUTOR lets the fetch run beside other AsyncTasks instead of waiting
            // on the default serial executor.
            linkPreviewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)
        }
    }

    /**
     * Opens or closes the attachment layout with its animations
     */
    fun toggleAttachmentLayout() {
        // Closing: the icon rotates back, the panel slides down over 100 ms and the backdrop
        // colour moves from the 50 to the 100 transparent colour; AttachmentAnimationListener and
        // ColorAnimationListener receive the animation end and each colour step.
        if (findViewById<LinearLayout>(R.id.layoutAttachmentZippi).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.ivAttachment).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate_backward))
            val animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_down)
            animation.duration = 100L
            animation.setAnimationListener(AttachmentAnimationListener(this))
            findViewById<LinearLayout>(R.id.layoutAttachmentZippi)!!.startAnimation(animation)
            val fromColor = ContextCompat.getColor(mContext, R.color.colorTransparent50)
            val toColor = ContextCompat.getColor(mContext, R.color.colorTransparent100)
            val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
            colorAnimation.duration = 100L
            colorAnimation.addUpdateListener(ColorAnimationListener(this))
            colorAnimation.start()
        } else {
            // Opening: the touch listener is attached once, and the keyboard, link preview,
            // mention list and goals are hidden so the panel is the only overlay.
            if (!touchListenerAttached) {
                touchListenerAttached = true
                etMessage.setOnTouchListener(ThreadTouchListener(this))
            }
            hideKeyboard()
            findViewById<ImageView>(R.id.ivAttachment).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate_forward))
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
                // Measuring at the parent's exact width with an unspecified height gives the
                // panel's natural height, e.g. 240 px, which the expand animation then grows to.
                val measuredHeight = attachmentLayout.measuredHeight
                // The layout starts at 1 px high, and measuredHeight is handed to
                // AttachmentExpandAnimation, which runs for 200 ms.
                attachmentLayout.layoutParams.height = 1
                attachmentLayout.visibility = View.VISIBLE
                val expandAnimation = AttachmentExpandAnimation(attachmentLayout, measuredHeight)
                expandAnimation.duration = 200L
                attachmentLayout.startAnimation(expandAnimation)
            }
            // The backdrop colour runs the opposite way from closing, over 250 ms, with
            // AttachmentColorListener receiving each step.
            val fromColor = ContextCompat.getColor(mContext, R.color.colorTransparent100)
            val toColor = ContextCompat.getColor(mContext, R.color.colorTransparent50)
            val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
            colorAnimation.duration = 250L
            colorAnimation.addUpdateListener(AttachmentColorListener(this))
            colorAnimation.start()
        }
    }

    /**
     * The spinner is switched on through post, so it changes after the current layout pass;
     * nothing happens when it is already spinning.
     */
    fun showSwipeRefreshing() {
        if (!findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.post {
                findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.isRefreshing = true
            }
        }
    }

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        mContext = this
        // Saved so onDestroyActionMode can put back the colour that onCreateActionMode replaces.
        defaultStatusBarColor = window.statusBarColor
        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        etMessage = findViewById(R.id.etMessage)
        etMessage.addTextChangedListener(ThreadTextWatcher(this))
        etMessage.setImageSelectedCallback(this)
        val swipeToRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        swipeToRefresh.setOnRefreshListener(this)
        primaryColor = ContextCompat.getColor(mContext, R.color.colorPrimary)
        val accentColor = ContextCompat.getColor(mContext, R.color.colorAccent)
        highlightSpan = ForegroundColorSpan(accentColor)
        // Resources.getFont exists from API 26 (O); older devices load the same font through
        // ResourcesCompat.
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mContext.resources.getFont(R.font.open_sans_semibold)
        else ResourcesCompat.getFont(mContext, R.font.open_sans_semibold)
        // Typing events go out only on a fast connection: the initial value is skipped, unchanged
        // text is dropped, and the rest is throttled to one per presenter.retryLimit seconds
        // before ChatLoadMapper and TypingSubscriber handle it.
        if (NetworkUtil.isConnectedFast()) {
            presenter.subscribeAsync(
                etMessage.textChanges().subscribeOn(AndroidSchedulers.mainThread()) // a view is watched from the main thread
                    .skip(1)
                    .map(ToStringMapper)
                    .distinctUntilChanged()
                    .throttleFirst(presenter.retryLimit, TimeUnit.SECONDS)
                    .map(ChatLoadMapper(presenter)),
                TypingSubscriber(presenter, presenter)
            )
        } else {
            Logger.d(ThreadPresenter.TAG, "Connected on Slow Network")
        }
        // On any connection, text is passed to TextResetSubscriber once it has settled for 250 ms;
        // skip(1) drops the first settled value, which starts from the text present at
        // subscription.
        presenter.subscribeAsync(
            etMessage.textChanges().subscribeOn(AndroidSchedulers.mainThread())
                .debounce(250, TimeUnit.MILLISECONDS)
                .map(ToStringMapper)
                .skip(1),
            TextResetSubscriber(presenter, presenter)
        )
        // The !! means setupSession must receive a non-null intent.
        initFromIntent(intent!!)
    }

    fun updateInputViews() {
        // Recording views are hidden first so the input row returns to its idle state.
        findViewById<android.view.View>(R.id.layoutRecording).visibility = android.view.View.GONE
        findViewById<android.view.View>(R.id.tvRecordTip).visibility = android.view.View.GONE
        val text = etMessage.text
        // The mic shows only when the box is empty and Draravo is enabled. Otherwise the send button
        // shows, dimmed to 0.4 while the box is empty.
        val shouldShowMic = (text == null || text.length == 0) && UserConfigManager.draravoEnabled
        if (shouldShowMic) {
            // displayedChild 1 is chosen when the mic should show and 0 when the send button
            // should.
            findViewById<ViewAnimator>(R.id.vaSendRecord).displayedChild = 1
        } else {
            findViewById<ViewAnimator>(R.id.vaSendRecord).displayedChild = 0
            val currentText = etMessage.text
            if (currentText == null || currentText.length == 0) {
                findViewById<android.view.View>(R.id.ivSend).alpha = 0.4f
            } else {
                findViewById<android.view.View>(R.id.ivSend).alpha = 1.0f
            }
        }
    }

    /**
     * First full load of the thread: marks the screen as loaded, rebuilds the rows as parent plus
     * new replies, creates the adapter and list wiring, scrolls and restores any draft.
     */
    override fun onInitialMessagesLoaded(threadWindowMessageData: ThreadWindowMessageData) {
        Logger.d(ThreadActivity.TAG, "onInitialMessagesLoaded()")
        initialMessagesLoaded = true
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
        resetNewMessageCount()
        // A parent of type NOT_SUPPORTED takes no replies, so the input row is swapped for an
        // explanatory text.
        if (parentMessage?.messageTypeEnum == MessageType.NOT_SUPPORTED) {
            findViewById<android.view.View>(R.id.layoutInputBox).visibility = android.view.View.GONE
            findViewById<TextView>(R.id.tvLayoutInputMessage).visibility = android.view.View.VISIBLE
            findViewById<TextView>(R.id.tvLayoutInputMessage).text = getString(R.string.not_allowed_to_reply_on_this_parent_message)
        }
        val messages = filterNewMessages(threadWindowMessageData.list)
        // The parent is put at index 0 ahead of the replies; parentMessage must already be loaded
        // here or the !! throws.
        messages.add(0, parentMessage!!)
        chatMessages.clear()
        chatMessages.addAll(messages)
        adapter = IndGroupAdapter(mContext, chatMessages, this, true, true, colorMap) // the thread's own screen: its replies are plain rows
        adapter.setFilter(searchedText, 0)
        val manager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        manager.reverseLayout = false
        layoutManager = manager
        val recyclerView = findViewById<SmoothRecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        // Item animations are off, so the frequent notifyDataSetChanged and notifyItemChanged
        // calls redraw rows without animating them.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        recyclerView.setOnLoadMoreItemsListener(this)
        recyclerView.addOnScrollListener(recyclerScrollListener)
        recyclerView.addOnLayoutChangeListener(this)
        itemDecoration = ThreadLayoutManager(this, mContext)
        adapter.dataSource = this
        val chatItemTouchListener = ChatMessageActions(this, mContext)
        // ChatMessageActions is an ItemTouchHelper callback, so row swipes and drags go to it.
        ItemTouchHelper(chatItemTouchListener).attachToRecyclerView(recyclerView)
        val scrolledToMessageIndex = threadWindowMessageData.scrolledToMessageIndex
        // When the window names a message to show (index above -1), that row is reached after a
        // short delay with a 300 px offset; otherwise the list jumps to the end.
        if (scrolledToMessageIndex > -1) {
            scrollToPositionDelayed(scrolledToMessageIndex, 300)
        } else {
            scrollToBottom()
        }
        recyclerView.loading = true
        val lastInputString = threadWindowMessageData.lastInputString
        // A saved draft is restored with the cursor at its end; any error while doing so is
        // swallowed.
        if (AppUtils.isNotBlank(lastInputString)) {
            try {
                etMessage.setText(lastInputString)
                etMessage.setSelection(etMessage.text.toString().length)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Opens the task status sheet for the task at this row, when the row is in range, the input
     * row shows, the device is online and isCurrentUserInvolved holds; it first closes the
     * attachment panel.
     */
    override fun onPageChanged(position: Int) {
        hideAttachmentOptionsIfShown()
        if (position < 0 || position >= chatMessages.size) {
            return
        }
        // A hidden input row means the user cannot post here, so no status change is offered.
        if (!isInputBoxVisible()) return
        if (!AppUtils.isNetworkAvailable(this)) {
            val message = getString(R.string.no_internet_connection)
            showToast(message)
            return
        }
        val selectedMessage = chatMessages[position]
        val selectedMessageTask = selectedMessage.messageTask
        if (selectedMessageTask != null) {
            if (!isCurrentUserInvolved(selectedMessageTask)) {
                return
            }
            // When isRecentlyCompleted holds, only a toast appears, with
            // UserConfigManager.sessionTimeoutMinutes filled into its text.
            if (isRecentlyCompleted(selectedMessageTask)) {
                val message = getString(R.string.cant_reopen_post_x_days, UserConfigManager.sessionTimeoutMinutes)
                showToast(message)
            } else {
                val currentStatus = selectedMessageTask.status
                val sheet = Task2StatusSheet.newInstance(currentStatus)
                sheet.statusListener = object : Task2StatusSheet.OnStatusChangedListener {
                    override fun onStatusChanged(newTaskStatus: Task2Status) {
                        // Connectivity is checked again because the sheet can stay open while the
                        // network drops.
                        if (!AppUtils.isNetworkAvailable(this@ThreadActivity)) {
                            showToast(getString(R.string.no_internet_connection))
                            return
                        }
                        val threadPresenter = presenter
                        val stanzaId = selectedMessage.stanzaId
                        // The other party's jid and name come through the view's getDraftText and
                        // getSearchQuery, that is receiverJid and receiverName; the update is
                        // skipped when either is blank.
                        val othersJid = threadPresenter.view.getDraftText()
                        val othersName = threadPresenter.view.getSearchQuery()
                        if (!AppUtils.isBlank(othersJid) && !AppUtils.isBlank(othersName)) {
                            threadPresenter.view.showProgress()
                            // One TaskStatusPresenter is created lazily and reused for later
                            // status changes.
                            if (threadPresenter.pollingTask == null) {
                                threadPresenter.pollingTask = TaskStatusPresenter(ChatMessageListener(threadPresenter))
                            }
                            threadPresenter.pollingTask?.updateTaskStatus(
                                threadPresenter.context,
                                threadPresenter.dataManager,
                                othersJid,
                                othersName,
                                threadPresenter.view.chatType,
                                threadPresenter.view.groupType,
                                stanzaId,
                                "",
                                newTaskStatus
                            )
                        }
                    }
                }
                sheet.show(supportFragmentManager, sheet.tag)
            }
        }
    }

    /**
     * Copies the status of each incoming message onto the row with the same stanza id; unknown ids
     * are skipped and the list is redrawn once at the end, only if something matched. Each update
     * scans the rows, so 3 updates against 200 rows take up to 600 comparisons.
     */
    override fun addMessages(messagesToBeUpdated: ArrayList<ChatMessage>) {
        Logger.d(ThreadActivity.TAG, "updateMessageStatus()")
        if (this.chatMessages.isEmpty() || messagesToBeUpdated.isEmpty()) {
            return
        }
        var changed = false
        for (messageToBeUpdated in messagesToBeUpdated) {
            var indexToBeUpdated = -1
            val size = this.chatMessages.size
            for (i in 0 until size) {
                if (messageToBeUpdated.stanzaId == this.chatMessages[i].stanzaId) {
                    indexToBeUpdated = i
                    break
                }
            }
            if (indexToBeUpdated > -1) {
                val msg = this.chatMessages[indexToBeUpdated]
                msg.setMessageStatus(messageToBeUpdated.getMessageStatus())
                changed = true
            }
        }
        if (changed) {
            adapter.notifyDataSetChanged()
        }
    }

    // Builds the presenter and hands it its view, context and data manager.
    override fun onSessionReady() {
        val component = appComponent
        // appData, the presenter's preferences and its dataManager all come from
        // component.getSettings(); requireNonNull turns a null into a NullPointerException
        // carrying the given text.
        appData = Objects.requireNonNull(component.getSettings(), "Cannot return null from a non-@Nullable component method")
        val context = Objects.requireNonNull(component.getContext(), "Cannot return null from a non-@Nullable component method")
        val threadPresenter = ThreadPresenter(context)
        // The presenter calls back into this activity through view, so view is set before
        // presenter is published for use.
        threadPresenter.view = Objects.requireNonNull(this, "Cannot return null from a non-@Nullable @Provides method")
        val preferencesHelper = Objects.requireNonNull(component.getSettings(), "Cannot return null from a non-@Nullable component method")
        threadPresenter.preferences = preferencesHelper
        val dataManager = Objects.requireNonNull(component.getSettings(), "Cannot return null from a non-@Nullable component method")
        threadPresenter.dataManager = dataManager
        presenter = threadPresenter
    }

    /**
     * Opens the task editor in create mode, prefilled with the task and members; the answer comes
     * back under request code 1025, which only shows a success toast. The !! on chat type, group
     * type, jid and name throw if initFromIntent has not filled them.
     */
    override fun showTaskMessage(messageTask: MessageTask, selectedMembers: ArrayList<SelectedMember>) {
        startActivityForResult(
            CreateOrUpdateTaskActivity.createIntent(
                mContext, "source_chat", Task2Action.Create, this.chatType!!, this.groupType!!, this.receiverJid!!,
                this.receiverName!!, existingTask = messageTask, selectedMembers = selectedMembers
            ), 1025
        )
    }

    /**
     * Handles the action-mode items; every branch returns true, and most end with showError(),
     * which finishes the action mode so onDestroyActionMode clears the selection.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        hideKeyboard()

        when (item.itemId) {

            // The reply bar opens only for a message isMessageActionable accepts (it shows its own
            // toast otherwise); the mode ends either way.
            R.id.action_reply-> {
                val selectedMessage = adapter.selectedMessage

                if (isMessageActionable(selectedMessage)) {
                    showReply(selectedMessage)
                }

                showError()
                return true
            }
            R.id.action_copy-> {
                val selectedMessage = adapter!!.selectedMessage

                // Location messages are never copied; mentions in the text are rewritten by
                // AppUtils.replaceMentions before the text reaches the clipboard.
                if (selectedMessage != null && selectedMessage.messageTypeEnum != null && MessageType.LOCATION !== selectedMessage.messageTypeEnum) {
                    val text = selectedMessage.text

                    if (AppUtils.isNotBlank(text) && clipboardManager != null) {
                        clipboardManager!!.setPrimaryClip(ClipData.newPlainText("text", AppUtils.replaceMentions(text)))
                        AppUtils.showToast(this, getString(R.string.message_copied))
                    }
                }

                Analytics.logEvent(presenter.context, "User_Chat_Copy_Message", UserConfigManager.loginStatus.toString(), UserConfigManager.username)
                showError()
                return true
            }
            R.id.action_forward-> {
                // Forwarding first checks each selected file or voice message: a sent one must be
                // uploaded and a received one downloaded, and the local file must exist in both
                // cases; the first failure ends the check.
                var areAllFilesDownloaded = true
                val forwardMessages = ArrayList<ForwardMessage>()
                adapter.selectedMessages?.let {selectedMessages ->
                    for (selectedMessage in selectedMessages) {
                        if (selectedMessage.messageTypeEnum === MessageType.FILE || selectedMessage.messageTypeEnum === MessageType.VOICE_RECORDING) {
                            val messageFile = selectedMessage.messageFile

                            if (messageFile == null) {
                                areAllFilesDownloaded = false
                                break
                            }

                            if (selectedMessage.sentOrReceivedEnum === SentOrReceived.SENT) {
                                if (!messageFile.isUploaded || TextUtils.isEmpty(messageFile.fileLocalPath) || !File(messageFile.fileLocalPath).exists()) {
                                    areAllFilesDownloaded = false
                                    break
                                }
                            } else {
                                if (!messageFile.isFileDownloaded || TextUtils.isEmpty(messageFile.fileLocalPath) || !File(messageFile.fileLocalPath).exists()) {
                                    areAllFilesDownloaded = false
                                    break
                                }
                            }
                        }
                    }

                    if (areAllFilesDownloaded) {
                        var forwardMessage: ForwardMessage? = null

                        // Each supported type maps to its own ForwardMessage form; voice
                        // recordings go out with the text "Audio" instead of their own.
                        for (selectedMessage in selectedMessages) {
                            when (selectedMessage.messageTypeEnum) {
                                MessageType.TEXT -> forwardMessage = ForwardMessage(selectedMessage.text)

                                MessageType.FILE -> forwardMessage = ForwardMessage(selectedMessage.text, selectedMessage.messageFile, selectedMessage.messageTypeEnum)

                                MessageType.LOCATION -> forwardMessage = ForwardMessage(selectedMessage.text, selectedMessage.location)

                                MessageType.LINK_PREVIEW -> forwardMessage = ForwardMessage(selectedMessage.text, selectedMessage.linkPreview)

                                MessageType.VOICE_RECORDING -> forwardMessage = ForwardMessage("Audio", selectedMessage.messageFile, selectedMessage.messageTypeEnum)

                                else -> {
                                }
                            }

                            forwardMessage?.let { forwardMsg ->
                                var forward = selectedMessage.forward
                                // Every received message goes out with forward set to 1, while a
                                // sent message keeps its own forward value.
                                if (forward != 1 && selectedMessage.sentOrReceivedEnum === SentOrReceived.RECEIVED) {
                                    forward = 1
                                }
                                forwardMsg.forward = forward

                                forwardMessages.add(forwardMsg)
                            }

                        }

                        val intent = Intent(mContext, ForwardActivity::class.java)
                        intent.putParcelableArrayListExtra("forward_messages", forwardMessages)
                        startActivity(intent)
                    } else {
                        // The toast wording depends on whether one message or several were
                        // selected.
                        if (selectedMessages.size == 1) {
                            showToast(getString(R.string.file_is_not_uploaded_or_downloaded_successfully))
                        } else {
                            showToast(getString(R.string.some_files_are_not_uploaded_or_downloaded_successfully))
                        }
                    }
                }

                showError()
                return true
            }

            // Tagging flips the current tag state through presenter.sendMessage(stanzaId,
            // !tagged). File and voice messages qualify only when uploaded (sent) or downloaded
            // (received) and present on disk; otherwise a retry toast shows and the mode ends.
            R.id.action_tag, R.id.action_tag_menu -> {
                val selectedMessage = adapter!!.selectedMessage
                        ?: return true

                val tagged = selectedMessage.isTagged

                if (selectedMessage.messageTypeEnum === MessageType.FILE || selectedMessage.messageTypeEnum === MessageType.VOICE_RECORDING) {
                    val messageFile = selectedMessage.messageFile
                    val fileExists: Boolean
                    if (messageFile != null) {
                        fileExists = !TextUtils.isEmpty(messageFile.fileLocalPath) && File(messageFile.fileLocalPath).exists()
                        if (selectedMessage.sentOrReceivedEnum === SentOrReceived.SENT) {
                            if (messageFile.isUploaded) {
                                if (fileExists) {
                                    presenter.sendMessage(selectedMessage.stanzaId, !tagged)
                                } else {
                                    AppUtils.showToast(this, getString(R.string.download_file_retry_tag))
                                    showError()
                                }
                            } else {
                                AppUtils.showToast(this, getString(R.string.upload_file_retry_tag))
                                showError()
                            }
                        } else {
                            if (messageFile.isFileDownloaded) {
                                if (fileExists) {
                                    presenter.sendMessage(selectedMessage.stanzaId, !tagged)
                                } else {
                                    AppUtils.showToast(this, getString(R.string.download_file_retry_tag))
                                    showError()
                                }
                            } else {
                                AppUtils.showToast(this, getString(R.string.download_file_retry_tag))
                                showError()
                            }
                        }

                    }
                } else {
                    presenter.sendMessage(selectedMessage.stanzaId, !tagged)
                }

                return true
            }
            // Message info needs a connection and a selected message whose status is not 1, and
            // then opens MessageInfoActivity with its stanza id.
            R.id.action_info, R.id.action_info_menu -> {
                if (!NetworkUtil.isConnected()) {
                    showError()
                    val message = getString(R.string.no_internet_connection)
                    showToast(message)
                    return true
                }

                var stanzaId: String?

                val selectedMessage = adapter!!.selectedMessage
                if (selectedMessage == null) {
                    showToast(mContext.getString(R.string.something_went_wrong))
                    showError()
                    return true
                }

                // A messageStatus of 1 is answered with the text_message_not_sent toast, so info
                // is not opened for it.
                if (selectedMessage.messageStatus == 1) {
                    showToast(mContext.getString(R.string.text_message_not_sent))
                    showError()
                    return true
                }

                stanzaId = selectedMessage.stanzaId

                val intent = Intent(mContext, MessageInfoActivity::class.java)
                intent.putExtra("param_stanza_id", stanzaId)
                startActivity(intent)
                showError()
                return true
            }

            // Task creation needs a connection and a selected message, then takes a different path
            // for one-to-one and group chats.
            R.id.action_create_task -> {
                if (!NetworkUtil.isConnected()) {
                    showError()
                    val message = getString(R.string.no_internet_connection)
                    showToast(message)
                    showError()
                    return true
                }

                val selectedMessage = adapter!!.selectedMessage

                if (selectedMessage == null) {
                    showToast(mContext.getString(R.string.something_went_wrong))
                    showError()
                    return true
                }

                // In a one-to-one chat the trimmed text becomes the title: fewer than 3 characters
                // is refused, and a longer title is cut to the task_title_mak_chars integer, so
                // 300 characters with a limit of 100 keep the first 100.
                if (chatType === ChatType.ONE_TO_ONE) {

                    var taskTitle = selectedMessage.text.trim()

                    if (taskTitle.length < 3) {
                        presenter.view.showError()
                        presenter.view.showToast(presenter.context.getString(R.string.title_minimum_length_not_achieved))
                    } else {
                        var messageTask = MessageTask()
                        messageTask.creatorJid = UserConfigManager.jid
                        messageTask.creatorName = UserConfigManager.nickname
                        if (taskTitle.trim().length > presenter.context.resources.getInteger(R.integer.task_title_mak_chars)) {
                            taskTitle = taskTitle.trim().substring(0, presenter.context.resources.getInteger(R.integer.task_title_mak_chars))
                        }
                        messageTask.title = taskTitle.trim()
                        messageTask.description = ""
                        val currentTime = System.currentTimeMillis()
                        // The start time adds ConnectionManager.serverTimeOffset when
                        // ConnectionManager.isConfigExpiryValid holds and uses the device clock
                        // otherwise.
                        messageTask.startTs = if (ConnectionManager.isConfigExpiryValid) currentTime + ConnectionManager.serverTimeOffset else currentTime
                        messageTask.endTs = 86399999L

                        // A sent message assigns the task to the other party (getDraftText, that
                        // is receiverJid) and a received one to the current user; that contact's
                        // detail is loaded and MentionTaskObserver carries on from it.
                        var selectedJid: String?
                        if (selectedMessage.sentOrReceivedEnum === SentOrReceived.SENT)
                            selectedJid = presenter.view.draftText!!
                        else
                            selectedJid = UserConfigManager.jid

                        presenter.subscribeAsync(
                                presenter.dataManager.getContactDetail(selectedJid!!)
                                        .map(ContactDetailMapper),
                                MentionTaskObserver(presenter, messageTask, presenter))
                    }


                } else {
                    // In a group, the searchMessages result for the conversation and the sender's
                    // contact detail are zipped by GroupMemberMapper, then TaskFromMessageMapper
                    // builds the task for TaskCreateObserver.
                    var messageTasks = presenter.dataManager.searchMessages(presenter.view.draftText!!, 0, isFromSettings = false)

                    var contactDetail = presenter.dataManager.getContactDetail(selectedMessage.msgToOrFromJid)

                    presenter.subscribeAsync(
                            Observable.zip(messageTasks, contactDetail, GroupMemberMapper)
                                    .map(TaskFromMessageMapper(presenter, selectedMessage)),
                            TaskCreateObserver(presenter, presenter))

                }
                showError()

                return true
            }

            // Spam marking asks for confirmation first; all the work happens in the Yes listener.
            R.id.action_mark_abuse, R.id.action_mark_abuse_menu -> {
                var selectedMessages = adapter!!.selectedMessages ?: return true

                var dialog = GenericTwoActionDialog(mContext, "Are you sure you want to mark selected message(s) as SPAM?")
                val positiveListener = View.OnClickListener {
                    dialog.dismiss()
                    val messages = selectedMessages as ArrayList<ChatMessage>
                    // The request needs a conversation id, a session token and a jid; without them
                    // Yes only closes the dialog.
                    if (!AppUtils.isBlank(presenter.view.draftText)
                            && !UserConfigManager.sessionToken.isNullOrEmpty()
                            && !UserConfigManager.jid.isNullOrEmpty()) {
                        val stanzaIds = ArrayList<String>()
                        val mediaStanzaIds = ArrayList<String>()
                        val linkedStanzaIds = ArrayList<String>()
                        val otherStanzaIds = ArrayList<String>()
                        val hasLocation = Ref.BooleanRef()
                        hasLocation.element = false
                        for (message in messages) {
                            // A single message with messageStatus below 2 aborts the whole request
                            // with a toast, before any ids are collected for sending.
                            if (message.messageStatus < 2) {
                                presenter.view.showToast("Few messages are unsent. Unsent messages cannot be marked abuse...")
                                return@OnClickListener
                            }
                            // Location messages stay out of the id list but set hasLocation, a Ref
                            // so SpamMarkSubscriber receives the same flag object.
                            if (message.messageTypeEnum != MessageType.LOCATION) {
                                stanzaIds.add(message.stanzaId)
                            } else {
                                hasLocation.element = true
                            }
                            val messageType = message.messageTypeEnum ?: continue
                            // The request also lists the ids of some message types separately, chosen by enum position
                            when (messageType.ordinal) {
                                // Ordinals 7, 8 and 9 feed setPollIds, 15 feeds setAppreciationIds
                                // and 26 feeds setTaskIds, so reordering MessageType would change
                                // which ids land in each list.
                                7, 8, 9 -> mediaStanzaIds.add(message.stanzaId)
                                15 -> linkedStanzaIds.add(message.stanzaId)
                                26 -> otherStanzaIds.add(message.stanzaId)
                            }
                        }
                        // When only location messages were chosen nothing is sent, and a toast
                        // explains why.
                        if (stanzaIds.isEmpty()) {
                            if (hasLocation.element) {
                                presenter.view.showToast("Location messages cannot be marked SPAM")
                            }
                            return@OnClickListener
                        }
                        // Each id list is joined into one string by CsvUtils.joinStrings; after
                        // markAbuse succeeds, FetchThreadMapper runs with the same stanza ids.
                        val request = MarkAbuseRequest(CsvUtils.joinStrings(stanzaIds), presenter.view.draftText!!)
                        request.setPollIds(CsvUtils.joinStrings(mediaStanzaIds))
                        request.setAppreciationIds(CsvUtils.joinStrings(linkedStanzaIds))
                        request.setTaskIds(CsvUtils.joinStrings(otherStanzaIds))
                        val dataManager = presenter.dataManager
                        presenter.subscribeAsync(
                                dataManager.markAbuse(dataManager.getAuthToken(), request)
                                        .switchMap(FetchThreadMapper<Any, Any>(presenter, stanzaIds)),
                                SpamMarkSubscriber(presenter, hasLocation, presenter))
                    }
                }
                dialog.positiveText = "Yes"
                dialog.positiveListener = positiveListener
                dialog.negativeText = "No"
                dialog.negativeListener = View.OnClickListener { dialog.dismiss() }
                dialog.show()
                // The action mode ends as soon as the dialog shows; the Yes listener keeps the
                // selected list it captured above.
                showError()

                return true
            }

            // Delete opens DeleteMessageDialog after dismissing any earlier one; its choices pass
            // the list to presenter.sendPendingMessages with false for delete-for-me and true for
            // delete-for-everyone.
            R.id.action_delete, R.id.action_delete_menu -> {
                val selectedMessages = adapter!!.selectedMessages

                if (selectedMessages == null || selectedMessages.isEmpty()) {
                    showError()
                    return true
                }

                AppUtils.dismissDialog(attachmentHelper)

                val messages = selectedMessages as java.util.ArrayList<ChatMessage>
                val listener = object : DeleteMessageDialog.DeleteMessageListener {
                    override fun onDeleteForMe(selectedMessages: ArrayList<ChatMessage>) {
                        presenter.sendPendingMessages(selectedMessages, false)
                        AppUtils.dismissDialog(attachmentHelper)
                    }

                    override fun onCancel() {
                        AppUtils.dismissDialog(attachmentHelper)
                        // Cancelling also ends the action mode.
                        showError()
                    }

                    override fun onDeleteForEveryone(selectedMessages: ArrayList<ChatMessage>) {
                        presenter.sendPendingMessages(selectedMessages, true)
                        AppUtils.dismissDialog(attachmentHelper)
                    }
                }

                attachmentHelper = DeleteMessageDialog(mContext, messages, listener, false)
                attachmentHelper!!.show()
                return true
            }
        }

        // Unknown items return false, telling the action mode the click was not handled here.
        return false
    }

    override fun hideRefresh() {
        // Redraws the whole list.
        adapter.notifyDataSetChanged()
    }

    override fun setRefreshing(bool: Boolean) {
        // With true it empties and hides the member mention list, re-enables pull-to-refresh and
        // resets the mention page and search text; with false it only removes the adapter's
        // loading row. Chats without a mention adapter are not affected.
        if (memberMentionAdapter != null) {
            memberMentionAdapter?.removeLoadingItem()

            if (bool) {
                groupMembers.clear()
                memberMentionAdapter?.notifyDataSetChanged()

                var layMentionMembersList =
                    findViewById<LinearLayout>(R.id.layoutMentionMembers)
                layMentionMembersList.visibility = View.GONE
                val layoutMentionMembersheet =
                    findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
                layoutMentionMembersheet.isEnabled = true

                membersListPageNo = 0
                memberSearchText = null
            }
        }
    }

    override fun getSearchQuery(): String? {
        // Returns receiverName, which onPageChanged reads through the view as the other party's
        // name.
        return receiverName
    }

    override fun onSuggestionClicked(textGoal: String) {
        // A tapped goal opens QuariRoActivity for it, unless an action mode is running or the text
        // has no #.
        if (actionMode == null) {
            if (textGoal.contains("#")) {
                startActivity(
                    QuariRoActivity.createIntent(
                        this,
                        receiverJid!!,
                        textGoal
                    )
                )
            }
        }
    }

    /**
     * Appends newer replies at the end: only thread messages not already shown are kept, they are
     * sorted with presenter.messageComparator, and any existing UNREAD strip is dropped first.
     */
    override fun onMessagesLoadedAfterTimestamp(threadWindowMessageData: ThreadWindowMessageData) {
        Logger.d(TAG, "onMessagesLoadedAfterTimestamp()")

        val list: java.util.ArrayList<ChatMessage> =
            filterNewMessages(threadWindowMessageData.list)
        if (list.isEmpty()) {
            return
        }
        Collections.sort(list, presenter.messageComparator)

        removeUnreadMarker()
        val unreadMsgCount: Int = threadWindowMessageData.messageCounter
        // When the number of loaded messages equals messageCounter, an UNREAD strip carrying that
        // count goes in front of them, stamped with the current last row's time; 4 messages with a
        // counter of 4 get the strip, 4 with a counter of 2 do not.
        if (list.size == threadWindowMessageData.messageCounter) {
            val nextMessage: ChatMessage = chatMessages.get(chatMessages.size - 1)
            list.add(
                0, ChatMessage.getUnreadStripMessage(
                    unreadMsgCount,
                    nextMessage.timeStamp, true
                )
            )
        }

        Logger.d(TAG, "onMessagesLoadedAfterTimestamp()->addedToList")
        chatMessages.addAll(list)
        adapter.notifyDataSetChanged()

        // Walks back from the end to the newest INFO_TASK2 row; when its parent is a TASK2 and row
        // 0 is a TASK2, that task is copied into parentMessage and row 0 and the header row is
        // redrawn. Only the newest such row is looked at.
        for (position in chatMessages.size - 1 downTo 0) {

            val chatMessage = chatMessages.get(position)
            if (chatMessage.messageTypeEnum == MessageType.INFO_TASK2) {

                val parentChatMessage = chatMessage.parentMessage
                if (parentChatMessage != null && parentChatMessage.messageType == MessageType.TASK2) {
                    val messageTask = parentChatMessage.messageTask
                    val firstMessage = chatMessages.get(0)
                    if (firstMessage.messageTypeEnum == MessageType.TASK2) {
                        parentMessage?.messageTask = messageTask
                        chatMessages.get(0).messageTask = messageTask
                        parentMessage!!.messageTask
                        adapter.notifyItemChanged(0)
                    }
                }

                break
            }
        }

        // firstPosition is the index of the first appended row: 10 rows after adding 3 gives 7, so
        // the list scrolls to row 8 with a 500 px offset, or to row 7 when it is the last row.
        val firstPosition = chatMessages.size - list.size
        if (firstPosition + 1 < chatMessages.size) {
            scrollToPositionDelayed(firstPosition + 1, 500)
        } else {
            scrollToPositionDelayed(firstPosition, 500)
        }
    }

    fun isInputBoxVisible(): Boolean {
        // True while the input row shows; showInputBoxMessage hides it when the user may not post.
        val layInput = findViewById<ConstraintLayout>(R.id.layoutInputBox)
        return layInput.visibility == View.VISIBLE
    }

    override fun onParentMessageLoaded(chatMessage: ChatMessage, newMessage: Boolean) {
        // A new parent empties the list, titles the screen by whether the parent is a TASK2, and
        // loads the thread window from lastUpdateTime; otherwise only row 0 is replaced, which
        // needs the list to hold at least the parent.
        Logger.d(TAG, "onParentMessageLoaded()")
        parentMessage = chatMessage
        if (newMessage) {
            if (chatMessages.size > 0) {
                chatMessages.clear()
                // The adapter is only notified when there were rows to clear.
                adapter.notifyDataSetChanged()
            }
            if (parentMessage!!.messageTypeEnum == MessageType.TASK2) {
                setToolbarTitle(getString(R.string.task_detail))
            } else{
                setToolbarTitle(getString(R.string.title_activity_thread))
            }
            presenter.loadThreadWindow(lastUpdateTime)
        } else {
            chatMessages[0] = chatMessage
            adapter.notifyDataSetChanged()
        }
    }

    override fun onRefresh() {
        // Pull-to-refresh pages in older replies; it stops at once, switching the spinner off,
        // when offline or while the mention or goal list is open.
        if (!AppUtils.isNetworkAvailable(this)) {
            val swipeToRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            swipeToRefresh.isRefreshing = false
            val message = getString(R.string.no_internet_connection)
            showToast(message)
            return
        }

        // no paging while the member mention list is shown
        val laySuggestion = findViewById<LinearLayout>(R.id.layoutMentionMembers)
        if (laySuggestion.visibility == View.VISIBLE) {
            val swipeToRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            swipeToRefresh.isRefreshing = false
            return
        }

        // nor while the goals list is shown
        val layGoals = findViewById<LinearLayout>(R.id.layoutGoals)
        if (layGoals.visibility == View.VISIBLE) {
            val swipeToRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            swipeToRefresh.isRefreshing = false
            return
        }

        // The cursor is presenter.pageCursor when set, else the stanza id of the first row after
        // the parent that is not an UNREAD strip: rows [parent, UNREAD, r1, r2] give r1's id, and
        // the parent alone leaves it null.
        var pageCursor: String? = null
        if (AppUtils.isNotBlank(presenter.pageCursor)) {
            pageCursor = presenter.pageCursor!!
        } else {
            if (chatMessages.size > 1) {
                for (i in 1 until chatMessages.size) {
                    if (chatMessages[i].messageTypeEnum == MessageType.UNREAD) {
                        continue
                    }
                    pageCursor = chatMessages[i].stanzaId
                    break
                }
            }
        }
        // With only the parent (timestamp 0) the presenter fetches at once; otherwise markMessage
        // runs with the time just before the oldest reply, and ChatRequestObserver continues with
        // that time and the cursor.
        val previousLoadTs = getLoadTimeStamp()
        if (previousLoadTs == 0L) {
            presenter.fetchPreviousMessages(pageCursor)
        } else {
            presenter.subscribeAsync(presenter.dataManager.markMessage(presenter.view.conversationId(), presenter.view.parentStanzaId(), previousLoadTs),
                ChatRequestObserver(
                    presenter,
                    previousLoadTs,
                    pageCursor,
                    presenter
                )
            )
        }
    }

    fun showInputBoxMessage(message: String?) {
        // Replaces the input row with a text saying why the user cannot post; showContactDetail
        // reverses this when posting is allowed.
        val layInput = findViewById<ConstraintLayout>(R.id.layoutInputBox)
        layInput.visibility = View.GONE

        val tvLayoutInputMessage = findViewById<TextView>(R.id.tvLayoutInputMessage)
        tvLayoutInputMessage.text = message
        tvLayoutInputMessage.visibility = View.VISIBLE
    }

    fun filterNewMessages(chatMessages: ArrayList<ChatMessage>): ArrayList<ChatMessage> {
        // Keeps only messages flagged isThread that are not yet among the rows; presence uses
        // indexOf, so ChatMessage.equals decides what counts as the same message. The parameter
        // shadows the field, which is reached as this.chatMessages.
        Logger.d(TAG, "filterNewMessages()")
        if (chatMessages.isEmpty()) return ArrayList<ChatMessage>()

        val filteredList = ArrayList<ChatMessage>()

        for (cm in chatMessages) {
            if (!cm.isThread) continue
            if (this.chatMessages.indexOf(cm) == -1) {
                filteredList.add(cm)
            }
        }
        return filteredList
    }

    override fun onRangeSelected(position: Int, seekTo: Int) {
        // Applies a seek bar move to the row: the stored seek (seconds) is updated, and if that
        // message is playing, the player jumps to seekTo × 1000 ms (12 becomes 12000) and the
        // timer restarts from there. Any error, such as a missing file, is logged and ignored.
        try {
            val message = chatMessages[position]
            if (message.stanzaId == playingStanzaId) {
                disposeProgressTimer()
                mediaPlayer.seekTo(seekTo * 1000)
                startSeekUpdates(message.stanzaId!!, message.messageFile!!, seekTo)
            }
            message.messageFile!!.seekTo = seekTo.toLong()
            adapter.notifyItemRangeChanged(position, 1, null)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    fun filterSelection(position: Int) {
        // Decides whether a tapped row may join the selection so that unlike kinds stay apart:
        // delete-only rows (deleted for everyone, spam or NOT_SUPPORTED), POLL_*, FAME_CREATED or
        // TASK2 rows, and sent rows. The first pick and any already selected row simply toggle.
        Logger.debug(TAG,"filterSelection()")
        val selectedMessages = adapter.getSelectedMessages()
        val clickMessage = chatMessages[position]
        var hasDeleteForEveryoneOrSpamMessage = false

        if (selectedMessages == null || selectedMessages.isEmpty()) {
            Logger.debug(TAG, "selectedMessages empty")
            selectItem(position)
            return
        }

        // A delete-only row is refused while any selected row is a live POLL_*, FAME_CREATED or
        // TASK2 message.
        if (clickMessage.isSelected == false && (clickMessage.deletedForEveryOne == 1 ||  clickMessage.messageTypeEnum == MessageType.NOT_SUPPORTED || clickMessage.markedAsAbuse == 1)) {
            Logger.debug(TAG,"tappedMessage is not selected and is either marked as abuse or deletedForEveryone or not of supported messageType")

            for (m in selectedMessages) {
                if (m.deletedForEveryOne==0 && m.markedAsAbuse==0 && (m.messageTypeEnum == MessageType.POLL_MESSAGE || m.messageTypeEnum == MessageType.POLL_SUBMIT || m.messageTypeEnum == MessageType.POLL_FINISHED || m.messageTypeEnum == MessageType.FAME_CREATED || m.messageTypeEnum == MessageType.TASK2)) {
                    hasDeleteForEveryoneOrSpamMessage = true
                    break
                }
            }
            Logger.debug(TAG,"hasPollAppreciationTask - $hasDeleteForEveryoneOrSpamMessage")
            if (!hasDeleteForEveryoneOrSpamMessage) {
                selectItem(position)
            }
            return
        }

        // A POLL_*, FAME_CREATED or TASK2 row sent by the user is never added; a received one is
        // refused while any selected row is delete-only or sent.
        if (clickMessage.isSelected == false && (clickMessage.messageTypeEnum == MessageType.POLL_MESSAGE || clickMessage.messageTypeEnum == MessageType.POLL_SUBMIT || clickMessage.messageTypeEnum == MessageType.POLL_FINISHED || clickMessage.messageTypeEnum == MessageType.FAME_CREATED || clickMessage.messageTypeEnum == MessageType.TASK2)) {
            Logger.debug(TAG,"tappedMessage is not selected and is either poll or appreciation or task")

            if (clickMessage.sentOrReceivedEnum == SentOrReceived.SENT) {
                return
            }

            for (m in selectedMessages) {
                if (m.deletedForEveryOne == 1 || m.markedAsAbuse == 1 || m.messageTypeEnum == MessageType.NOT_SUPPORTED || m.sentOrReceivedEnum == SentOrReceived.SENT) {
                    hasDeleteForEveryoneOrSpamMessage = true
                    break
                }
            }
            Logger.debug(TAG,"hasDeleteForEveryoneOrSpamOrSentMessage - $hasDeleteForEveryoneOrSpamMessage")
            if (!hasDeleteForEveryoneOrSpamMessage) {
                selectItem(position)
            }
            return
        }

        // A sent row of another type is refused while a live POLL_*, FAME_CREATED or TASK2 row is
        // selected.
        if (clickMessage.isSelected == false && clickMessage.sentOrReceivedEnum == SentOrReceived.SENT) {
            for (m in selectedMessages) {
                if (m.deletedForEveryOne==0 && m.markedAsAbuse==0 && (m.messageTypeEnum == MessageType.POLL_MESSAGE || m.messageTypeEnum == MessageType.POLL_SUBMIT || m.messageTypeEnum == MessageType.POLL_FINISHED || m.messageTypeEnum == MessageType.FAME_CREATED || m.messageTypeEnum == MessageType.TASK2)) {
                    hasDeleteForEveryoneOrSpamMessage = true
                    break
                }
            }
            if (!hasDeleteForEveryoneOrSpamMessage) {
                selectItem(position)
            }
            return
        }

        selectItem(position)
    }

    fun showAudioDuration(duration: Long) {
        // Writes a recording length given in seconds as mm:ss into tvAudioDuration and keeps the
        // raw seconds in the view's tag, which stopRecording reads back; 75 gives hours 0, minutes
        // 75 / 60 = 1 and seconds 75 % 60 = 15, shown as 01:15.
        val actualHours = duration / 3600
        val actualMinutes = (duration - (actualHours * 60)) / 60
        var actualSeconds = duration % 60

        var minutesText: String
        if (actualMinutes < 10) minutesText = "0" + actualMinutes else minutesText =
            actualMinutes.toString()

        var secondsText: String
        if (actualSeconds < 10) secondsText = "0$actualSeconds" else secondsText =
            actualSeconds.toString()

        val stringTime = String.format(Locale.getDefault(), "%s:%s", minutesText, secondsText)

        val tvAudioDuration = findViewById<TextView>(R.id.tvAudioDuration)
        tvAudioDuration.text = stringTime
        tvAudioDuration.tag = duration
    }

    override fun scrollToMessage(timeStamp: Long) {
        // Keeps the parent and drops every later row older than timeStamp, then redraws; rows
        // stamped [parent, 100, 200, 300] with 200 leave [parent, 200, 300].
        if (chatMessages.isEmpty()) return

        val iterator = chatMessages.iterator()
        if (iterator.hasNext()) {
            iterator.next()
        }
        while (iterator.hasNext()) {
            val message = iterator.next()
            if (message.timeStamp < timeStamp) {
                iterator.remove()
            }
        }
        adapter.notifyDataSetChanged();
    }

    override fun onSuggestionSelected(tagItem: TagClickSpan.TagInfo) {
        // A tapped mention opens that user's profile, except while an action mode runs.
        if (actionMode != null) return
        openUserProfileFromTag(tagItem)
    }

    fun getLoadTimeStamp(): Long {
        // Time just before the oldest reply (row 1), the upper bound for loading older replies: a
        // timestamp of 5000 gives 4999. With only the parent it is 0, which onRefresh and
        // onLoadMore take as no replies loaded.
        return if (chatMessages.size > 1) {
            chatMessages.get(1).timeStamp - 1
        } else 0L
    }

    override fun getGroupType(): GroupType? {
        return groupType
    }

    override fun onItemDismissed(position: Int) {
        // Opens the sender's profile for the row unless a selection is active, the sender's jid or
        // name is blank, or the sender is the current user.
        if (position < 0 || position >= chatMessages.size) {
            return
        }
        if (adapter.getSelectedCount() > 0) {
            return
        }
        val chatItem = chatMessages[position]
        val userJid = chatItem.msgSentByUserJid
        val name = chatItem.msgToOrFromUserName

        // Open the sender's profile, unless it is the current user
        if (!AppUtils.isBlank(userJid) && !AppUtils.isBlank(name) && userJid != UserConfigManager.jid) {
            val chatItem = ChatItem(
                chatType = ChatType.ONE_TO_ONE,
                groupType = GroupType.NONE,
                jid = userJid,
                name = name,
                colorCode = "#ee4180",
                imageUrl = null
            )
            chatItem.isSelected = true
            val intent = Intent(mContext, UserProfileActivity::class.java)
            intent.putExtra("intent_bundle", chatItem)
            startActivity(intent)
        }
    }

    fun hideAttachmentOptionsIfShown() {
        // Closes the attachment panel with its normal closing animation when it is open.
        if (layoutAttachmentZippi!!.visibility == View.VISIBLE) {
            toggleAttachmentLayout()
        }
    }

    override fun showMessageInfo(chatMessage: ChatMessage) {
        // Merges one incoming or changed message into the rows; a message for which isDeletedTask
        // holds closes the screen instead.
        Logger.info(TAG, "notify()")
        if (isDeletedTask(chatMessage)) {
            this.onBackPressed()
            return
        }
        // We need this for later.
        val currentLatestMessageTimeStamp: Long =
            if (chatMessages.isNotEmpty()) chatMessages[chatMessages.size - 1].timeStamp else 0
        Logger.debug(TAG, "notifyNormalMessage()")

        // Look for existing message in the list...
        val messageId = chatMessage.messageId
        val isExistingMessage: Boolean
        var index: Int
        // The lookup uses indexOf (ChatMessage.equals), except that a messageId of -100 maps
        // straight to row 0.
        index = if (messageId == null ||
            messageId != -100L
        ) chatMessages.indexOf(chatMessage) else 0
        // ... and if found, update it.
        if (index > -1) {
            isExistingMessage = true
            val message = chatMessages[index]
            // An existing row takes only the new status and, for file and voice messages, the new
            // file data; its other fields stay.
            message.messageStatus = chatMessage.messageStatus
            if (message.messageTypeEnum == MessageType.FILE || message.messageTypeEnum == MessageType.VOICE_RECORDING) {
                message.messageFile = chatMessage.messageFile
            }
        } else {
            // Otherwise, we have a new message.
            isExistingMessage = false
        }

        // Add a new message to the end of the list, or refresh the existing one.
        if (!isExistingMessage) {
            // If brand new message, add at the end of the list and update the UI.
            chatMessages.add(chatMessage)
            adapter.notifyDataSetChanged()

            // A new reply under a TASK2 parent reloads the parent, passing false where
            // fetchMessages passes true.
            if (chatMessage.parentMessage?.messageType == MessageType.TASK2) {
                presenter.loadParentMessage(parentStanzaId, clickedMessageStanzaId, false)
            }
        } else {
            adapter.notifyItemChanged(index)
        }
        // Update the scroll position and the new message counter.
        if (!isExistingMessage) {
            // A received message raises the badge while the scroll-to-bottom button shows, that is
            // while the user is scrolled away, and scrolls down otherwise; the user's own message
            // always scrolls down and clears the badge.
            if (chatMessage.sentOrReceivedEnum == SentOrReceived.RECEIVED) {
                if (ivScrollToBottom!!.visibility == View.VISIBLE) {
                    newMessageCount++
                    if (newMessageCount > 0) {
                        tvNewMessageCount.text = newMessageCount.toString()
                        tvNewMessageCount.visibility = View.VISIBLE
                    }
                } else {
                    scrollToBottom()
                }
            } else {
                if (chatMessage.isRemoveUnreadStrip) {
                    removeUnreadMarker()
                }
                scrollToBottom()
                if (ivScrollToBottom!!.visibility == View.VISIBLE) {
                    resetNewMessageCount()
                }
            }
        }

        // A message older than the newest row came in out of order: presenter.threadDisposable is
        // disposed if still active, and SortChatsMapper runs 5 seconds later through
        // SortingSubscriber.
        if (currentLatestMessageTimeStamp > chatMessage.timeStamp) {
            if (presenter.threadDisposable != null && !presenter.threadDisposable!!.isDisposed) {
                presenter.threadDisposable!!.dispose()
            }
            val observableToExecute =
                Observable.just(true)
                    .delay(5, TimeUnit.SECONDS).map(SortChatsMapper(presenter))
            val disposableObject = SortingSubscriber(presenter, presenter)
            presenter.subscribeAsync(observableToExecute, disposableObject)
        }
    }

    override fun onImageSelected(imageUri: Uri?, mimeType: String) {
        // An image committed from the keyboard becomes one attachment opened in the media preview
        // with StartIntentType.NONE; a null uri or a failed createAttachment only shows a toast.
        if (imageUri == null) {
            showToast(getString(R.string.something_went_wrong))
            return
        }

        val sendableMedia = FileUtil.createAttachment(mContext, imageUri, mimeType)
        if (sendableMedia == null) {
            showToast(getString(R.string.something_went_wrong))
            return
        }
        startMediaPreview(
            ArrayList<SendableMedia>(1).apply { add(sendableMedia) },
            MediaPreviewActivity.StartIntentType.NONE
        )
    }

    fun clearGoals() {
        // Empties and hides the goal suggestions and re-enables pull-to-refresh; nothing happens
        // in chats without a goal adapter.
        if (goalAdapter == null) return
        quariRo.clear()
        goalAdapter!!.notifyDataSetChanged()
        layoutGoals.visibility = View.GONE
        swipeToRefresh.isEnabled = true
    }

    override fun showToast(message: String) {
        AppUtils.showToast(mContext, message)
    }

    override fun getChatType(): ChatType? {
        return chatType
    }

    fun hideDirectReply(animate: Boolean) {
        // Hides the reply bar, collapsing it over 300 ms from its current height or at once, and
        // always forgets directReplyMessage so the next send is not a reply.
        if (layoutDirectReply.visibility == View.VISIBLE) {
            if (animate) {
                val animation = CollapseAnimation(layoutDirectReply, layoutDirectReply.measuredHeight)
                animation.duration = 300
                layoutDirectReply.startAnimation(animation)
            } else {
                layoutDirectReply.visibility = View.GONE
            }
        }

        directReplyMessage = null
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etMessage.windowToken, 0)
    }

    override fun showGroupMembers(list: ArrayList<ResGroupMember>) {
        // Appends one page of mention candidates, shows the list, turns off pull-to-refresh and
        // enables endless scrolling; membersListPageNo then moves on by one for the next page.
        if (memberMentionAdapter == null) return
        memberMentionAdapter!!.removeLoadingItem()
        swipeToRefresh.isEnabled = false
        layoutMentionMembers.visibility = View.VISIBLE
        groupMembers.addAll(list)
        memberMentionAdapter!!.notifyDataSetChanged()
        rvMentionMembers!!.bottomEndlessScrolling = true
        membersListPageNo++
    }

    fun initFromIntent(intent: Intent) {
        // Resets the screen and reads the thread from the intent; onNewIntent also calls it, so a
        // reused activity switches threads. The casts throw when chat_type, group_type or
        // color_map is missing.
        resetNewMessageCount()
        showError()
        ivSend.alpha = 0.4f
        ivScrollToBottom.visibility = View.GONE
        tvNewMessageCount.text = ""

        layoutInputBox.visibility = View.VISIBLE
        tvLayoutInputMessage.visibility = View.GONE
        chatType = intent.getSerializableExtra("chat_type") as ChatType
        groupType = intent.getSerializableExtra("group_type") as GroupType
        receiverJid = intent.getStringExtra("receiver_jid")
        receiverName = intent.getStringExtra("receiver_name")
        parentStanzaId = intent.getStringExtra("parent_stanza_id")
        colorMap = intent.getSerializableExtra("color_map") as HashMap<String, String>

        // chatJid pairs the current user's jid with receiverJid; a blank result closes the screen
        // after a toast.
        chatJid = AppUtils.formatPairNames(UserConfigManager.jid, receiverJid)
        if (AppUtils.isBlank(chatJid)) {
            AppUtils.showToast(mContext, getString(R.string.something_went_wrong))
            finish()
            return
        }
        clickedMessageStanzaId = intent.getStringExtra("clicked_msg_stanza_id")
        intent.getStringExtra("thread_created_by_jid")
        searchedText = intent.getStringExtra("searched_text")
        // The searched_message_id extra (0 when absent) becomes lastUpdateTime, which
        // onParentMessageLoaded passes to loadThreadWindow.
        lastUpdateTime = intent.getLongExtra("searched_message_id", 0)
        layoutIcon.visibility = View.GONE
        showHomeAsUp()
        ivAttachment.setOnClickListener(this)
        layoutCameraAttachmentOption.setOnClickListener(this)
        layoutGalleryAttachmentOption.setOnClickListener(this)
        layoutDocumentAttachmentOption.setOnClickListener(this)
        layoutLocationAttachmentOption.setOnClickListener(this)
        layoutOneDriveAttachmentOption.setOnClickListener(this)
        ivSend.setOnClickListener(this)

        includeLayoutLinkPreview.findViewById<ImageButton>(R.id.ivLinkClose).setOnClickListener(this)
        ivScrollToBottom.setOnClickListener(this)

        ivDirectReplyCloseIcon.setOnClickListener(this)

        // Loading begins here, then updateInputViews picks send or mic for the current text.
        fetchMessages()
        updateInputViews()

        ivCloseTip.setOnClickListener(RecordTipClickListener(this))
        ivRecord.listener = AudioRecordCallback(this)
    }

    // Updates the tagged state of the message with the given stanza ID and shows a toast.
    //
    // @param wasTagged: true if the message has just been tagged, false if it has just been untagged.
    override fun showNotice(stanzaId: String, wasTagged: Boolean) {
        // A stanza id not on screen is ignored without any toast.
        val position: Int = chatMessages.findStanzaPosition(stanzaId)
        if (position == -1) {
            return
        }
        // Update tag status of the message and refresh its row
        chatMessages[position].isTagged = wasTagged
        adapter.notifyItemChanged(position)
        if (wasTagged) {
            showToast(getString(R.string.message_tagged_successfully))
        } else {
            showToast(getString(R.string.message_untagged_successfully))
        }
    }

    fun isMessageActionable(message: ChatMessage?): Boolean {
        // Decides whether reply may target the message; when a reason rules it out, a toast names
        // that reason.
        var result = false
        if (message != null) {
            // If it's been deleted for everyone, it's not actionable
            if (message.deletedForEveryOne == 0) {
                // If it's a sent message, it's not actionable if...
                if ((message.sentOrReceivedEnum == SentOrReceived.SENT)) {
                    /* ... the message has not been sent. */
                    /* ... is a media message but not downloaded. */
                    if (message.messageStatus < 2) {
                        AppUtils.showToast(this, getString(R.string.text_message_not_sent))
                        result = false
                    } else if ((message.messageTypeEnum == MessageType.FILE ||
                                message.messageTypeEnum == MessageType.VOICE_RECORDING) && message.messageFile != null
                    ) {
                        // If it's a file message but not downloaded, don't allow it
                        if (!message.messageFile!!.isFileDownloaded) {
                            AppUtils.showToast(this, getString(R.string.text_download_this))
                            result = false
                        } else {
                            result = true
                        }
                    } else {
                        result = true
                    }
                } else if (message.messageTypeEnum == MessageType.FILE ||
                    message.messageTypeEnum == MessageType.VOICE_RECORDING
                ) {
                    if ((message.messageFile != null) && message.messageFile!!.isFileDownloaded) {
                        result = true
                    } else {
                        // Received file message that is not downloaded
                        AppUtils.showToast(this, getString(R.string.text_download_this))
                        result = false
                    }
                } else {
                    result = true
                }
            }
        }
        // Has a valid stanza id
        result = result && !TextUtils.isEmpty(message!!.stanzaId)
        return result
    }

    override fun onLoadMore() {
        // Re-enables pull-to-refresh, loads the window from scratch when there are no rows, and
        // otherwise reloads older replies up to getLoadTimeStamp; with only the parent the
        // timestamp is 0 and nothing is asked for.
        if(!swipeToRefresh!!.isEnabled){
            swipeToRefresh!!.isEnabled = true
        }

        if(chatMessages.size == 0){
            presenter.loadThreadWindow(0L)
            return
        }
        val loadTimeStamp = getLoadTimeStamp()
        if (loadTimeStamp > 0L) {
            // The reload is posted to run after the current frame, and stopScroll halts any fling
            // before it.
            recyclerView!!.post(Runnable {
                recyclerView!!.stopScroll()
                presenter.reloadThreadWindow(loadTimeStamp)
            })
        }
    }

    fun openCamera() {
        // Opens the camera only when camera, storage and audio permissions are all held; otherwise
        // it asks for all three and opens it when every one is granted, else shows the permission
        // dialog. Results return under CAMERA_REQUEST_CODE.
        if (AppUtils.hasPermission(mContext, Manifest.permission.CAMERA) &&
            AppUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            AppUtils.hasPermission(mContext, Manifest.permission.RECORD_AUDIO)
        ) {
            // Permission granted, open the camera
            val intent = Intent(mContext, CameraXActivity::class.java)
            startActivityForResult(intent, CAMERA_REQUEST_CODE)
        } else {
            // Request the permission
            val builder = Fizzy.Builder(this)
            builder.multiplePermissionListener = object : Fizzy.MultiplePermissionListener {
                override fun onPermissionsChecked(permissions: List<PermissionInfo>?) {
                    if (AppUtils.allPermissionsGranted(permissions)) {
                        val cameraIntent = CameraXActivity.createIntent(mContext)
                        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE)
                    } else {
                        AppUtils.showPermissionDialog(mContext)
                    }
                }
            }
            builder.permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            )
            Fizzy(builder).request()
        }
    }

    override fun dismissDialog() {
        // Forgets the accepted link preview and hides the preview bar; any exception is swallowed.
        try {
            linkPreview = null
            includeLayoutLinkPreview.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    override fun onPrepareActionMode(
        mode: ActionMode,
        menu: Menu
    ): Boolean {
        // Hides reply when the user cannot post; returning false tells the action mode the menu
        // was not updated.
        Logger.d(TAG, "onPrepareActionMode")
        if (!isInputBoxVisible()) {
            actionModeMenu!!.findItem(R.id.action_reply).isVisible = false
        }
        return false
    }

    fun onFileActionClick(
        view: View, chatMessage: ChatMessage,
        isParentMessage: Boolean
    ) {
        // Runs the FileAction stored in the tapped view's tag for a file message; views without
        // such a tag, or messages without a file, do nothing.
        val file = chatMessage.messageFile
        if (file != null) {
            val fileAction = view.tag as? FileAction
            if (fileAction != null) {
                when (fileAction) {
                    FileAction.Open -> {
                        // Opening needs an uploaded file; when it is not downloaded, a status
                        // other than NONE is reset to NONE, the row redrawn and a download
                        // started, while NONE only shows a toast.
                        if (!file.isUploaded) {
                            return
                        }
                        if (!file.isFileDownloaded) {
                            if (file.fileStatus != FileStatus.NONE) {
                                file.fileStatus = FileStatus.NONE
                                showMessageInfo(chatMessage)
                                presenter.startDownload(chatMessage)
                            } else {
                                showToast(getString(R.string.file_is_not_downloaded_please_download))
                            }
                            return
                        }
                        val path = file.fileLocalPath
                            ?: return
                        val fileType = file.fileType
                        if (fileType != null) {
                            when (fileType) {
                                FileType.IMAGE, FileType.GIF, FileType.STICKER -> {
                                    // Image, GIF and sticker files open in the gallery preview;
                                    // for the parent row the clicked stanza id from the intent
                                    // goes in place of the message's own.
                                    val intentBundle =
                                        GalleryPreviewActivity.IntentBundle(
                                            chatType,
                                            receiverJid,
                                            if (isParentMessage) clickedMessageStanzaId else chatMessage.stanzaId
                                        )
                                    intentBundle.forThread = true
                                    intentBundle.parentMsgStanzaId = parentStanzaId
                                    intentBundle.parentMessage = isParentMessage
                                    startActivity(GalleryPreviewActivity.createIntent(mContext, intentBundle))
                                }
                                // Videos open through FileUtil.openFile with the local path and
                                // file extension.
                                FileType.VIDEO -> FileUtil
                                    .openFile(mContext, path, file.fileExtension)
                                FileType.AUDIO -> {
                                    val messageFile = chatMessage.messageFile
                                        ?: return
                                    mediaPlayer.setOnCompletionListener(
                                        PlaybackCompletionListener(
                                            this
                                        )
                                    )
                                    // One MediaPlayer serves every audio message;
                                    // playingStanzaId records which message owns it, and
                                    // null means nothing is playing.
                                    if (playingStanzaId == null) {
                                        playAudio(chatMessage.stanzaId, messageFile)
                                    } else if (chatMessage.stanzaId == playingStanzaId) {
                                        val stanzaId = chatMessage.stanzaId
                                        try {

                                            if (!mediaPlayer.isPlaying) {
                                                mediaPlayer.start()
                                            } else {
                                                // Pausing also clears playingStanzaId, so the
                                                // next tap on this message goes through playAudio
                                                // again instead of the resume branch above.
                                                mediaPlayer.pause()
                                                messageFile.isPlaying = false
                                                adapter.notifyItemChanged(
                                                    chatMessages.findStanzaPosition(
                                                        stanzaId
                                                    )
                                                )
                                                playingStanzaId = null
                                                disposeProgressTimer()
                                            }
                                        } catch (ex: Exception) {
                                            Logger.logException(ex)
                                        }
                                    } else {
                                        // Another message owns the player: its row is marked
                                        // stopped and redrawn before this track starts.
                                        val position = chatMessages.findStanzaPosition(
                                            playingStanzaId!!
                                        )
                                        val message = chatMessages[position]
                                        val messageFilePlaying = message.messageFile
                                        messageFilePlaying.isPlaying = false
                                        adapter.notifyItemChanged(
                                            chatMessages.findStanzaPosition(
                                                playingStanzaId!!
                                            )
                                        )
                                        playAudio(chatMessage.stanzaId, messageFile)
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    FileAction.Upload -> {
                        // Retrying an upload marks the file WAITING, redraws the row and starts
                        // UploadService with this message's id through removeMessages.
                        file.fileStatus = FileStatus.WAITING
                        showMessageInfo(chatMessage)
                        val list = ArrayList<Long>(1)
                        list.add(chatMessage.messageId)
                        removeMessages(list)
                    }
                    FileAction.Download -> {
                        // A download starts only from NONE; any other status means one is already
                        // running, so a toast asks the user to wait.
                        if (file.fileStatus == FileStatus.NONE) {
                            Analytics.logEvent(
                                this.presenter.context,
                                "User_Media_Download",
                                UserConfigManager.loginStatus.toString(),
                                UserConfigManager.username
                            )
                            presenter.startDownload(chatMessage)
                        } else {
                            showToast(getString(R.string.file_downloaded_in_progress_please_wait))
                        }
                    }
                    FileAction.CancelDownload -> presenter.cancelDownload(chatMessage)
                    FileAction.CancelUpload -> {
                        // Cancelling an upload stops UploadService as a whole.
                        stopService(UploadService.newIntent(mContext))
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun showContactDetail(contactDetail: ContactDetail) {
        // Decides whether the user may post and sets up group extras: a contact missing from the
        // database, a group the user is blocked from or cannot reply in, or a one-to-one partner
        // who is blocked or inactive replaces the input row with a message and ends here.
        this.contactDetail = contactDetail
        updateReplyMenuVisibility()

        if (!contactDetail.isExistInDB) {
            val message = if(NetworkUtil.isConnected()) getString(R.string.no_chat_info) else getString(R.string.no_chat_info_no_internet)
            showInputBoxMessage(message)
            return
        } else if(contactDetail.chatType == ChatType.GROUP)
        {
            if(contactDetail.isBlocked)
            {
                val message = getString(R.string.you_are_no_longer_a_member_of_this_group)
                showInputBoxMessage(message)
                return
            }
            if(!contactDetail.canReply)
            {
                val message = getString(R.string.you_are_not_authorize_to_send_message_in_this_group)
                showInputBoxMessage(message)
                return
            }
        }
        else if(contactDetail.chatType == ChatType.ONE_TO_ONE &&
            !AppUtils.isGroupJid(receiverJid) &&
            (contactDetail.isBlocked || !contactDetail.isActive)
        )
        {
            val message = getString(R.string.this_user_has_left_the_organization)
            showInputBoxMessage(message)
            return
        }

        // Reached only when posting is allowed; the spam right, decoded name and visible input row
        // are set first.
        canMarkAbuse = chatType == ChatType.GROUP && (contactDetail.isModerator || contactDetail.isAdmin)
        receiverName = AppUtils.urlDecode(contactDetail.name)
        tvLayoutInputMessage.visibility = View.GONE
        tvLayoutInputMessage.text = ""
        layoutInputBox.visibility = View.VISIBLE

        // Group chats get the member mention list, which loads further pages through
        // LoadMoreListener, and the goal chips; both adapters are rebuilt on every call.
        if (chatType == ChatType.GROUP) {

            // member mention enable in group
            memberMentionAdapter = MemberMentionListAdapter(groupMembers)
            memberMentionAdapter?.itemClickListener = MemberMentionClickListener(this)
            rvMentionMembers.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            rvMentionMembers.setHasFixedSize(true)
            rvMentionMembers.setOnLoadMoreItemsListener(LoadMoreListener(this))
            rvMentionMembers.adapter = memberMentionAdapter

            goals = contactDetail.allGoals
            // The adapter is bound to quariRo, while goals holds the full list from the
            // contact detail.
            goalAdapter = SelectingGoalAdapter(mContext, quariRo)
            goalAdapter?.itemClickListener = MentionClickListener(this)

            val layoutManager = FlexboxLayoutManager(mContext)
            // flexWrap 1 lets the goal chips wrap onto further lines.
            layoutManager.flexWrap = 1

            rvGoals!!.layoutManager = layoutManager
            rvGoals!!.setHasFixedSize(true)
            rvGoals!!.adapter = goalAdapter
        }
    }

    override fun showReplyPreview(chatMessage: ChatMessage) {
        // Look up the message with the same stanza id
        var position = -1
        for (i in 0 until chatMessages.size) {
            if (chatMessage.stanzaId == chatMessages[i].stanzaId) {
                position = i
                break
            }
        }
        if (position > -1) {
            val oldMessage = chatMessages[position]
            oldMessage.messageStatus = chatMessage.messageStatus
            adapter.notifyItemChanged(position)
        } else {
            Logger.log(TAG, "message not found")
        }
    }

    fun requestStoragePermission() {
        // Opens the media picker at once when storage permission is held, otherwise after it is
        // granted; a refusal shows a long toast.
        if (AppUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickMedia()
            return
        }
        val builder = Fizzy.Builder(mContext)
        builder.singlePermissionListener = object : Fizzy.SinglePermissionListener {
            override fun onPermissionChecked(permission: PermissionInfo) {
                if (permission.type == PermissionInfo.Type.GRANTED) {
                    pickMedia()
                } else {
                    AppUtils.showToastWithDuration(
                        this@ThreadActivity,
                        getString(R.string.open_appinfo_permission),
                        Toast.LENGTH_LONG
                    )
                }
            }
        }
        builder.permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Fizzy(builder).request()
    }

    override fun showSelectedJids(stanzaIds: ArrayList<String>) {
        // Removes rows whose stanza ids are listed; each id removes its last match, searched from
        // the end. Removing row 0, the parent, makes fetchMessages load the thread again
        // afterwards, and LastMessageUpdateObserver receives the hasPollMessage result for the
        // parent.
        if (chatMessages.isEmpty() || stanzaIds.isEmpty()) return

        var fetchLatest = false
        var shouldNotify = false

        for (stanzaId in stanzaIds) {
            for (i in chatMessages.indices.reversed()) {
                val chatMessage = chatMessages[i]
                val messageStanzaId = chatMessage.stanzaId
                if (!TextUtils.isEmpty(messageStanzaId) && messageStanzaId == stanzaId) {
                    if (i == 0 && !fetchLatest) fetchLatest = true

                    chatMessages.removeAt(i)

                    // Each removal also drops the UNREAD strip row, if any.
                    removeUnreadMarker()

                    shouldNotify = true
                    break
                }
            }
        }
        if (shouldNotify) adapter.notifyDataSetChanged()

        Logger.d(ThreadPresenter.TAG, "updateLastThreadMessage()")
        presenter.subscribeAsync(presenter.dataManager.hasPollMessage(presenter.view.parentStanzaId()),
                LastMessageUpdateObserver(presenter, presenter))

        if (fetchLatest) {
            fetchMessages()
        }

    }

    private fun openUserProfileFromTag(tagItem: TagClickSpan.TagInfo) {
        // Opens a one-to-one profile for the mention's key (jid) and value (name); blank data or
        // the user's own jid is ignored.
        if (!AppUtils.isBlank(tagItem.key) && !AppUtils.isBlank(tagItem.value)) {
            if (tagItem.key == UserConfigManager.jid) return

            val chatType = ChatType.ONE_TO_ONE
            val groupType = GroupType.NONE
            val jid = tagItem.key
            val receiverName = tagItem.value
            val chatItem = ChatItem(chatType, groupType, jid, receiverName, "#ee4180", null)
            chatItem.isSelected = true

            val intent = Intent(mContext, UserProfileActivity::class.java)
            intent.putExtra("intent_bundle", chatItem)
            startActivity(intent)
        }

    }

    override fun removeMessages(messageIds: ArrayList<Long>) {
        // Hands these message ids to UploadService in a start command.
        startService(UploadService.newIntentWithMessageIds(mContext.applicationContext, messageIds))
    }

    private fun playAudio(stanzaId: String, messageFile: MessageFile) {
        // Any exception from reset, prepare or start is logged and playback is abandoned.
        try {
            mediaPlayer.reset()
            mediaPlayer.setDataSource(File(messageFile.fileLocalPath).absolutePath)
            mediaPlayer.prepare()
            mediaPlayer.start()


            // The saved seek (seconds) becomes milliseconds for the player: a 30000 ms track with
            // seek 12 gives 29999 > 12000, so it jumps to 12000 ms; when neither length test holds
            // it starts at 0 and the saved seek is reset.
            if (mediaPlayer.duration - 1 > messageFile.seekTo * 1000
                    || mediaPlayer.duration < messageFile.seekTo * 1000) {
                mediaPlayer.seekTo(messageFile.seekTo.toInt() * 1000)
            } else {
                mediaPlayer.seekTo(0)
                messageFile.seekTo = 0
            }

        } catch (e: Exception) {
            Logger.logException(e)
            playingStanzaId = null
            disposeProgressTimer()
            showToast(getString(R.string.something_went_wrong))
            return
        }

        // Only after a successful start is the row marked playing, the owner recorded and the
        // timer started from the saved seek.
        messageFile.isPlaying = true

        val position = chatMessages.findStanzaPosition(stanzaId)

        adapter.notifyItemChanged(position)

        playingStanzaId = stanzaId

        startSeekUpdates(stanzaId, messageFile, messageFile.seekTo.toInt())


        Logger.log("MediaPlayer", "playingStanzaId - $playingStanzaId -- seekTo - ${messageFile.seekTo}")

    }

    override fun finishScreen() {
        // Goes through onBackPressed so the caller still receives the thread's result.
        onBackPressed()
    }

    fun stopDurationTimer() {
        // Hides the recording length and stops its timer subscription if active.
        val tvAudioDuration = findViewById<TextView>(R.id.tvAudioDuration)
        tvAudioDuration.visibility = View.INVISIBLE

        if (audioDurationDisposable != null && !audioDurationDisposable!!.isDisposed) {
            audioDurationDisposable!!.dispose()
        }
    }

    override fun onViewClicked(view: View, position: Int) {
        // Handles a row tap: during a selection it toggles the row, on a reply it jumps to the
        // quoted message, and otherwise, for the parent or a row not deleted for everyone, it runs
        // the action for the message type.
        if (position < 0 || position >= chatMessages.size) return

        val chatMessage = chatMessages[position]
        if (adapter.getSelectedCount() > 0) {
            // Row 0 is the parent and cannot join a selection.
            if (position == 0) return

            if (chatMessage.isSelected) {
                selectItem(position)
            } else {
                selectItem(position)
            }
        } else if (chatMessage.isReply) {
            // A reply leads to its quoted message, found by stanza id and skipped if deleted for
            // everyone or marked as spam; the target gets isShowFadeAnimation set before it is
            // scrolled to and redrawn.
            val parentMessage = chatMessage.replyParentMessage
            parentMessage?: return
            val stanzaId = parentMessage.stanzaId
            if (TextUtils.isEmpty(stanzaId)) return

            var selectedIndex = -1
            for ((i, message) in chatMessages.withIndex()) {
                if (message.stanzaId != null && message.stanzaId == stanzaId
                        && message.deletedForEveryOne == 0
                        && message.markedAsAbuse == 0) {
                    message.isShowFadeAnimation = true
                    selectedIndex = i
                    break
                }
            }
            if (selectedIndex > -1) {
                scrollToPositionDelayed(selectedIndex, 300)
                adapter.notifyItemChanged(selectedIndex)
            }

        } else if (position <= 0 || chatMessage.deletedForEveryOne != 1) {
            // branches keyed by the MessageType ordinal
            when (chatMessage.messageTypeEnum?.ordinal) {
                5, 28 -> {
                    // isReplyAvailable is true only for the parent row and reaches
                    // onFileActionClick as isParentMessage.
                    val isReplyAvailable = position == 0
                    val hasStoragePermission = AppUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    if (hasStoragePermission) {
                        onFileActionClick(view, chatMessage, isReplyAvailable)
                    } else if (!isKeyboardVisible) {
                        // Without storage permission a PermissionRequest is made, with
                        // MessagePermissionListener holding the view and message to continue once
                        // answered.
                        isKeyboardVisible = true
                        val permissionRequest = PermissionRequest(mContext)
                        permissionRequest.callback = MessagePermissionListener(this@ThreadActivity, view, chatMessage, isReplyAvailable)
                        permissionRequest.permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        TextHelpers.runDefaultAction(permissionRequest)
                    }
                }
                3 -> {
                    val location = chatMessage.location
                    val locationLat = location.lat
                    val locationLng = location.lng
                    // Builds a geo: uri centred and pinned at the location, labelled with the
                    // message text; it opens only if some app resolves the intent.
                    val geoUri = "geo:$locationLat,$locationLng?q=$locationLat,$locationLng(${chatMessage.text})"
                    val uri = Uri.parse(geoUri)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
                6 -> {
                    val messageUrl = AppUtils.extractUrl(chatMessage.text)
                    if (!TextUtils.isEmpty(messageUrl)) {
                        openUrl(messageUrl)
                    }
                }
            }
        }
    }

    fun disposeProgressTimer() {
        // Stops the seek timer if one is active and does nothing otherwise.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun getJid(): String? {
        return receiverJid
    }

    private fun removeUnreadMarker() {
        // Removes the last UNREAD strip row, searching from the end, and tells the adapter about
        // that single removal.
        if (chatMessages.isEmpty()) return

        var unreadMarkerPos = -1

        // If no UNREAD marker exists, unreadMarkerPos stays -1 and no removal is reported.
        for (i in chatMessages.indices.reversed()) {
            val chatMessage = chatMessages[i]
            if (chatMessage.messageTypeEnum == MessageType.UNREAD) {
                unreadMarkerPos = i
                chatMessages.removeAt(i)
                break
            }
        }

        if (unreadMarkerPos > -1) {
            adapter.notifyItemRemoved(unreadMarkerPos)
        }
    }

    override fun showError() {
        // Ends the action mode if one runs; most menu actions call it when done.
        actionMode?.finish()
    }

    override fun scrollToBottom() {
        // Jumps to the last row with a 200 px offset; the list is hidden until the posted scroll
        // runs, and with one row or none nothing happens.
        if (adapter.getItemCount() > 1) {
            findViewById<SmoothRecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
            findViewById<SmoothRecyclerView>(R.id.recyclerView).post {
                // The posted block may run after the activity starts finishing, so it checks
                // before touching the list.
                if (!isFinishing && findViewById<SmoothRecyclerView>(R.id.recyclerView).getContext() != null) {
                    if (layoutManager != null) {
                        layoutManager?.scrollToPositionWithOffset(adapter.getItemCount() - 1, 200)
                        findViewById<SmoothRecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun showLinkPreview(messageLinkPreview: MessageLinkPreview?, linkTitleAndDesc: SpannableString?) {
        // Accepts a fetched preview only when the box still holds a url equal, ignoring case, to
        // the url the preview was made for, and the preview has a host name; anything else hides
        // the bar, so results for text changed since are dropped.
        if (linkTitleAndDesc == null || AppUtils.isBlank(etMessage.text.toString())) {
            dismissDialog()
            return
        }

        Logger.d(TAG, messageLinkPreview.toString())
        val messageText = etMessage.text.toString().trim { it <= ' ' }
        val shownOnUrl = AppUtils.extractUrl(messageText)
        if (AppUtils.isBlank(shownOnUrl) || AppUtils.isBlank(messageLinkPreview?.linkPreviewShownOnUrl)
                || !shownOnUrl.equals(messageLinkPreview?.linkPreviewShownOnUrl, true)
                || AppUtils.isBlank(messageLinkPreview?.linkHostName)) {

            dismissDialog()
            return
        }

        this.linkPreview = messageLinkPreview

        findViewById<View>(R.id.includeLayoutLinkPreview).findViewById<TextView>(R.id.tvLinkTitleDesc).text = linkTitleAndDesc

        findViewById<View>(R.id.includeLayoutLinkPreview).findViewById<TextView>(R.id.tvLinkHostName).text = messageLinkPreview!!.linkHostName

        // The icon view shows only when the preview has an icon url.
        if (!TextUtils.isEmpty(messageLinkPreview.linkIconUrl)) {
            findViewById<View>(R.id.includeLayoutLinkPreview).findViewById<ImageView>(R.id.ivChatLinkPreviewIcon).visibility = View.VISIBLE
            AppUtils.loadUrlImage(findViewById<View>(R.id.includeLayoutLinkPreview).findViewById(R.id.ivChatLinkPreviewIcon), messageLinkPreview.linkIconUrl);
        } else {
            findViewById<View>(R.id.includeLayoutLinkPreview).findViewById<ImageView>(R.id.ivChatLinkPreviewIcon).visibility = View.GONE
        }

        findViewById<View>(R.id.includeLayoutLinkPreview).visibility = View.VISIBLE

    }

    override fun parentStanzaId(): String? {
        return parentStanzaId
    }

    fun pickDocuments() {
        // Opens the document picker for up to 5 files with the listed extensions, grouped by type
        // and sorted by name.
        val word: Array<String?> = arrayOf(".doc", ".docx", ".rtf")
        val pdf: Array<String?> = arrayOf(".pdf")
        val ppt: Array<String?> = arrayOf(".ppt", ".pptx")
        val excel: Array<String?> = arrayOf(".xls", ".xlsx")
        val txt: Array<String?> = arrayOf(".txt")

        val imagePicker = FilePickerBuilder()
        imagePicker.setMaxCount(5)
        imagePicker.setActivityTheme(R.style.FilePickerTheme)
        imagePicker.setActivityTitle(getString(R.string.text_select_docs))

        imagePicker.addFileSupport("PDF", pdf, R.drawable.ic_pdf)
        imagePicker.addFileSupport("DOC", word, R.drawable.ic_word)
        imagePicker.addFileSupport("XLS", excel, R.drawable.ic_xls)
        imagePicker.addFileSupport("PPT", ppt, R.drawable.ic_ppt)
        imagePicker.addFileSupport("TXT", txt, R.drawable.ic_txt)

        imagePicker.enableDocSupport(false)
        imagePicker.enableSelectAll(true)
        imagePicker.withOrientation(1)

        imagePicker.sortDocumentsBy(SortingTypes.name)

        imagePicker.pickFile(this)
    }

    override fun showParticipants(stanzaIds: ArrayList<String>) {
        // Marks every row, thread parent or quoted parent whose stanza id is listed as deleted for
        // everyone, then redraws once if anything changed.
        if (chatMessages.isEmpty() || stanzaIds.isEmpty()) return

        var shouldNotify = false

        for (stanzaId in stanzaIds) {
            // The loop runs over a new list of the same message objects, so flags are set on the
            // rows without touching chatMessages itself.
            for (chatMessage in chatMessages.indices.map { chatMessages[it] }) {
                val messageStanzaId = chatMessage.stanzaId
                if (!TextUtils.isEmpty(messageStanzaId) && messageStanzaId == stanzaId) {
                    chatMessage.deletedForEveryOne = 1
                    shouldNotify = true
                }
                if (chatMessage.isThread) {
                    val parentMessage = chatMessage.parentMessage
                    if (parentMessage != null) {
                        val parentMessageStanzaId = parentMessage.stanzaId
                        if (!TextUtils.isEmpty(parentMessageStanzaId)
                                && parentMessageStanzaId == stanzaId) {
                            parentMessage.deletedForEveryOne = 1
                            shouldNotify = true
                        }
                    }
                }
                if (chatMessage.isReply) {
                    val replyParentMessage = chatMessage.replyParentMessage
                    if (replyParentMessage != null) {
                        val replyStanzaId = replyParentMessage.stanzaId
                        if (!TextUtils.isEmpty(replyStanzaId) && replyStanzaId == stanzaId) {
                            replyParentMessage.deletedForEveryOne = 1
                            shouldNotify = true
                        }
                    }
                }
            }
        }
        if (shouldNotify) adapter.notifyDataSetChanged()

    }

    private fun pickMedia() {
        // pendingNames is created or emptied before it is handed over as the preselected list, so
        // the picker opens with nothing chosen and at most 5 items allowed.
        if (pendingNames == null) {
            pendingNames = ArrayList<String>()
        } else if (!pendingNames!!.isEmpty()) {
            pendingNames!!.clear()
        }

        val imagePicker = FilePickerBuilder()
        imagePicker.setMaxCount(5)

        imagePicker.setActivityTheme(R.style.LibAppTheme)
        imagePicker.setActivityTitle("Please Select Media")
        imagePicker.enableVideoPicker(true)
        imagePicker.enableCameraSupport(false)
        imagePicker.showGifs(true)
        imagePicker.showFolderView(false)
        imagePicker.enableSelectAll(true)
        imagePicker.enableImagePicker(true)
        imagePicker.setSelectedFiles(pendingNames!!)
        imagePicker.withOrientation(1)
        imagePicker.pickPhoto(this)
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Inflates the selection menu, gives the overflow items accent titles, shows the spam item
        // only with canMarkAbuse and tints the status bar until onDestroyActionMode restores it.
        mode.menuInflater.inflate(R.menu.menu_message_click, menu)
        actionModeMenu = menu
        var menuTitle = menu.findItem(R.id.action_delete_menu)
        var deleteTitle = mContext.getString(R.string.delete)
        setMenuTitle(menuTitle, deleteTitle)
        menuTitle = menu.findItem(R.id.action_tag_menu)
        val tagTitle = mContext.getString(R.string.tag)
        setMenuTitle(menuTitle, tagTitle)
        menuTitle = menu.findItem(R.id.action_info_menu)
        setMenuTitle(menuTitle, "Message Info")
        menuTitle = menu.findItem(R.id.action_mark_abuse_menu)
        deleteTitle = this.getString(R.string.mark_as_spam)
        setMenuTitle(menuTitle, deleteTitle)
        menu.findItem(R.id.action_mark_abuse_menu).isVisible = canMarkAbuse

        val window = window
        window.statusBarColor = ContextCompat.getColor(mContext, R.color.actionModeStatusBar)
        return true

    }

    fun resetNewMessageCount() {
        // Zeroes the count and hides both the badge and the scroll-to-bottom button.
        newMessageCount = 0
        findViewById<ImageView>(R.id.ivScrollToBottom).visibility = View.GONE
        findViewById<TextView>(R.id.tvNewMessageCount).text = ""
        findViewById<TextView>(R.id.tvNewMessageCount).visibility = View.GONE
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            // The 234 branch reads SELECTED_DOCS: each path must be of type DOC and within the
            // UserConfigManager.pageSize limit; unsupported and too-large files each get one
            // toast, and valid files are sent only when none was too large.
            234 -> if (intent != null && resultCode == Activity.RESULT_OK) {
                val docs = ArrayList(intent.getStringArrayListExtra("SELECTED_DOCS"))
                if (docs.size == 0) return
                var docsNotSupported = 0
                var docsTooLargeForUpload = 0
                val validDocs = ArrayList<String>()
                val pathForDoc = UserConfigManager.pageSize
                for (path in docs) {
                    val fileExt = FileUtil.getFileExtension(path)
                    val fileType = FileUtil.getFileType(fileExt)
                    if (fileType != FileType.DOC) {
                        docsNotSupported++
                        continue
                    }
                    if (FileUtil.isTooLarge(path, pathForDoc)) {
                        docsTooLargeForUpload++
                        continue
                    }
                    validDocs.add(path)
                }
                if (docsNotSupported > 0) {
                    // One unsupported file out of one picked gets the singular text; otherwise the
                    // count goes into the plural one, so 3 picks with 2 unsupported show the
                    // plural text with 2.
                    if (docsNotSupported == 1 && docs.size == 1) AppUtils.showToastWithDuration(this, this.getString(R.string.file_type_not_supported), Toast.LENGTH_LONG) else AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_type_not_supported, docsNotSupported), Toast.LENGTH_LONG)
                }
                if (docsTooLargeForUpload > 0) {
                    if (docsTooLargeForUpload == 1 && docs.size == 1) AppUtils.showToastWithDuration(this, this.getString(R.string.file_size_exceeded_its_limit_document, pathForDoc), Toast.LENGTH_LONG) else AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_size_exceeded_its_limit_document, docsTooLargeForUpload, pathForDoc), Toast.LENGTH_LONG)
                } else if (validDocs.size > 0) {
                    presenter.view.showProgress()
                    val response = ArrayList<SendableMedia>()
                    for (path in validDocs) {
                        val media = SendableMedia()
                        // isFileSizeValid is checked once more per path, and files failing it are
                        // left out without a toast; FileCopyTask then copies the rest and
                        // MessageFilesSubscriber receives them.
                        if (AppUtils.isFileSizeValid(presenter.context, path, false)) {
                            media.filePath = path
                            media.fileType = FileType.DOC
                            response.add(media)
                        }
                    }
                    val subscriber: FileCopyTask = FileCopyTask(response)
                    val mediaFileObservable = Observable.fromCallable(subscriber)
                    presenter.subscribeAsync(mediaFileObservable, MessageFilesSubscriber(presenter, presenter))
                }
            }
            // The 233 branch reads SELECTED_PHOTOS: images and audio are limited by maxCacheSize,
            // videos by batchSize and other known types by 20, unknown types are refused, and the
            // rest open in the media preview set to reopen the gallery on cancel.
            233 -> {
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    pendingNames = intent.getStringArrayListExtra("SELECTED_PHOTOS")
                    if (pendingNames != null && !pendingNames!!.isEmpty()) {
                        // initialMessagesLoaded is false while the preview flow is open, so
                        // onResume on return does not ask for newer messages; a cancelled picker
                        // sets it back to true.
                        initialMessagesLoaded = false
                        var filesNotSupported = 0
                        var filesTooLarge = 0
                        val MBimage = UserConfigManager.maxCacheSize
                        val MBVideo = UserConfigManager.batchSize
                        var isImageSelected = false
                        var isVideoSelected = false
                        val mediaDataList = ArrayList<SendableMedia>()
                        for (path in pendingNames!!) {
                            val ext = FileUtil.getFileExtension(path)
                            val fileType = FileUtil.getFileType(ext)
                            if (fileType !== FileType.NONE) {
                                var fileMaxSize = 0
                                when (fileType) {
                                    FileType.IMAGE -> {
                                        isImageSelected = true
                                        fileMaxSize = MBimage
                                    }
                                    FileType.VIDEO -> {
                                        isVideoSelected = true
                                        fileMaxSize = MBVideo
                                    }
                                    FileType.AUDIO -> {
                                        isImageSelected = true
                                        fileMaxSize = MBimage
                                    }
                                    else -> fileMaxSize = 20
                                }
                                if (FileUtil.isTooLarge(path, fileMaxSize)) {
                                    filesTooLarge++
                                } else {
                                    mediaDataList.add(SendableMedia(path, ext, fileType))
                                }
                            } else {
                                filesNotSupported++
                            }
                        }
                        // The toasts follow the same singular or plural rule as for documents and
                        // name the size limits of the kinds that were picked.
                        if (filesNotSupported > 0) if (filesNotSupported == 1 && pendingNames!!.size == 1) AppUtils.showToastWithDuration(this, this.getString(R.string.file_type_not_supported), Toast.LENGTH_LONG) else AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_type_not_supported, filesNotSupported), Toast.LENGTH_LONG)
                        if (filesTooLarge > 0) {
                            if (filesTooLarge == 1 && pendingNames!!.size == 1) {
                                if (isImageSelected && isVideoSelected) AppUtils.showToastWithDuration(this, this.getString(R.string.file_size_exceeded_its_limit_image_video, MBimage, MBVideo), Toast.LENGTH_LONG)
                                else if (isImageSelected) AppUtils.showToastWithDuration(this, this.getString(R.string.file_size_exceeded_its_limit_image, MBimage), Toast.LENGTH_LONG)
                                else AppUtils.showToastWithDuration(this, this.getString(R.string.file_size_exceeded_its_limit_video, MBVideo), Toast.LENGTH_LONG)
                            } else if (isImageSelected && isVideoSelected) AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_size_exceeded_its_limit_image_video, filesTooLarge, MBimage, MBVideo), Toast.LENGTH_LONG)
                            else if (isImageSelected) AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_size_exceeded_its_limit_image, filesTooLarge, MBimage), Toast.LENGTH_LONG)
                            else AppUtils.showToastWithDuration(this, this.getString(R.string.multiple_file_size_exceeded_its_limit_video, filesTooLarge, MBVideo), Toast.LENGTH_LONG)
                        }
                        if (mediaDataList.size > 0) startMediaPreview(mediaDataList, MediaPreviewActivity.StartIntentType.ON_RETURN_OPEN_GALLERY)
                    }
                } else {
                    initialMessagesLoaded = true
                }
            }
            // A camera result goes to the preview flagged clickedByCamera, with a start type that
            // reopens the camera if the preview is cancelled.
            CAMERA_REQUEST_CODE -> if (intent != null && resultCode == Activity.RESULT_OK) {
                initialMessagesLoaded = false
                val mediaData = intent.getParcelableExtra<SendableMedia?>("param_media_data_to_send")
                        ?: return
                mediaData.clickedByCamera = true
                val startIntentType = MediaPreviewActivity.StartIntentType.ON_RETURN_START_CAMERA
                val mediaDataList = ArrayList<SendableMedia>(1)
                mediaDataList.add(mediaData)
                startMediaPreview(mediaDataList, startIntentType)
            } else if (resultCode == -2) {
                initialMessagesLoaded = false
                startActivityForResult(Intent(mContext, CameraXActivity::class.java), CAMERA_REQUEST_CODE)
            } else {
                initialMessagesLoaded = true
            }
            // The 61680 branch turns the picker's link into a LINK_PREVIEW message with a fixed
            // host, title, description and icon, stored through insertMessageId.
            61680 -> {
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    val onResult = imageLoader?.getPickerResult(requestCode, resultCode, intent)
                    if (onResult != null) {
                        val href = onResult.link.toString()
                        val message = presenter.buildChatMessage()

                        if (message != null) {
                            message.messageType = MessageType.LINK_PREVIEW.`val`
                            val link = href.trim { it <= ' ' }
                            message.text = link
                            val linkPreview = MessageLinkPreview()
                            linkPreview.setLinkHostName("www.one-drive.com")
                            linkPreview.setLinkTitle("Document Shared")
                            linkPreview.setLinkDesc("OneDrive Docs - view, create and edit documents online.")
                            linkPreview.setLinkIconUrl("https://cdn.example/one_drive_icon.png")
                            message.extensionMessage = linkPreview
                            presenter.subscribeAsync(presenter.dataManager.insertMessageId(message), FetchLatestObserver(presenter, false, presenter))
                        }
                    }
                }
            }
            // The 1021 branch sends a LOCATION message with the address as its text; missing lat
            // or lng default to 0.0.
            1021 -> {
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    val lat = intent.getDoubleExtra("lat", 0.0)
                    val lng = intent.getDoubleExtra("lng", 0.0)
                    val address = intent.getStringExtra("address")
                    val locationLoc = MessageLocation(lat, lng)
                    val message = presenter.buildChatMessage()
                    if (message != null) {
                        message.messageType = MessageType.LOCATION.`val`
                        message.text = address
                        message.extensionMessage = locationLoc
                        presenter.subscribeAsync(presenter.dataManager.insertMessageId(message), FetchLatestObserver(presenter, true, presenter))
                    }
                }
            }
            // The 1009 branch is the media preview's answer: files chosen there are sent by
            // showFiles, and on cancel the start type decides whether the gallery or the camera
            // opens again.
            1009 -> {
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    initialMessagesLoaded = true
                    val selectedFiles = intent.getParcelableArrayListExtra<MessageFile>("param_message_files")
                    if (selectedFiles != null && !selectedFiles.isEmpty()) {
                        showFiles(selectedFiles)
                    }
                } else if (intent != null && resultCode == Activity.RESULT_CANCELED) {
                    val startIntentType = intent.getSerializableExtra(
                            "param_start_intent_type") as MediaPreviewActivity.StartIntentType
                    if (startIntentType === MediaPreviewActivity.StartIntentType.ON_RETURN_OPEN_GALLERY) requestStoragePermission() else if (startIntentType === MediaPreviewActivity.StartIntentType.ON_RETURN_START_CAMERA) openCamera()
                }
            }
            // 1025 answers showTaskMessage; success only shows a toast.
            1025 -> if (resultCode == Activity.RESULT_OK) {
                showToast("Task(s) created successfully")
            }
            // The 1007 branch appends the DriveId's resource id to a Drive open link and sends it
            // as a LINK_PREVIEW message, like the 61680 branch.
            1007 -> if (intent == null || resultCode != Activity.RESULT_OK) {
            } else {
                val driveId = intent.getParcelableExtra<DriveId?>("response_drive_id")
                if (driveId != null) {
                    val GetUrl = "https://drive.google.com/open?id="
                    val url = GetUrl + driveId.resourceId
                    val message = presenter.buildChatMessage()

                    if (message != null) {
                        message.messageType = MessageType.LINK_PREVIEW.`val`
                        message.text = url
                        val linkPreview = MessageLinkPreview()
                        linkPreview.setLinkHostName("www.drive.google.com")
                        linkPreview.setLinkTitle("Document Shared")
                        linkPreview.setLinkDesc("Google Docs - view, create and edit documents online.")
                        linkPreview.setLinkIconUrl("https://cdn.example/google_drive_icon.png")
                        message.extensionMessage = linkPreview
                        presenter.subscribeAsync(presenter.dataManager.insertMessageId(message), FetchLatestObserver(presenter, false, presenter))
                    }
                }
            }
            // 61283 answers the toolbar task edit; success finishes the thread with
            // is_last_msg_changed set to true for the caller.
            61283 -> if (resultCode == Activity.RESULT_OK) {
                val isLastMsgChanged = Intent()
                isLastMsgChanged.putExtra("is_last_msg_changed", true)
                isLastMsgChanged.putExtra("parent_stanza_id", parentStanzaId)
                setResult(Activity.RESULT_OK, isLastMsgChanged)

                finish()
            }
        }

    }

    override fun onPause() {
        // Saves the draft and scroll place: the first fully visible row's message id and top
        // offset, and the trimmed unsent text, go into a ChatExtraInfo flagged as a thread; when
        // that row is the last row, id -1 and offset 300 are kept.
        super.onPause()
        var firstVisibleMsgId: Long = -1
        var firstVisibleMsgOffset = 300
        if (layoutManager != null) {
            val firstVisibleItem: Int = layoutManager!!.findFirstCompletelyVisibleItemPosition()
            if (firstVisibleItem != chatMessages.size - 1) {
                val firstVisibleView = layoutManager?.findViewByPosition(firstVisibleItem)
                firstVisibleView?.let {
                    firstVisibleMsgOffset = it.top
                }
                firstVisibleMsgId =
                    chatMessages.getChatMessageAt(firstVisibleItem)?.messageId
                        ?: -1
            }
        }
        val unsentMsg: String =
            if (etMessage.text != null) etMessage.text.toString().trim { it <= ' ' } else ""
        val lastChatMsg = ChatExtraInfo(
            chatJid,
            unsentMsg,
            firstVisibleMsgId,
            firstVisibleMsgOffset
        )
        lastChatMsg.thread = 1
        lastChatMsg.parentStanzaId = parentStanzaId
        Logger.trace(ThreadPresenter.TAG, "saveChatExtraInfo()")
        // The save runs on the io scheduler with results observed on the main thread by
        // ChatExtraInfoSubscriber.
        presenter.dataManager.saveChatExtraInfo(lastChatMsg).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                ChatExtraInfoSubscriber()
            )
    }

    override fun onBackPressed() {
        // Back first closes an open attachment panel. Otherwise it stops audio, opens the
        // dashboard's chat tab when this is the task's root, resets running or queued downloads
        // and sets the result for the caller.
        val attachmentLayout = findViewById<LinearLayout>(R.id.layoutAttachmentZippi)
        if (attachmentLayout.visibility == View.VISIBLE) {
            toggleAttachmentLayout()
        } else {
            if (mediaPlayer.isPlaying) mediaPlayer.stop()
            if (isTaskRoot) {
                val intent = Intent(mContext, DashboardActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("param_open_chat_tab", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            var itemsChanged = false
            // A running download is disposed and its file reset to NONE with 0 percent; queued
            // downloads are reset the same way, and the list is redrawn once.
            if (presenter.downloadInProgress) {
                val disposable = presenter.downloadDisposable
                if (disposable != null && !disposable.isDisposed())
                    presenter.downloadDisposable!!.dispose()

                val mf = presenter.currentMessage!!.messageFile
                mf.fileStatus = FileStatus.NONE
                mf.progressPercentage = 0
                presenter.downloadInProgress = false
                itemsChanged = true
            } else if (!presenter.downloadQueue.isEmpty()) {
                itemsChanged = true
                for (chatMessage: ChatMessage in presenter.downloadQueue) {
                    val mf = chatMessage.messageFile
                    mf.fileStatus = FileStatus.NONE
                    mf.progressPercentage = 0
                }
            }
            if (itemsChanged) {
                adapter.notifyDataSetChanged()
            }
            var lastMsgChanged = false
            if (chatMessages.isNotEmpty() && clickedMessageStanzaId != chatMessages.last().stanzaId) {
                Logger.d(
                    TAG,
                    "last message not same to clickedMsgStanzaId"
                )
                lastMsgChanged = true
            }

            // is_last_msg_changed is true when the last row is not the clicked message, or when
            // any non-UNREAD row has messageStatus 1 or lower.
            val atLeastOneMessageSendingOrFailedToSend = lastMsgChanged || chatMessages.any {
                it.messageTypeEnum != MessageType.UNREAD && it.messageStatus <= 1
            }

            val intent = Intent()
            intent.putExtra("is_last_msg_changed", atLeastOneMessageSendingOrFailedToSend)
            intent.putExtra("parent_stanza_id", parentStanzaId)
            setResult(Activity.RESULT_OK, intent)
            // The back press goes to the dispatcher only after the result is set.
            onBackPressedDispatcher.onBackPressed()
        }



    }

    override fun onClick(view: View?) {
        // Routes the screen's button taps; attachment option taps only record clickedViewId and
        // toggle the panel.
        if (view == null) return
        when (view.id) {
            R.id.layoutCameraAttachmentOption, R.id.layoutGalleryAttachmentOption, R.id.layoutDocumentAttachmentOption, R.id.layoutLocationAttachmentOption, R.id.layoutOneDriveAttachmentOption, R.id.ivAttachment -> {
                clickedViewId = view.id
                toggleAttachmentLayout()
                return
            }

            // Send ignores blank text.
            R.id.ivSend -> {
                val msg = etMessage.text
                if (msg == null) return
                else {
                    val text = msg.toString()
                    if (AppUtils.isBlank(text)) {
                        return
                    }
                    Analytics.logEvent(
                        presenter.context,
                        "Message_Send",
                        UserConfigManager.loginStatus
                            .toString(),
                        UserConfigManager.username
                    )
                    var formattedUnencTxt = text

                    // In group chats, mention chips (RoundedBackgroundSpan) are rewritten in a
                    // copy held by etDummy as marker-delimited tokens: a chip with value u1 and
                    // label Team becomes -ashhas-u1, Team -ashhas-, the form setFormattedText
                    // parses back.
                    if (chatType === ChatType.GROUP) {
                        if (text.contains("@")) {
                            //create spannable string
                            val spannableString = SpannableString(msg)
                            findViewById<EditText>(R.id.etDummy).setText(spannableString)
                            //process spannable string
                            val roundedBackgroundSpanArr = msg.getSpans(
                                0, msg.length,
                                RoundedBackgroundSpan::class.java
                            )
                            if (!roundedBackgroundSpanArr.isNullOrEmpty()) {
                                val etDummy = findViewById<EditText>(R.id.etDummy)
                                val text = etDummy.text
                                for (roundedBackgroundSpan in roundedBackgroundSpanArr) {
                                    text.replace(
                                        text.getSpanStart(roundedBackgroundSpan),
                                        text.getSpanEnd(roundedBackgroundSpan), ("-ashhas-"
                                                + (roundedBackgroundSpan.value).toString() + ", "
                                                + roundedBackgroundSpan.label + " "
                                                + "-ashhas-")
                                    )
                                }
                                formattedUnencTxt =
                                    findViewById<EditText>(R.id.etDummy).text.toString()


                                Logger.d(
                                    TAG,
                                    "final text to send -> |$formattedUnencTxt|"
                                )

                            }
                        }
                    }

                    formattedUnencTxt = formattedUnencTxt.trim()

                    // A pending reply goes out as a TEXT message with reply = 1 and a
                    // ParentMessage snapshot of the quoted message: type, deleted flag, text,
                    // stanza id, sender jid, timestamp and sender name, the user's nickname when
                    // the user sent it.
                    if (directReplyMessage != null) {
                        val parentMsgToBeSent =
                            ParentMessage()

                        parentMsgToBeSent.messageType =
                            directReplyMessage!!.messageTypeEnum
                        parentMsgToBeSent.deletedForEveryOne =
                            directReplyMessage!!.deletedForEveryOne
                        // branches are MessageType ordinals
                        when (directReplyMessage!!.messageTypeEnum?.ordinal) {
                            // Per ordinal branch, the message file, link preview or location is
                            // deep-copied through Gson with its id cleared, so the snapshot shares
                            // neither object nor id with the quoted row.
                            5, 28 -> {
                                val messageFile =
                                    directReplyMessage!!.messageFile
                                val messageFileClone =
                                    presenter.gson.fromJson(
                                        presenter.gson.toJson(messageFile),
                                        MessageFile::class.java
                                    )
                                messageFileClone.fileId = null
                                parentMsgToBeSent.extensionMessage =
                                    messageFileClone
                            }

                            6 -> {
                                val linkPreview =
                                    directReplyMessage!!.linkPreview
                                val linkPreviewClone =
                                    presenter.gson.fromJson(
                                        presenter.gson.toJson(linkPreview),
                                        MessageLinkPreview::class.java
                                    )
                                linkPreviewClone.linkPreviewId = null
                                parentMsgToBeSent.extensionMessage =
                                    linkPreviewClone
                            }

                            3 -> {
                                val location =
                                    directReplyMessage!!.location
                                val locationClone =
                                    presenter.gson.fromJson(
                                        presenter.gson.toJson(location),
                                        MessageLocation::class.java
                                    )
                                locationClone.locationId = null
                                parentMsgToBeSent.extensionMessage =
                                    locationClone
                            }

                            else -> Unit
                        }

                        parentMsgToBeSent.text =
                            directReplyMessage!!.text
                        parentMsgToBeSent.stanzaId =
                            directReplyMessage!!.stanzaId

                        parentMsgToBeSent.senderName =
                            if (directReplyMessage!!
                                    .sentOrReceivedEnum === SentOrReceived.SENT
                            ) {
                                // replied message was sent by logged in user
                                // send logged in user's name to server
                                UserConfigManager.nickname
                            } else {
                                // send parent user's / the person to whom this message was sent to
                                // profile name to server
                                directReplyMessage!!.msgToOrFromUserName
                            }

                        parentMsgToBeSent.senderJid =
                            directReplyMessage!!.msgSentByUserJid


                        parentMsgToBeSent.timestamp =
                            directReplyMessage!!.timeStamp


                        val newMsg =
                            presenter.buildChatMessage()

                        if (newMsg != null) {
                            newMsg.reply = 1 // true
                            newMsg.replyParentExtensionMessage =
                                parentMsgToBeSent
                            newMsg.messageType =
                                MessageType.TEXT.`val`
                            newMsg.text = formattedUnencTxt

                            presenter.subscribeAsync(
                                presenter.dataManager.insertMessageId(
                                    newMsg
                                ), FetchLatestObserver(
                                    presenter, true, presenter
                                )
                            )
                        }
                    } else if (linkPreview != null) {
                        // Without a reply, an accepted link preview makes the message
                        // LINK_PREVIEW, otherwise it is plain TEXT; each path stores through
                        // insertMessageId with FetchLatestObserver.
                        val chatMessage =
                            presenter.buildChatMessage()

                        if (chatMessage != null) {
                            chatMessage.messageType =
                                MessageType.LINK_PREVIEW.`val`
                            chatMessage.text = formattedUnencTxt
                            chatMessage.extensionMessage = linkPreview

                            presenter.subscribeAsync(
                                presenter.dataManager.insertMessageId(
                                    chatMessage
                                ), FetchLatestObserver(
                                    presenter, true, presenter
                                )
                            )
                        }
                    } else {
                        val chatMessage =
                            presenter.buildChatMessage()

                        if (chatMessage != null) {
                            chatMessage.messageType =
                                MessageType.TEXT.`val`
                            chatMessage.text = formattedUnencTxt

                            presenter.subscribeAsync(
                                presenter.dataManager.insertMessageId(
                                    chatMessage
                                ), FetchLatestObserver(
                                    presenter, true, presenter
                                )
                            )
                        }
                    }

                    // The box is cleared whether or not a message could be built.
                    clearInput()
                }
            }

            R.id.ivScrollToBottom -> {
                // Scroll-to-bottom also clears the new-message badge.
                scrollToBottom()
                resetNewMessageCount()
            }

            R.id.ivDirectReplyCloseIcon -> hideDirectReply(true)

            R.id.ivLinkClose -> {
                val lpLayout =
                    findViewById<View>(R.id.includeLayoutLinkPreview)
                if (lpLayout.visibility == View.VISIBLE) dismissDialog()
            }

             else -> Unit
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Keeps the edit item so updateReplyMenuVisibility can show it once the contact detail
        // arrives.
        menuInflater.inflate(R.menu.menu_thread, menu)
        editMenuItem = menu.findItem(R.id.action_edit)

        updateReplyMenuVisibility()

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Stops the seek timer, frees the player and clears the presenter's subscriptions before
        // the base class tears down.
        disposeProgressTimer()
        mediaPlayer.release()
        presenter.clearDisposables()
        super.onDestroy()
    }

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
        oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // A bottom edge rising by more than 200 px is taken as the keyboard opening, e.g. 1800 to
        // 1100; the list scrolls to the end 100 ms later.
        if (oldBottom - bottom > 200) {
            // keyboard has opened
            findViewById<View>(R.id.recyclerView)
                .postDelayed({ scrollToBottom() }, 100)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // A new intent reuses this instance and reloads it for the new thread; the !! needs a
        // non-null intent.
        super.onNewIntent(intent)
        initFromIntent(intent!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_edit) {
            // Nothing happens while presenter.isNotReady() holds.
            if (presenter.isNotReady()) {
                return false
            } else {
                val action: Task2Action = Task2Action.Update
                // receiverJid, receiverName, parentStanzaId and clickedMessageStanzaId must all be
                // non-null here, or the !! throws. The result comes back under request code 61283.
                startActivityForResult(
                    CreateOrUpdateTaskActivity.createIntent(
                        mContext,
                        "source_chat", action, chatType!!, groupType!!,
                        receiverJid!!, receiverName!!,
                        parentStanzaId!!, clickedMessageStanzaId!!
                    ), 61283
                )
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val calendar = Calendar.getInstance()
        val tz = calendar.timeZone

        // A changed device time zone restarts the app from the splash screen.
        if (TextUtils.isEmpty(groupJid)) {
            groupJid = tz.id
        } else if (!groupJid.equals(tz.id, true)) {
            groupJid = tz.id
            val intent = Intent(mContext, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            return
        }
        // If the parent is a file or voice message whose local file has vanished, its download
        // state is reset (fileDownloaded 0, no path) and the row redrawn; without a local path the
        // row is only redrawn.
        if (chatMessages.size >= 1) {
            val chatMessage = chatMessages[0]
            if (chatMessage.messageTypeEnum == MessageType.FILE ||
                chatMessage.messageTypeEnum == MessageType.VOICE_RECORDING) {
                val messageFile = chatMessage.messageFile
                if (messageFile != null && !
                    TextUtils.isEmpty(messageFile.fileLocalPath)) {
                    val photoFile = File(messageFile.fileLocalPath)
                    if (!photoFile.exists()) {
                        messageFile.fileDownloaded = 0
                        messageFile.fileLocalPath = null
                        adapter.notifyItemChanged(0)
                    }
                } else {
                    adapter.notifyItemChanged(0)
                }
            }
        }
        // Each resume clears notifications, reloads the contact detail, which rebuilds the group
        // extras, and after the first load asks for messages newer than the last delivered one.
        cancelNotifications()
        presenter.loadContactDetail(true)
        if (initialMessagesLoaded) {
            setLoadingMore(true)
        }
        if (chatMessages.size > 0 && layoutManager != null) {
            adapter.notifyDataSetChanged()
        }
    }

    public override fun onStart() {
        super.onStart()
        // Starting needs both receiverJid and parentStanzaId; without either the screen closes,
        // otherwise the static fields record this thread as shown.
        if (!AppUtils.isBlank(receiverJid) && !AppUtils.isBlank(parentStanzaId)) {
            Logger.log(TAG, "onStart()")
            isInForeground = true
            activeThreadId = receiverJid!!
            currentThreadId = parentStanzaId!!
            presenter.onStart()
        } else {
            finish()
        }

    }

    public override fun onStop() {
        // The UNREAD strip is dropped when the screen stops, and the static fields are cleared
        // before the presenter stops.
        removeUnreadMarker()
        isInForeground = false
        activeThreadId = ""
        currentThreadId = ""
        presenter.onStop()
        super.onStop()
    }

    override fun showLoading() {
        // Empties the box, hides any link preview and closes the reply bar without animation,
        // leaving the compose area blank.
        etMessage.text?.clear()
        if (findViewById<View>(R.id.includeLayoutLinkPreview).visibility == View.VISIBLE) {
            dismissDialog()
        }
        hideDirectReply(false)
    }

    override fun hideLoading() {
        // Stops UploadService when it is running.
        if (AppUtils.isServiceRunning(applicationContext, UploadService::class.java)) {
            stopService(UploadService.newIntent(mContext))
        }
    }

    fun scrollToPositionDelayed(position: Int, margin: Int) {
        // Scrolls to a row 100 ms later with margin as its offset from the top in pixels, hiding
        // the list until then; position 8 of 10 rows with margin 500 puts row 8 500 px below the
        // top, and a position past the adapter falls back to scrollToBottom.
        if (adapter.getItemCount() > position) {
            findViewById<SmoothRecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
            findViewById<SmoothRecyclerView>(R.id.recyclerView).postDelayed({
                if (!isFinishing && findViewById<SmoothRecyclerView>(R.id.recyclerView).getContext() != null) {
                    if (layoutManager != null) {
                        layoutManager?.scrollToPositionWithOffset(position, margin)
                        findViewById<SmoothRecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    }
                }
            }, 100)
        } else {

            scrollToBottom()
        }
    }

    override fun refreshList() {
        // Only switches off the pull-to-refresh spinner.
        findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.isRefreshing = false
    }

    override fun setLoadingMore(fromServer: Boolean) {
        // Asks for messages after the newest row with messageStatus 2 or more, passing over newer
        // rows below that; with statuses [3, 2, 1] from the top it uses the time of the row with
        // 2, and with no rows it asks from 0.
        if (chatMessages.isEmpty()) {
            presenter.loadMoreThreadMessages(0, fromServer)
            return
        }
        var timeStamp: Long = 0
        for (i in chatMessages.size - 1 downTo 0) {
            val chatMessage = chatMessages[i]
            if (chatMessage.messageStatus >= 2) {
                timeStamp = chatMessage.timeStamp
                break
            }
        }
        presenter.loadMoreThreadMessages(timeStamp, fromServer)
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Clears the adapter's selection and both action-mode fields and restores the status-bar
        // colour.
        adapter.clearSelection()
        actionMode = null
        actionModeMenu = null
        window.statusBarColor = defaultStatusBarColor
    }

    fun selectItem(position: Int) {
        // Toggles the row and rebuilds the action menu: any delete-only row allows only delete,
        // any POLL_*, FAME_CREATED or TASK2 row allows only spam, and otherwise items follow the
        // count and type. An empty selection ends the mode.
        Logger.debug(TAG, "select()")
        adapter.toggleSelection(position)
        val selectedMessages = adapter.selectedMessages
        if (!selectedMessages.isNullOrEmpty() && actionModeMenu != null) {
            val count = selectedMessages.size
            var checkCanDelete = false
            var checkCanMarkAbuse = false
            // The loop stops at the first row that decides a mode, so the earlier row in
            // selectedMessages wins when both kinds are present.
            for (cm in selectedMessages) {
                if (cm.deletedForEveryOne == 1 ||
                    cm.markedAsAbuse == 1 ||
                    cm.messageTypeEnum == MessageType.NOT_SUPPORTED
                ) {
                    checkCanDelete = true
                    break
                }
                if (cm.messageTypeEnum == MessageType.POLL_MESSAGE ||
                    cm.messageTypeEnum == MessageType.POLL_SUBMIT ||
                    cm.messageTypeEnum == MessageType.POLL_FINISHED ||
                    cm.messageTypeEnum == MessageType.FAME_CREATED ||
                    cm.messageTypeEnum == MessageType.TASK2
                ) {
                    checkCanMarkAbuse = true
                    break
                }
            }

            // Every primary item is hidden first, and each branch shows only what applies to it.
            actionModeMenu!!.findItem(R.id.action_reply).isVisible = false
            actionModeMenu!!.findItem(R.id.action_tag).isVisible = false
            actionModeMenu!!.findItem(R.id.action_copy).isVisible = false
            actionModeMenu!!.findItem(R.id.action_forward).isVisible = false
            actionModeMenu!!.findItem(R.id.action_create_task).isVisible = false
            actionModeMenu!!.findItem(R.id.action_view_more).isVisible = false
            actionModeMenu!!.findItem(R.id.action_info).isVisible = false
            if (checkCanDelete) {
                //can only delete
                actionModeMenu!!.findItem(R.id.action_delete).isVisible = true
                actionModeMenu!!.findItem(R.id.action_mark_abuse).isVisible = false
                actionMode!!.title = count.toString()
                actionMode!!.invalidate()
                return
            } else if (checkCanMarkAbuse) {
                //can only mark as abuse
                actionModeMenu!!.findItem(R.id.action_delete).isVisible = false
                actionModeMenu!!.findItem(R.id.action_mark_abuse).isVisible = true
                actionMode!!.title = count.toString()
                actionMode!!.invalidate()
                return
            } else {
                //can delete and mark as abuse both
                if (count == 1) {
                    // A single TEXT row gets reply, forward, copy, create task and more, with
                    // delete and tag in the overflow, info there only for sent rows and spam only
                    // for received rows with canMarkAbuse.
                    val message = selectedMessages[0]
                    val itemIsSent =
                        message.sentOrReceivedEnum === SentOrReceived.SENT
                    actionModeMenu!!.findItem(R.id.action_reply).isVisible = true
                    actionModeMenu!!.findItem(R.id.action_forward).isVisible = true
                    if (message.messageTypeEnum === MessageType.TEXT) {
                        actionModeMenu!!.findItem(R.id.action_tag).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_copy).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_create_task).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_view_more).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_info).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_delete).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_mark_abuse).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_info_menu).isVisible =
                            itemIsSent // false for received
                        actionModeMenu!!.findItem(R.id.action_delete_menu).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_tag_menu).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_mark_abuse_menu)
                            .isVisible = canMarkAbuse && !itemIsSent
                        // The overflow tag item's icon and title follow the current tag state.
                        val actionTag = actionModeMenu!!.findItem(R.id.action_tag_menu)
                        if (message.isTagged) {
                            actionTag.setIcon(R.drawable.ic_chat_untag)
                            setMenuTitle(actionTag, mContext.getString(R.string.unTag))
                        } else {
                            actionTag.setIcon(R.drawable.ic_chat_tag)
                            setMenuTitle(actionTag, mContext.getString(R.string.tag))
                        }
                    } else {
                        //not text message
                        actionModeMenu!!.findItem(R.id.action_tag).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_copy).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_create_task).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_view_more).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_info).isVisible =
                            itemIsSent // false for received
                        actionModeMenu!!.findItem(R.id.action_delete).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_mark_abuse)
                            .isVisible = canMarkAbuse && !itemIsSent
                        val actionTag = actionModeMenu!!.findItem(R.id.action_tag)
                        if (message.isTagged) {
                            actionTag.setIcon(R.drawable.ic_chat_untag)
                        } else {
                            actionTag.setIcon(R.drawable.ic_chat_tag)
                        }
                    }
                } else {
                    // Several rows keep only forward and delete, plus spam when allowed and none
                    // of them was sent by the user.
                    var noItemSent = true
                    for (cm in selectedMessages) {
                        if (cm.sentOrReceivedEnum === SentOrReceived.SENT) {
                            noItemSent = false
                            break
                        }
                    }
                    actionModeMenu!!.findItem(R.id.action_reply).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_tag).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_copy).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_forward).isVisible = true
                    actionModeMenu!!.findItem(R.id.action_create_task).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_view_more).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_info).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_delete).isVisible = true
                    actionModeMenu!!.findItem(R.id.action_mark_abuse)
                        .isVisible = canMarkAbuse && noItemSent
                }
                actionMode!!.title = count.toString()
                actionMode!!.invalidate()
            }
        } else {
            showError()
        }
    }

    @Throws(Exception::class)
    fun setFormattedText(
        messageText: TextView,
        message: String
    ) {
        var updatedMessage = message
        val p = Pattern.compile("-ashhas-(.*?)-ashhas-")
        val m = p.matcher(message)
        while (m.find()) {
            var start = m.start()
            var end = m.end()
            val token = message.substring(start, end)
            start = 0
            end = token.length - 1
            var startTrimming = true
            // This loop trims characters up to a space from both ends by hand, as String.trim
            // does.
            while (start <= end) {
                val lengthIsZero = token[if (startTrimming) start else end] <= ' '
                if (startTrimming) {
                    if (!lengthIsZero) {
                        startTrimming = false
                    } else {
                        start++
                    }
                } else {
                    if (lengthIsZero) {
                        end--
                    } else {
                        break
                    }
                }
            }
            val trimmedMatch = token.subSequence(start, end + 1).toString()
            // The inner text sits between the two 8-character markers; tokens whose inner text
            // splits into anything other than two parts stay as they are.
            val parts = trimmedMatch.substring(8, token.length - 8).split(",").toTypedArray()
            if (parts.size == 2) {
                var displayName = parts[1]
                start = 0
                end = displayName.length - 1
                var startTrimming2 = true
                while (start <= end) {
                    val lengthIsZero2 = displayName[if (startTrimming2) start else end] <= ' '
                    if (startTrimming2) {
                        if (!lengthIsZero2) {
                            startTrimming2 = false
                        } else {
                            start++
                        }
                    } else {
                        if (lengthIsZero2) {
                            end--
                        } else {
                            break
                        }
                    }
                }
                displayName = displayName.subSequence(start, end + 1).toString()
                val replaceWith =
                    StringBuilder("\u0002 @")
                        .append(displayName).append(" ").append("\u0002")
                        .toString()
                // Every copy of the same token is replaced at once, matching case.
                updatedMessage = updatedMessage.replace(token, replaceWith, false)
            }
        }
        val pattern = Pattern.compile("\u0002(.*?)\u0002")
        val matcher = pattern.matcher(updatedMessage)
        val str = SpannableString(updatedMessage)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            str.setSpan(ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(
                RelativeSizeSpan(1.02f),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            str.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        messageText.text = str
        // LinkMovementMethod lets clickable spans in the text respond to taps.
        messageText.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getSelectedMessages(): List<ChatMessage> {
        // Returns every row on screen.
        return chatMessages
    }

    fun setMenuTitle(item: MenuItem, title: String) {
        // Wraps the title in highlightSpan so the item text shows in the accent colour.
        val title = SpannableString(title)
        title.setSpan(highlightSpan, 0, title.length, 0)
        item.title = title
    }

    override fun onViewLongClicked(view: View, position: Int) {
        // Starts or extends a selection on long press; rows not marked as spam are checked first:
        // a file transfer in progress only shows a toast, and sent rows in the 7, 8, 9, 15 and 26
        // ordinal branch are ignored.
        Logger.debug(TAG, "onItemLongPressed()")
        if (position >= 0 && position <= chatMessages.size - 1) {
            val message = chatMessages[position]
            if (message.markedAsAbuse == 0) {
                val messageTypeEnum = message.messageTypeEnum
                if (messageTypeEnum != null) {
                    // matched by MessageType ordinal
                    when (messageTypeEnum.ordinal) {
                        5, 28 -> {
                            val messageFile = message.messageFile
                            if (messageFile != null && (messageFile.fileStatus == FileStatus.IN_PROGRESS ||
                                        messageFile.fileStatus == FileStatus.WAITING)
                            ) {
                                // isUploaded picks the wording: an uploaded file in progress must
                                // be downloading, otherwise uploading.
                                if (messageFile.isUploaded) {
                                    AppUtils.showToast(this, getString(R.string.downloading_in_progress))
                                } else {
                                    AppUtils.showToast(this, getString(R.string.uploading_in_progress))
                                }
                                return
                            }
                        }
                        7, 8, 9, 15, 26 -> {
                            if (message.sentOrReceivedEnum == SentOrReceived.SENT) {
                                return
                            }
                        }
                    }
                }
            }
            // The action mode starts once; later long presses reuse it and only change the
            // selection.
            if (actionMode == null) {
                actionMode =
                    startSupportActionMode(this@ThreadActivity)
            }
            filterSelection(position)
            hideAttachmentOptionsIfShown()
        }
    }

    fun startSeekUpdates(stanzaId: String, messageFile: MessageFile, seekTo: Int) {
        // Replaces any running timer with one that ticks each second from 0, sets the file's seek
        // to seekTo plus the tick and redraws its row; starting at 12, ticks 0, 1, 2 give 12, 13,
        // 14. It runs until disposeProgressTimer is called, and the row is looked up by stanza id
        // at each tick.
        disposeProgressTimer()
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SilentObserver<Long>() {
                override fun onNext(value: Long) {
                    messageFile.seekTo = seekTo + value
                    adapter.notifyItemChanged(chatMessages.findStanzaPosition(stanzaId))
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }
            })
    }

    fun updateReplyMenuVisibility() {
        // Shows the edit item only when the contact exists, is not blocked and may reply, and the
        // parent is a TASK2 created by the current user; in every other case it stays hidden, and
        // nothing happens before the menu exists.
        val editItem = editMenuItem ?: return
        editItem.isVisible = false
        val details = contactDetail
        if (details != null && details.isExistInDB && !details.blocked && details.canReply) {
            editMenuItem?.isVisible = parentMessage?.messageTypeEnum == MessageType.TASK2 &&
                    parentMessage?.messageTask?.creatorJid == UserConfigManager.jid
        }
    }

    override fun showReloadedThreadWindow(threadWindowMessageData: ThreadWindowMessageData) {
        // Inserts older replies right after the parent, keeping only new thread messages; when
        // more than 10 rows were shown before, a position is posted to ScrollToPositionRunnable,
        // e.g. 12 rows plus 5 new gives 17 − 12 − 1 = 4.
        Logger.debug(TAG, "onMessagesLoadedBeforeTimestamp()")
        val newMessages = filterNewMessages(threadWindowMessageData.list)
        if (newMessages.isEmpty()) {
            return
        }

        val previousSize = chatMessages.size
        chatMessages.addAll(1, newMessages)

        adapter.notifyItemRangeInserted(1, newMessages.size)

        findViewById<SmoothRecyclerView>(R.id.recyclerView).loading = true
        if (previousSize > 10) {
            val pos = chatMessages.size - previousSize - 1
            findViewById<SmoothRecyclerView>(R.id.recyclerView).post(ScrollToPositionRunnable(this, pos))
        }
    }

    fun showReply(parentChatMessage: ChatMessage) {
        // Fills and opens the reply bar: the sender reads as you for the user's own messages, the
        // text or a type label and thumbnail follow the message type, and directReplyMessage is
        // set so the next send becomes a reply.
        val name: String? = if (parentChatMessage.sentOrReceivedEnum == SentOrReceived.SENT) getString(R.string.you) else parentChatMessage.msgToOrFromUserName
        Logger.debug(TAG, "showReply()-> name: $name, text: ${parentChatMessage.text}")

        findViewById<TextView>(R.id.tvDirectReplyParentMsgSenderName).text = name
        when (parentChatMessage.messageTypeEnum) {
            MessageType.TEXT -> {
                val tv = findViewById<TextView>(R.id.tvDirectReplyText)

                parentChatMessage.text?.let {
                    if (!TextUtils.isEmpty(it)) {
                        tv.visibility = View.VISIBLE
                        // Group texts holding mention tokens go through setFormattedText; if it
                        // throws, the raw text is shown.
                        if (chatType == ChatType.GROUP && it.contains("-ashhas-")) {
                            try {
                                setFormattedText(tv, it)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                tv.text = it
                            }

                        } else {
                            tv.text = it
                        }
                    }
                }

                findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon).visibility = View.GONE
            }

            MessageType.VOICE_RECORDING, MessageType.FILE -> {
                val messageFile = parentChatMessage.messageFile
                if (messageFile != null) {
                    findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon).visibility = View.VISIBLE
                    when (messageFile.fileType) {
                        FileType.IMAGE -> {
                            findViewById<TextView>(R.id.tvDirectReplyText).text = mContext.getString(R.string.photo)
                            AppUtils.loadUrlImage(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), messageFile.fileThumbnailUrl)
                        }

                        FileType.VIDEO -> {
                            findViewById<TextView>(R.id.tvDirectReplyText).text = mContext.getString(R.string.video)
                            AppUtils.loadUrlImage(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), messageFile.fileThumbnailUrl)
                        }

                        FileType.AUDIO -> {
                            findViewById<TextView>(R.id.tvDirectReplyText).text = parentChatMessage.text + " - " + messageFile.audioDurationFormattedText
                            findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon).setImageResource(R.drawable.ic_new_mic)
                        }

                        FileType.DOC -> {
                            findViewById<TextView>(R.id.tvDirectReplyText).text = mContext.getString(R.string.document)
                            val icon = AppUtils.getDocumentIcon(messageFile.fileExtension)
                            AppUtils.loadImageRes(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), icon)
                        }

                        FileType.GIF -> {
                            findViewById<TextView>(R.id.tvDirectReplyText).text = mContext.getString(R.string.gif)
                            AppUtils.loadUrlImage(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), messageFile.fileThumbnailUrl)
                        }

                        else -> {}
                    }
                }
            }

            MessageType.LINK_PREVIEW -> {
                val linkPreview = parentChatMessage.linkPreview
                findViewById<TextView>(R.id.tvDirectReplyText).text = parentChatMessage.text
                if (linkPreview != null) {
                    findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon).visibility = View.VISIBLE
                    AppUtils.loadUrlImage(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), linkPreview.getLinkIconUrl())
                }
            }

            MessageType.LOCATION -> {
                val location = parentChatMessage.location
                if (location != null) {
                    findViewById<TextView>(R.id.tvDirectReplyText).text = mContext.getString(R.string.location)
                    val mapUrl = AppUtils.buildStaticMapUrl(location.lat, location.lng)
                    findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon).visibility = View.VISIBLE
                    AppUtils.loadUrlImage(findViewById<ImageView>(R.id.ivDirectReplyMsgTypeIcon), mapUrl)
                } else {
                    findViewById<TextView>(R.id.tvDirectReplyText).text = parentChatMessage.text
                }
            }

            else -> {}
        }

        directReplyMessage = parentChatMessage

        val view = findViewById<LinearLayout>(R.id.layoutDirectReply)
        // The measured height is the target the bar grows to from 1 px over 500 ms.
        view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val targetHeight = view.measuredHeight

        view.layoutParams.height = 1
        view.visibility = View.VISIBLE
        val anim: Animation = ExpandAnimation(view, targetHeight)
        anim.duration = 500L
        view.startAnimation(anim)
    }

    fun fetchMessages() {
        // Asks the presenter for the parent message with true as the last argument, where
        // showMessageInfo passes false.
        presenter.loadParentMessage(parentStanzaId, clickedMessageStanzaId, true)
    }

    override fun showFiles(files: ArrayList<MessageFile>) {
        // Builds one FILE message per file, with its caption or the text MEDIA, and stores them
        // together; adding the index gives distinct, rising times, so 3 files at time T get T, T+1
        // and T+2, with configExpiryMillis added when configExpiryValid holds. An empty list shows
        // a copy-failed toast.
        if (files.size > 0) {
            val outboundMessages = java.util.ArrayList<ChatMessage>(files.size)
            for (i in files.indices) {
                val message = presenter.buildChatMessage()
                if (message != null) {
                    val file = files[i]
                    if (file.hasCaption()) {
                        message.text = file.body
                    } else {
                        message.text = "MEDIA"
                    }
                    message.messageType = MessageType.FILE.`val`

                    var time = System.currentTimeMillis()
                    if (ConnectionManager.configExpiryValid) {
                        time += ConnectionManager.configExpiryMillis
                    }
                    message.timeStamp = time + i.toLong()

                    message.extensionMessage = file
                    outboundMessages.add(message)
                }
            }

            if (outboundMessages.size > 0) {
                presenter.subscribeAsync(presenter.dataManager.insertMessages(outboundMessages), LongIdListSubscriber(presenter, presenter))
            }
        } else {
            val message = getString(R.string.not_ablt_to_copy_files)
            showToast(message)
        }
    }

    fun startMediaPreview(fileList: java.util.ArrayList<SendableMedia>, startIntentType: MediaPreviewActivity.StartIntentType) {
        // Opens the media preview; its answer returns under request code 1009, and startIntentType
        // tells that branch what to reopen on cancel.
        startActivityForResult(MediaPreviewActivity.createIntent(mContext, fileList, null, startIntentType), 1009)
    }

    override fun updateMessages(messages: java.util.ArrayList<ChatMessage>) {
        // Replaces rows with the updated messages by stanza id; if the parent itself is among them
        // the screen closes at once and the remaining updates are skipped.
        Logger.info(TAG, "markMessagesAsAbuse()")
        if (!chatMessages.isEmpty() && !messages.isEmpty()) {
            for (message in messages) {
                Logger.info(TAG, message.toString())
                val foundPosition = chatMessages.findStanzaPosition(message.stanzaId!!)
                if (foundPosition == 0) {
                    onBackPressed()
                    return
                }
                if (foundPosition > 0) {
                    chatMessages[foundPosition] = message
                    adapter.notifyItemChanged(foundPosition)
                    Logger.error(TAG, chatMessages[foundPosition].toString())
                }
            }
            Logger.error(TAG, chatMessages.lastOrNull().toString())
        }
    }

    fun stopRecording(delete: Boolean) {
        // Ends a voice recording: stops the helper and timer, restores the input row, then deletes
        // the file or sends it as a VOICE_RECORDING message, and finally forgets the path.
        if (threadHelper != null) {
            threadHelper?.stop()
        }
        stopDurationTimer()
        threadHelper = null
        findViewById<LinearLayout>(R.id.layoutRecording).visibility = View.GONE
        findViewById<LinearLayout>(R.id.tvRecordTip).visibility = View.GONE
        findViewById<TextView>(R.id.tvSwipeToCancel).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutInputBox).visibility = View.VISIBLE
        if (delete) {
            if (audioPath != null) {
                val file = File(audioPath!!)
                if (file.exists()) file.delete()
            }
        } else {
            if (audioPath != null) {
                val file = File(audioPath!!)
                Logger.info(TAG, file.absolutePath + " --- " + file.exists())
                val messageFile = FileUtil.importFile(audioPath!!)
                if (messageFile != null) {
                    messageFile.setCompressed(true)
                    initialMessagesLoaded = true
                    // The shown duration text and the raw seconds kept in the view's tag by
                    // showAudioDuration go into the file; a missing tag counts as 0.
                    messageFile.setAudioDurationFormattedText(findViewById<TextView>(R.id.tvAudioDuration).text.toString())
                    val seconds = findViewById<TextView>(R.id.tvAudioDuration).tag?.toString()?.toLong() ?: 0L
                    messageFile.setAudioSeconds(seconds)

                    val outboundMessages = java.util.ArrayList<ChatMessage>()
                    val message = presenter.buildChatMessage()
                    if (message == null) {
                        presenter.view.showToast(presenter.context.getString(R.string.something_went_wrong))
                    } else {
                        message.text = "Voice Message"
                        message.messageType = MessageType.VOICE_RECORDING.`val`
                        val time = System.currentTimeMillis()
                        // configExpiryMillis is added to the time when configExpiryValid holds, as
                        // in showFiles.
                        message.timeStamp = if (ConnectionManager.configExpiryValid) time + ConnectionManager.configExpiryMillis else time
                        message.extensionMessage = messageFile
                        outboundMessages.add(message)
                        if (outboundMessages.size > 0) {
                            presenter.subscribeAsync(presenter.dataManager.insertMessages(outboundMessages), LongListSubscriber(presenter, presenter))
                        }
                    }
                } else {
                    Logger.error(TAG, "Message file is null")
                    showToast(mContext.getString(R.string.something_went_wrong))
                }
            }
        }
        audioPath = null
    }

    override fun onMoreMessagesLoaded(threadWindowMessageData: ThreadWindowMessageData) {
        // Handled exactly like messages loaded after a timestamp.
        onMessagesLoadedAfterTimestamp(threadWindowMessageData)
    }

    override fun clearInput() {
        etMessage.text?.clear()
    }

    override fun getMessageText(): String {
        return etMessage.text.toString()
    }

    override fun conversationId(): String? {
        // Returns chatJid, which onRefresh passes to markMessage.
        return chatJid
    }

    override fun name(): String? {
        return receiverName
    }

    override fun showError(message: String) {
        // Unlike showError(), this only shows a toast.
        AppUtils.showToast(mContext, message)
    }

    /**
     * Redraws the row of the message with the same stanza id, e.g. while its file downloads.
     */
    override fun updateMessageStatus(message: ChatMessage) {
        val position = chatMessages.findStanzaPosition(message.stanzaId)
        // Rows not on screen are ignored.
        if (position > -1) {
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * A pending message still has a file to upload, so the upload service is started.
     */
    override fun setLoadingMore() {
        // The service is started only when isServiceRunning says it is not already running.
        if (!AppUtils.isServiceRunning(applicationContext, UploadService::class.java)) {
            startService(UploadService.newIntent(mContext))
        }
    }

    override fun sendMessageResult(stanzaId: String, retry: Boolean) {
        // Redraws the row with that stanza id when it is on screen.
        val position = chatMessages.findStanzaPosition(stanzaId)
        if (position > -1) {
            adapter.notifyItemChanged(position)
        }
    }

    override fun removeMessagesById(messageIds: ArrayList<Long>) {
        // Drops every row whose messageId is listed and redraws the whole list.
        chatMessages.removeAll { messageIds.contains(it.messageId) }
        adapter.notifyDataSetChanged()
    }

    override fun onParentMessageNotFound() {
        // Without a parent there is no thread to show, so the screen closes after a toast.
        AppUtils.showToast(mContext, getString(R.string.something_went_wrong))
        finish()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_chat
    }
}
