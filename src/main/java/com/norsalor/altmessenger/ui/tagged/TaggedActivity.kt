/*
 * Shows the messages tagged in one chat, taken from the intent's chat type and receiver JID, in a
 * paging list with a switch to an empty-state view. The presenter loads the local file-message
 * list on each resume, and one server tag request runs until onTagsUpdated marks history as
 * loaded. Row clicks from TaggedAdapter open documents, gallery previews, links or map locations,
 * or drive the single MediaPlayer for voice recordings. A per-second Rx timer writes the playback
 * position in seconds into the message file so the row can redraw it. Long clicks start an action
 * mode with one selected message, from which its tag can be removed or its text copied.
 */
package com.norsalor.altmessenger.ui.tagged

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.preview.gallery.GalleryPreviewActivity
import com.norsalor.altmessenger.ui.splash.SplashActivity
import com.norsalor.altmessenger.ui.tagged.adapter.TaggedAdapter
import com.norsalor.altmessenger.widgit.PagingRecyclerView
import app.connection.findStanzaPosition
import app.connection.SilentObserver
import app.di.component.AppDependencies
import app.ui.listener.DraravoActionListener
import app.chat.audio.PlaybackCompletionListener
import app.chat.tags.TagActionListener
import app.chat.tags.TagsErrorSubscriber
import app.chat.tags.TagsListSubscriber
import app.chat.tags.TagsPresenter
import app.chat.tags.TagsRefreshSubscriber
import app.chat.tags.TagsRequestTask
import app.chat.tags.TagsResultMapper
import app.chat.tags.TagsUpdateMapper
import app.chat.tags.view.TagsView
import app.chat.listeners.TagClickSpan
import app.util.Analytics
import app.util.AppUtils
import app.util.FileUtil
import app.core.common.util.ItemSpacingDecoration
import app.util.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_tagged.*
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Serves as the TagsView for TagsPresenter, the load-more listener for the list, the click
 * listener for adapter rows and the callback for its own selection action mode.
 */
class TaggedActivity : BaseActivity(), TagsView, PagingRecyclerView.OnLoadMoreItemsListener, DraravoActionListener,
    ActionMode.Callback {

    /**
     * Set to this activity in setupSession and used wherever a Context is needed.
     */
    private lateinit var context33: Context
    private lateinit var chatType: ChatType
    private var receiverJid: String? = null
    private lateinit var chatJid: String
    lateinit var adapter: TaggedAdapter
    private lateinit var presenter: TagsPresenter
    /**
     * Non-null only while the selection action mode is open. It is reset to null by
     * onDestroyActionMode and by toggleSelection.
     */
    private var actionMode: ActionMode? = null
    /**
     * The window's status bar colour captured at setup, restored when the action mode ends.
     */
    private var originalStatusBarColor: Int = 0
    private var clipboardManager: ClipboardManager? = null
    /**
     * Becomes true once onTagsUpdated runs, which stops showMessages from issuing the server tag
     * request again.
     */
    private var historyLoaded: Boolean = false
    /**
     * Time zone id recorded on the first resume of this instance and compared on later resumes.
     */
    private var lastTimeZoneId: String? = null
    /**
     * Handle to the running progress timer, captured in onSubscribe so disposeProgressTimer can
     * stop it.
     */
    private var progressDisposable: Disposable? = null
    /**
     * Stanza id of the voice message loaded in mediaPlayer, or null when nothing is playing. A
     * pause also sets it back to null.
     */
    var playingStanzaId: String? = null
    /**
     * The list is passed to TaggedAdapter at construction, and every change made here is followed
     * by an adapter notify call.
     */
    val messages = ArrayList<ChatMessage>()
    /**
     * One player shared by all voice rows. It is reset before each new source and released in
     * onDestroy.
     */
    private val mediaPlayer = MediaPlayer()


    /**
     * The action mode's menu, kept so toggleSelection can show or hide the copy item.
     */
    private var actionModeMenu: Menu? = null

    /**
     * Reads the chat from the intent, builds the pair JID that every data query below uses, and
     * attaches the adapter and paging listener to the list.
     */
    override fun setupSession(bundle: Bundle?, intent: Intent?) {
        super.setupSession(bundle, intent)
        context33 = this
        // Without an intent there is no chat to show, so the activity closes.
        if (intent == null) {
            finish()
            return
        }
        chatType = intent.getSerializableExtra("chat_type") as ChatType
        receiverJid = intent.getStringExtra("receiver_jid")
        // The chat JID is derived from the current user's JID and the receiver JID; an empty
        // result closes the activity.
        chatJid = AppUtils.formatPairNames(presenter!!.dataManager.getCurrentUserJid(), receiverJid)
        if (TextUtils.isEmpty(chatJid)) {
            finish()
        }
        setToolbarTitle(getString(R.string.tagged_messages))
        showHomeAsUp()
        originalStatusBarColor = window.statusBarColor

        clipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        recyclerView.setLayoutManager(LinearLayoutManager(context33))
        adapter = TaggedAdapter(context33, messages, this)
        recyclerView.addItemDecoration(ItemSpacingDecoration(context33))
        recyclerView.setAdapter(adapter)
        recyclerView.setOnLoadMoreItemsListener(this)
    }

    /**
     * Creates the presenter and binds it to this view. Preferences and dataManager are both taken
     * from the app component's settings.
     */
    override fun onSessionReady() {
        val appComponent: AppDependencies = this.appComponent
        appData = appComponent.settings
        presenter = TagsPresenter(appComponent.getContext())
        presenter!!.view = this
        presenter!!.preferences = appComponent.settings
        presenter!!.dataManager = appComponent.settings
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_tagged
    }

    /**
     * Replaces the whole list with the local result. Child 1 of viewAnimator is the empty state
     * and child 0 is the list.
     */
    override fun showMessages(allMessages: List<ChatMessage>) {
        Logger.debug(
            TAG,
            "onMessagesLoaded()"
        )

        // An empty result leaves the existing messages list untouched and only switches to the
        // empty view.
        if (allMessages.isEmpty()) {
            viewAnimator.displayedChild = 1
        } else {
            viewAnimator.displayedChild = 0
            messages.clear()
            messages.addAll(allMessages)
            adapter.notifyDataSetChanged()

            recyclerView.loadingMore = true
        }
        // The server request runs each time local messages are shown, until onTagsUpdated sets
        // historyLoaded.
        if (!historyLoaded) presenter.subscribeAsync(
            Observable.fromCallable(
                TagsRequestTask(presenter)
            )
                .map(TagsResultMapper())
                .switchMap(TagsUpdateMapper(presenter, chatJid)),
            TagsErrorSubscriber(presenter, presenter)
        )
    }

    /**
     * Called once the server tag data is applied. It reloads the local file messages so the list
     * reflects the update.
     */
    override fun onTagsUpdated() {
        historyLoaded = true
        presenter.subscribeAsync(
            presenter.dataManager.getFileMessages(chatJid),
            TagsListSubscriber(presenter, presenter)
        )
    }

    /**
     * Loads the file at fileLocalPath, starts playback, and jumps to the stored seekTo value,
     * which is in seconds. It then marks the row as playing and starts the progress timer from
     * that second.
     */
    private fun playAudio(stanzaId: String, messageFile: MessageFile) {
        try {
            // Reset clears any previous source so setDataSource can be called again on the shared
            // player.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(
                java.io.File(messageFile.fileLocalPath)
                    .absolutePath
            )
            mediaPlayer.prepare()
            mediaPlayer.start()

            // A saved position at the very end restarts playback from the beginning
            if (mediaPlayer.duration - 1 <= messageFile.seekTo * 1000 && mediaPlayer.duration >= messageFile.seekTo * 1000) {
                // A stored position within the last millisecond of the clip counts as finished.
                // For example, duration 5000 with seekTo 5 gives 4999 <= 5000 <= 5000, so playback
                // restarts at 0; seekTo 4 fails the first test and seeks to 4000 ms.
                mediaPlayer.seekTo(0)
                messageFile.seekTo = 0
            } else {
                mediaPlayer.seekTo(messageFile.seekTo.toInt() * 1000)
            }
        } catch (e: Exception) {
            // On any failure, the timer is stopped and playingStanzaId cleared, so the next tap is
            // handled as a fresh start. The row is not marked as playing.
            Logger.info("MediaPlayer", "playback failed - ${e.message}")
            disposeProgressTimer()
            playingStanzaId = null
            return
        }
        // The adapter uses this flag to draw the row's play state, so it is set before the row is
        // redrawn.
        messageFile.isPlaying = true

        val position = messages.findStanzaPosition(stanzaId)
        adapter.notifyItemChanged(position)
        playingStanzaId = stanzaId

        startProgressTimer(stanzaId, messageFile, messageFile.seekTo.toInt())
        Logger.info("MediaPlayer", "playingStanzaId - $playingStanzaId -- seekTo - ${messageFile.seekTo}")
    }

    /**
     * Stops the current progress timer if one is still running. Calling it with no timer, or
     * twice, does nothing.
     */
    fun disposeProgressTimer() {
        if (progressDisposable != null) {
            if (!progressDisposable!!.isDisposed) {
                progressDisposable!!.dispose()
            }
        }
    }

    /**
     * Handles a seek from a row's range control, where value is a position in seconds.
     */
    override fun onRangeSelected(adapterPosition: Int, value: Int) {
        val message = messages[adapterPosition]
        // Only the message loaded in the player is moved. Its timer restarts so the ticks count
        // from the new second.
        if (message.stanzaId == playingStanzaId) {
            disposeProgressTimer()
            mediaPlayer.seekTo(value * 1000)
            startProgressTimer(message.stanzaId, message.messageFile, value)
        }
        // The position is stored for every message, so a later playAudio starts a non-playing
        // message from here.
        message.messageFile.seekTo = value.toLong()
        adapter.notifyItemRangeChanged(adapterPosition, 1)
    }

    /**
     * Ticks every second from 0, and each tick writes seekTo + tick into the message file and
     * redraws its row. Starting at second 3, the ticks 0, 1 and 2 store 3, 4 and 5.
     */
    private fun startProgressTimer(
        sid: String,
        messageFile: MessageFile,
        seekTo: Int
    ) {
        // Any earlier timer is disposed first, so ticks from a previous message stop updating
        // rows.
        disposeProgressTimer()

        // The interval runs on the io scheduler, but onNext is delivered on the main thread
        // because it touches the adapter.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SilentObserver<Long>() {
                override fun onSubscribe(d: Disposable) {
                    progressDisposable = d
                }

                // The row position is looked up by stanza id on each tick, so the right row
                // updates even if the list has changed since the timer started.
                override fun onNext(aLong: Long) {
                    messageFile.seekTo = (seekTo + aLong)
                    val position = messages.findStanzaPosition(sid)
                    adapter.notifyItemChanged(position)
                }
            })
    }

    override fun showError(err: String) {
        AppUtils.showToast(context33, err)
    }

    override fun onItemDismissed(position: Int) {}

    /**
     * Requests messages newer than the last row from the data manager; the results go to
     * TagsRefreshSubscriber. It reads the last element, so it relies on the list being non-empty.
     */
    override fun onLoadMore() {
        val lastMessage = messages[messages.size - 1]
        // One millisecond is subtracted, so the last message itself falls inside the range;
        // showMessagesRefresh drops it as a duplicate. A timestamp of 1000 gives 999, while a
        // timestamp of 0 or 1 gives a value that is not positive, so no request is made.
        val since = lastMessage.timeStamp - 1

        if (since > 0) {
            presenter.subscribeAsync(
                presenter.dataManager.getChatMessagesSince(
                    chatJid,
                    since
                ),
                TagsRefreshSubscriber(presenter, presenter)
            )
        }
    }

    /**
     * While any row is selected, a click only changes the selection. Otherwise the action depends
     * on the message type.
     */
    override fun onViewClicked(view: View, position: Int) {
        if (adapter.selectedCount > 0) {
            toggleSelection(position)
        } else {
            val message = messages[position]

            when (message.messageTypeEnum) {
                MessageType.FILE -> {
                    val messageFile = message.messageFile
                    val fileLocalPath = messageFile.fileLocalPath
                    // Documents open through FileUtil only when the local file exists. A missing
                    // or empty path does nothing.
                    if (messageFile.fileType == FileType.DOC) {
                        if (!TextUtils.isEmpty(fileLocalPath) && java.io.File(fileLocalPath).exists()) {
                            FileUtil.openFile(context33, fileLocalPath, messageFile.fileExtension)
                        }
                    } else if (!TextUtils.isEmpty(fileLocalPath) && java.io.File(
                            messageFile.fileLocalPath
                        ).exists()
                    ) {
                        // Other file types open in the gallery preview for this chat, positioned
                        // by stanza id, which must be non-empty.
                        val stanzaId = message.stanzaId
                        if (!TextUtils.isEmpty(stanzaId)) {
                            startActivity(
                                GalleryPreviewActivity.createIntent(
                                    context33,
                                    GalleryPreviewActivity.IntentBundle(
                                        chatType,
                                        receiverJid,
                                        stanzaId
                                    )
                                )
                            )
                        }
                    }
                }

                MessageType.LINK_PREVIEW -> {
                    val link = AppUtils.extractUrl(message.text)
                    if (!TextUtils.isEmpty(link)) {
                        AppUtils.openLink(context33, link)
                    }
                }

                MessageType.LOCATION -> {
                    val messageLocation = message.location
                    val latitude = messageLocation.lat
                    val longitude = messageLocation.lng
                    // Builds a geo URI that centres on the coordinates and labels the point with
                    // the message text. It starts only if some app can handle the intent.
                    val gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + message.text + ")")
                    val mapIntent: Intent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    mapIntent.resolveActivity(packageManager)?.let { startActivity(mapIntent) };
                }

                // Only taps on the audio image control playback. Other taps on a voice row are
                // ignored.
                MessageType.VOICE_RECORDING -> if (view.id == R.id.ivAudioImage) {
                    val messageFile = message.messageFile
                    if (messageFile != null) {
                        mediaPlayer.setOnCompletionListener(PlaybackCompletionListener(this))
                        // There are three cases. Nothing playing starts this message; the same
                        // message toggles pause or resume; a different message clears the old
                        // row's playing flag and then starts this one.
                        if (playingStanzaId == null) {
                            playAudio(message.stanzaId, messageFile)
                        } else if (message.stanzaId == playingStanzaId) {
                            // Pausing clears playingStanzaId and stops the timer, so the next tap
                            // on this row goes through playAudio. That call resumes from the
                            // seconds the timer last stored.
                            if (mediaPlayer.isPlaying) {
                                mediaPlayer.pause()
                                messageFile.isPlaying = false
                                val position = messages.findStanzaPosition(message.stanzaId)
                                adapter.notifyItemChanged(position)
                                playingStanzaId = null
                                disposeProgressTimer()
                            } else {
                                mediaPlayer.start()
                            }
                        } else {
                            // The old row is updated only if its stanza id is still found in the
                            // list. The new message then starts via playAudio.
                            val playingPosition = messages.findStanzaPosition(playingStanzaId!!)
                            if (playingPosition in messages.indices) {
                                val playingFile: MessageFile =
                                    messages[playingPosition].messageFile
                                playingFile.isPlaying = false
                                adapter.notifyItemChanged(playingPosition)
                            }
                            playAudio(message.stanzaId, messageFile)
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Opens the action mode on the first long click and reuses it afterwards; the pressed row is
     * then toggled.
     */
    override fun onViewLongClicked(view: View, position: Int) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(this)
        }
        toggleSelection(position)
    }

    /**
     * Allows one selected message at a time. With nothing selected, the row is selected and the
     * mode's title and menu are updated. With a selection, only the selected row can be tapped,
     * which deselects it and closes the mode.
     */
    private fun toggleSelection(position: Int) {
        if (adapter.selectedCount == 0) {
            adapter.toggleSelection(position)
            val count = adapter.selectedCount
            if (count == 0) {
                actionMode!!.finish()
                actionMode = null
            } else {
                // Copy is shown only for a single selection whose type is not location, file or
                // voice recording. It is hidden when the count is two.
                if (actionModeMenu != null) {
                    if (count == 2) {
                        actionModeMenu!!.findItem(R.id.action_copy).isVisible = false
                    } else if (count == 1) {
                        actionModeMenu!!.findItem(R.id.action_copy).isVisible = true
                        val chatMessage: ChatMessage = adapter.selectedMessage
                        if (chatMessage.messageTypeEnum == MessageType.LOCATION
                            || chatMessage.messageTypeEnum == MessageType.FILE
                            || chatMessage.messageTypeEnum == MessageType.VOICE_RECORDING
                        ) {
                            actionModeMenu!!.findItem(R.id.action_copy).isVisible = false
                        }
                    }
                }
                actionMode!!.title = count.toString()
                actionMode!!.invalidate()
            }
        } else {
            // Tapping a different row while one is selected shows a message instead of changing
            // the selection.
            if (messages[position].isSelected) {
                adapter.toggleSelection(position)
                actionMode!!.finish()
                actionMode = null
            } else {
                showError(getString(R.string.text_message_selected))
            }
        }
    }

    override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        actionMode.menuInflater.inflate(R.menu.menu_tagged_message_click, menu)
        this.actionModeMenu = menu
        window.statusBarColor = ContextCompat.getColor(context33, R.color.actionModeStatusBar)
        return true
    }

    /**
     * Returning false reports that no menu change is made here. Menu visibility is changed
     * directly in toggleSelection before invalidate.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

    override fun onActionItemClicked(actionMode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_remove_tag -> {
                val message = adapter.selectedMessage
                if (message != null) {
                    val stanzaId = message.stanzaId
                    // The requested state is the inverse of the current one, so on a tagged
                    // message this asks to untag it. The outcome is handled by TagActionListener.
                    val tagged = !message.isTagged

                    presenter.tagManager.fetchStanzaString(
                        ApplicationLoader.connectionManager, chatType, stanzaId,
                        tagged, false, TagActionListener(presenter, tagged)
                    )
                }
                return true
            }

            R.id.action_copy -> {
                val msg = adapter.selectedMessage
                if (msg != null) {
                    // Mentions in the text are replaced before the text goes to the clipboard.
                    // Blank text copies nothing, but the mode still closes.
                    val text = msg.text
                    if (AppUtils.isNotBlank(text)) {
                        if (clipboardManager != null) {
                            clipboardManager!!.setPrimaryClip(
                                ClipData.newPlainText(
                                    "text",
                                    AppUtils.replaceMentions(text))
                            )
                            AppUtils.showToast(this, getString(R.string.message_copied))
                        }
                    }
                }
                this.actionMode?.finish()

                return true
            }
        }
        return false
    }

    /**
     * Clears the isSelected flag of every message recorded in the adapter's selected positions,
     * then empties that record. It also drops the mode references and restores the saved status
     * bar colour.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        for (position in 0 until adapter.selectedPositions.size()) {
            val index = adapter.selectedPositions.keyAt(position)
            val message = adapter.messages[index]
            message.isSelected = false
        }
        adapter.selectedPositions.clear()
        adapter.notifyDataSetChanged()

        actionMode = null
        actionModeMenu = null
        window.statusBarColor = originalStatusBarColor
    }

    /**
     * Called after a tag change for a stanza id. It closes the action mode and removes the first
     * message with that id, switching to the empty view once the list is empty.
     */
    override fun updateTag(qid: String, tagged: Boolean) {
        actionMode?.finish()

        if (messages.isEmpty()) {
            viewAnimator.displayedChild = 1
            return
        }
        val size = messages.size
        // Only the first match is removed, and the loop stops at once, so the index shift from
        // removeAt is not reached.
        for (i in 0 until size) {
            val message = messages[i]
            if (message.stanzaId == qid) {
                messages.removeAt(i)
                break
            }
        }
        adapter.notifyDataSetChanged()

        if (messages.isEmpty()) {
            viewAnimator.displayedChild = 1
        }
    }

    /**
     * Stops presenter work and the progress timer before releasing the player, so no later tick
     * touches a released activity.
     */
    override fun onDestroy() {
        presenter.clearDisposables()
        disposeProgressTimer()
        mediaPlayer.release()
        super.onDestroy()
    }

    /**
     * On each resume, a change of time zone restarts the app from the splash screen in a new
     * cleared task. Otherwise the list is emptied and the local file messages are loaded again.
     */
    override fun onResume() {
        super.onResume()
        val tz = Calendar.getInstance().timeZone
        Logger.debug(
            TAG,
            "TimeZone " + tz.displayName + ", " + tz.id
        )
        // The first resume only records the zone. The id comparison ignores case.
        if (TextUtils.isEmpty(lastTimeZoneId)) {
            lastTimeZoneId = tz.id
        } else if (!lastTimeZoneId.equals(tz.id, ignoreCase = true)) {
            Logger.debug(
                TAG,
                "time zone changed"
            )
            lastTimeZoneId = tz.id
            // Returning right after the restart skips the reload below, because the current task
            // is being replaced.
            val restartIntent = Intent(context33, SplashActivity::class.java)
            restartIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(restartIntent)
            return
        }
        if (messages.size > 0) {
            messages.clear()
            adapter.notifyDataSetChanged()
        }
        presenter.subscribeAsync(
            presenter.dataManager.getFileMessages(chatJid),
            TagsListSubscriber(presenter, presenter)
        )
    }

    /**
     * Logs the screen view and makes sure the presenter has its tag manager before the user can
     * act on tags.
     */
    override fun onStart() {
        super.onStart()
        Analytics.logEvent(this, "User_Chat_GroupDetailScreenTaggedMessage")
        presenter.ensureTagManager()
    }

    /**
     * Presenter update work is disposed when the screen is no longer visible.
     */
    override fun onStop() {
        presenter.disposeUpdate()
        super.onStop()
    }

    /**
     * Appends the refreshed messages that are not already in the list, using ChatMessage equality.
     * The adapter is redrawn only when something was added.
     */
    override fun showMessagesRefresh(messageList: List<ChatMessage>, fromTop: Boolean) {
        val newMessages: MutableList<ChatMessage> = ArrayList<ChatMessage>()
        for (message in messageList) {
            if (!messages.contains(message)) {
                newMessages.add(message)
            }
        }
        if (newMessages.isNotEmpty()) {
            messages.addAll(newMessages)
            adapter.notifyDataSetChanged()
        }

        recyclerView.loadingMore = true
    }

    override fun onSuggestionClicked(center: String) {
        // Nothing
    }

    override fun onSuggestionSelected(tag: TagClickSpan.TagInfo) {
        // Nothing
    }

    companion object {
        private val TAG = TaggedActivity::class.java.simpleName
    }
}
