/*
 * Lets the user pick up to five contacts from a paged, searchable list and then sends content to
 * them, either in-app messages being forwarded or content arriving through an external ACTION_SEND
 * share. setupSession builds both lists and chooses the mode from the incoming intent. Contacts
 * load page by page through showMessage, and the ForwardView callbacks such as showContacts append
 * each page. Tapping a row moves a contact between forwardContacts and selectedForwardContacts,
 * and updateSelectedVisibility animates the selected strip and send button in or out. Pressing
 * send runs sendSelected, which dispatches the right send path once the exit animation ends.
 */
package com.norsalor.altmessenger.ui.forwardorshare

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.config.UserConfigManager
import app.ui.listener.ItemClickListener
import app.message.ForwardMessage
import app.connection.loadChatPage
import app.search.SearchBaseActivity
import app.forward.BooleanObserver
import app.forward.SearchObserver
import app.forward.DeleteFileCallable
import app.forward.DelayedSaveMapper
import app.forward.ForwardContactAdapter
import app.forward.ForwardListMapper
import app.connection.loadChatPage
import app.forward.ForwardMessageTask
import app.forward.ForwardPresenter
import app.forward.ForwardView
import app.forward.MediaMessageTask
import app.main.core.ui.forward.MediaShareObserver
import app.forward.PermissionListener
import app.forward.SaveMessagesMapper
import app.forward.ShareCompleteObserver
import app.media.preview.SendableMedia
import app.util.Analytics
import app.util.AnimationAdapter
import app.util.AppUtils
import app.util.Logger
import app.util.UriMetaData
import app.permission.request.builder.PermissionRequest
import app.util2.TextHelpers
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.ViewType
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import com.norsalor.altmessenger.ui.forwardorshare.sharetext.ShareTextActivity
import com.norsalor.altmessenger.ui.mediapreview.MediaPreviewActivity
import com.norsalor.altmessenger.upload.UploadService
import com.norsalor.altmessenger.widgit.PagingRecyclerView
import io.reactivex.Observable
import java.util.HashSet
import java.util.concurrent.TimeUnit
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Acts as the presenter's ForwardView, the row click listener for the contact list and the paging
 * listener for rvForwardContacts.
 */
class ForwardActivity : SearchBaseActivity(), ForwardView, ItemClickListener, PagingRecyclerView.OnLoadMoreItemsListener {
    /**
     * Set only in external-share mode, from EXTRA_STREAM; in sendSelected a non-null value picks
     * the media path over the text path.
     */
    private var sharedUri: Uri? = null
    lateinit var presenter : ForwardPresenter
    /**
     * Page index passed to loadChatPage. showContacts adds one per delivered page and
     * resetContacts sets it back to 0, so after two pages the next request asks for page 2.
     */
    private var pageNumber : Int = DEFAULT_VALUE
    /**
     * Built in showResult only after the size and path checks pass; while it is non-null with
     * deleteAfterSend set, onBackPressed deletes its file instead of leaving.
     */
    private var mediaDataToSend : SendableMedia? = null
    /**
     * True only when the activity starts with ACTION_SEND and a MIME type.
     */
    private var isExternalSharing : Boolean = false
    private var forwardMessages : ArrayList<ForwardMessage>? = null
    /**
     * Backs the main list adapter; cleared on every new query while the selection is kept.
     */
    private val forwardContacts = ArrayList<ForwardContact>()
    /**
     * Backs the horizontal strip and is handed to every send task; it holds the same objects as
     * the list, whose selected flag mirrors membership here.
     */
    private val selectedForwardContacts = ArrayList<ForwardContact>()
    private lateinit var forwardContactAdapter : ForwardContactAdapter
    private lateinit var selectedForwardContactAdapter : SelectedForwardContactAdapter
    private var sharedText : String? = null
    private lateinit var smoothScroller: LinearSmoothScroller
    /**
     * Current query; when it is empty, showContacts turns match highlighting off.
     */
    var searchedText : String = ZERO_LENGTH
    override fun getLayoutResId(): Int = R.layout.activity_forward

    /**
     * Builds the presenter with this activity as its view, taking both preferences and dataManager
     * from component.settings.
     */
    override fun onSessionReady() {
        val component = appComponent
        appData = component.settings
        val context = component.context
        val presenter = ForwardPresenter(context)
        presenter.view = this
        presenter.preferences = component.settings
        presenter.dataManager = component.settings
        this.presenter = presenter
    }

    /**
     * Clears the rows and the page index so the next load starts again at page 0; the selection
     * survives and is re-marked per jid in showContacts.
     */
    fun resetContacts() {
        pageNumber = DEFAULT_VALUE
        forwardContacts.clear()
        forwardContactAdapter.notifyDataSetChanged()
    }

    override fun showError() {
        AppUtils.showToastWithDuration(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG)
        finishAffinity()
    }

    /**
     * Despite its name, this requests the next page of contacts for the given query. It is posted
     * to the list, and a single LOADING row is appended, guarded by loadingShown so repeated
     * load-more calls never stack spinners.
     */
    override fun showMessage(searchedText : String) {
        findViewById<PagingRecyclerView>(R.id.rvForwardContacts).post {
            // Show the loading row at the end of the list
            val contacts = forwardContactAdapter.contacts
            if (contacts != null && !forwardContactAdapter.loadingShown) {
                contacts.add(ForwardContact(ViewType.LOADING))
                forwardContactAdapter.notifyItemInserted(contacts.size - 1)
                forwardContactAdapter.loadingShown = true
            }
            // The page is captured before the async call so the observer is told which page it
            // requested.
            val page = pageNumber
            Logger.d("ForwardPresenter", "fetchContactsFromApi()")
            presenter.subscribeAsync(presenter.dataManager.loadChatPage(true, true, UserConfigManager.jid, searchedText, true, page)
                    .switchMap(ForwardListMapper<Any, Any>(presenter)),
                    SearchObserver(presenter, page, searchedText, presenter))
        }
    }

    /**
     * The query is stored first so showContacts highlights with it; the reset and reload are
     * posted so the old pages are dropped before the new search starts.
     */
    override fun onQueryChanged(text : String) {
        this.searchedText = text
        findViewById<PagingRecyclerView>(R.id.rvForwardContacts).post {
            resetContacts()
            showMessage(text)
        }
    }

    /**
     * Analytics are logged only when a username is known. One recipient opens that chat on the
     * dashboard, several open the chat tab, and an empty selection just closes this screen.
     */
    override fun onShareSuccess() {
       hideProgress()

        val username = AppUtils.getUsername(UserConfigManager.jid)
        if (!AppUtils.isNullOrEmpty(username)) {
            Analytics.logEvent(presenter.context, "User_Chat_Forward_message",
                    UserConfigManager.loginStatus.toString(), username)
        }

        if (selectedForwardContacts.isNotEmpty()) {
            if (selectedForwardContacts.size == 1) {
                val forwardContact = selectedForwardContacts[0]

                val selectedJid = forwardContact.jid
                val intent = Intent(context, DashboardActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("open_chat_for_jid", selectedJid)
                startActivity(intent)
            } else {
                val intent = Intent(context, DashboardActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("param_open_chat_tab", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
        finish()
    }

    /**
     * Same as a query change with an empty query, which reloads the unfiltered list from page 0.
     */
    override fun onSearchCleared() {
        this.searchedText = ZERO_LENGTH
        findViewById<PagingRecyclerView>(R.id.rvForwardContacts).post {
            resetContacts()
            showMessage(ZERO_LENGTH)
        }
    }

    /**
     * Checks the file resolved from the shared Uri before any contacts load. The size limit in
     * whole megabytes is chosen by file type from UserConfigManager.
     */
    override fun showResult(uriMetaData: UriMetaData) {

        if (uriMetaData.success) {
            val maxSize = when (uriMetaData.fileType) {
                FileType.IMAGE -> UserConfigManager.batchSize
                FileType.AUDIO -> UserConfigManager.batchSize
                FileType.VIDEO -> UserConfigManager.maxCacheSize
                FileType.DOC -> UserConfigManager.pageSize
                else -> 20
            }

            // A size of zero skips the limit check. Integer division truncates, so 20.9 MB
            // (21915238 / 1048576) counts as 20 and passes a limit of 20, while 21 MB fails it.
            if (uriMetaData.sizeInBytes > 0) {
                val fileSizeMB = uriMetaData.sizeInBytes / 1048576
                if (fileSizeMB > maxSize) {
                    when (uriMetaData.fileType) {
                        FileType.IMAGE ->
                            AppUtils.showToastWithDuration(this, getString(R.string.file_size_exceeded_its_limit_image, maxSize), Toast.LENGTH_LONG)

                        FileType.VIDEO ->
                            AppUtils.showToastWithDuration(this, getString(R.string.file_size_exceeded_its_limit_video, maxSize), Toast.LENGTH_LONG)

                        FileType.DOC ->
                            AppUtils.showToastWithDuration(this, getString(R.string.file_size_exceeded_its_limit_document, maxSize), Toast.LENGTH_LONG)

                        else ->
                            AppUtils.showToastWithDuration(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG)

                    }
                    finishAffinity()
                    return
                }
            }

            // A path is required to build SendableMedia; without one the share ends here.
            if (uriMetaData.path.isNullOrBlank()) {
                AppUtils.showToastWithDuration(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG)
                finishAffinity()
                return
            }

            // deleteAfterSend is copied so onBackPressed knows whether to remove the file.
            // Contacts load only after the file has been accepted.
            mediaDataToSend = SendableMedia(uriMetaData.path,uriMetaData.extension,uriMetaData.fileType)
            mediaDataToSend?.deleteAfterSend = uriMetaData.deleteAfterSend
            presenter.loadContacts()
        } else {
            // On failure, an unsupported type and an unreadable stream get their own messages; any
            // other failure closes the task without one.
            if (uriMetaData.fileType == FileType.NONE) {
                AppUtils.showToastWithDuration(this, getString(R.string.file_type_not_supported), Toast.LENGTH_LONG)
                finishAffinity()
            } else if (uriMetaData.inputStreamNull || uriMetaData.readUriFailed) {
                AppUtils.showToastWithDuration(this, getString(R.string.not_able_to_load_selected_file), Toast.LENGTH_LONG)
                finishAffinity()
            } else {
                finishAffinity()
            }
        }
    }

    /**
     * With shouldSend false, this only hides the selected strip, as updateSelectedVisibility does
     * when the selection empties. The send button hides at once, but the strip hides and the send
     * starts only in onAnimationEnd, so work begins after the exit animation.
     */
    fun sendSelected(shouldSend: Boolean) {

        fun animateOut() {
            val sendBtnParentFrameLayout = findViewById<FrameLayout>(R.id.layoutSendBtn)

            sendBtnParentFrameLayout.visibility = View.GONE

            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.translate_and_fade_reverse)
            animation.setAnimationListener(object : AnimationAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    val rvSelectedContacts = findViewById<RecyclerView>(R.id.rvSelectedForwardContacts)
                    rvSelectedContacts.visibility = View.GONE
                    if (shouldSend) {
                        if (isExternalSharing) {
                            if (sharedUri != null) {
                                val mediaData = mediaDataToSend
                                // A shared Uri whose media failed validation never set
                                // mediaDataToSend, so the share is refused here.
                                if (mediaData == null) {
                                    AppUtils.showToast(context, getString(R.string.file_type_not_supported))
                                    finishAffinity()
                                } else {
                                    Logger.d(TAG, mediaData.toString())
                                    val sendableData = ArrayList<SendableMedia>(1)
                                    sendableData.add(mediaData)

                                    // Documents are saved and sent right away, with progress shown
                                    // and a two-second delay after DelayedSaveMapper. Other media
                                    // first go to MediaPreviewActivity with the chosen contacts.
                                    if (mediaData.fileType == FileType.DOC) {
                                        presenter.view.showProgress()
                                        val saveObservable = Observable.fromCallable(MediaMessageTask(presenter, sendableData, selectedForwardContacts))
                                        presenter.subscribeAsync(saveObservable.switchMap(DelayedSaveMapper(presenter)).delay(2L, TimeUnit.SECONDS),
                                                MediaShareObserver(presenter, presenter))
                                    } else {
                                        startActivity(MediaPreviewActivity.createIntent(context, sendableData, selectedForwardContacts, MediaPreviewActivity.StartIntentType.EXTERNAL_SHARING))
                                    }
                                }
                            } else if (!AppUtils.isNullOrEmpty(sharedText)) {
                                // Text-only shares hand the text and the selected contacts to
                                // ShareTextActivity.
                                val intent = Intent(context, ShareTextActivity::class.java)
                                intent.putExtra("param_text", sharedText)
                                intent.putExtra("param_selected_contacts", selectedForwardContacts)
                                startActivity(intent)
                            }
                        } else {
                            // Forward mode runs ForwardMessageTask for every selected contact and
                            // message, then SaveMessagesMapper, and ShareCompleteObserver receives
                            // the outcome.
                            showProgress()
                            val forwardObservable = Observable.fromCallable(ForwardMessageTask(presenter, selectedForwardContacts, forwardMessages!!))
                            presenter.subscribeAsync(forwardObservable.switchMap(SaveMessagesMapper(presenter)),
                                    ShareCompleteObserver(presenter, presenter))
                        }
                    }
                }
            })
            val rvSelectedContacts = findViewById<RecyclerView>(R.id.rvSelectedForwardContacts)
            rvSelectedContacts.animation = animation
        }

        animateOut()

    }

    /**
     * Sets up both lists and the send button first, then reads the intent to choose between
     * external sharing and forwarding.
     */
    override fun setupSession(bundle: Bundle?, extras: Intent) {
        super.setupSession(bundle, extras)
        context = this

        setToolbarTitle(getString(R.string.select_members))

        showHomeAsUp()

        val medium : Typeface?
        medium = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> resources.getFont(R.font.open_sans_semibold)
            else -> ResourcesCompat.getFont(this, R.font.open_sans_semibold)
        }
        forwardContactAdapter = ForwardContactAdapter(context, forwardContacts, this, medium!!)
        val rvForwardContacts = findViewById<PagingRecyclerView>(R.id.rvForwardContacts)

        val layoutManager = LinearLayoutManager(rvForwardContacts.context)

        rvForwardContacts.setLayoutManager(layoutManager)
        rvForwardContacts.setHasFixedSize(true)
        rvForwardContacts.setAdapter(forwardContactAdapter)
        // Scrolling near the end calls onLoadMore, which fetches the next page.
        findViewById<PagingRecyclerView>(R.id.rvForwardContacts).setOnLoadMoreItemsListener(this)


        selectedForwardContactAdapter = SelectedForwardContactAdapter(selectedForwardContacts)
        val rvSelectedForwardContacts = findViewById<RecyclerView>(R.id.rvSelectedForwardContacts)
        // The selected contacts show in a horizontal row under the search bar.
        val selectedContactsLayoutManager = LinearLayoutManager(rvSelectedForwardContacts.context, LinearLayoutManager.HORIZONTAL, false)
        rvSelectedForwardContacts.setLayoutManager(selectedContactsLayoutManager)
        rvSelectedForwardContacts.setAdapter(selectedForwardContactAdapter)
        smoothScroller = object : LinearSmoothScroller(context) {
            override fun getHorizontalSnapPreference() : Int {
                return -1// Snap the target item to the start
            }
        }

        val sendBtn = findViewById<ImageView>(R.id.ivSend)
        sendBtn.setOnClickListener({ (sendSelected(true)) })

        val action = extras!!.action
        val type = extras.type

        if (Intent.ACTION_SEND == action && type!=null) {
            Logger.d(TAG, "extrenal sharing")
            isExternalSharing = true

            // Sharing needs a connected session, so the task closes before any file is read.
            if (!UserConfigManager.connected) {
                AppUtils.showToastWithDuration(this, getString(R.string.please_login_to_share_this_file), Toast.LENGTH_LONG)
                finishAffinity()
                return
            }

            sharedText = extras.getStringExtra(Intent.EXTRA_TEXT)
            sharedUri = extras.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri?

            if (sharedUri != null) {
                Logger.d(TAG, "uri is not null $sharedUri")
                val permissionRequest = PermissionRequest(this)
                permissionRequest.callback = PermissionListener(this, sharedUri!!)
                permissionRequest.permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                TextHelpers.runDefaultAction(permissionRequest)

            } else if (!AppUtils.isNullOrEmpty(sharedText)) {
                Logger.d(TAG, "extra text is not null")
                // A text-only share needs no file checks, so contacts load immediately.
                presenter.loadContacts()
            } else {
                finishAffinity()
            }
        } else {
            // sharing forwarded mesages
            isExternalSharing = false
            // Contacts start loading before the messages are read; a missing or empty list closes
            // the screen.
            presenter.loadContacts()
            forwardMessages = extras.getParcelableArrayListExtra<ForwardMessage>("forward_messages")
            if (forwardMessages.isNullOrEmpty()) {
                finish()
            }
        }

    }

    override fun showEmptyState() {
        AppUtils.showToastWithDuration(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG)
        finishAffinity()
    }

    /**
     * Posted so the scroll runs after the strip has taken the new item; with three selected it
     * scrolls to position 2.
     */
    fun scrollToLastSelected() {
        if (selectedForwardContactAdapter.itemCount > 0) {
            findViewById<RecyclerView>(R.id.rvSelectedForwardContacts).post {
                if (findViewById<RecyclerView>(R.id.rvSelectedForwardContacts).layoutManager != null) {
                    smoothScroller.targetPosition = selectedForwardContactAdapter.itemCount - 1
                    findViewById<RecyclerView>(R.id.rvSelectedForwardContacts).layoutManager!!.startSmoothScroll(smoothScroller)
                }
            }
        }
    }

    /**
     * The page counter advances even for an empty page, and the loading row is removed either way.
     */
    override fun showContacts(list : ArrayList<ForwardContact>) {
        pageNumber++
        forwardContactAdapter.removeLoadingItem()
        if (list.isNotEmpty()) {
            // Rows whose jid is already selected are marked, so a contact picked under an earlier
            // query still shows as checked after a new search.
            if (selectedForwardContacts.isNotEmpty()) {
                val selectedMap = HashSet<String>(selectedForwardContacts.size)
                for (sel in selectedForwardContacts) {
                    selectedMap.add(sel.jid)
                }
                for (it in list) {
                    it.selected = selectedMap.contains(it.jid)
                }
            }

            forwardContactAdapter.highlightMatches = !TextUtils.isEmpty(searchedText)
            forwardContactAdapter.searchQuery = searchedText
            forwardContacts.addAll(list)
            forwardContactAdapter.notifyDataSetChanged()
            val rvForwardContacts = findViewById<PagingRecyclerView>(R.id.rvForwardContacts)
            // loadingMore is set only when a page had items, so an empty page leaves it unchanged.
            rvForwardContacts.loadingMore = true
        }
    }


    /**
     * Handles only two transitions: an empty selection with the strip visible animates it out, and
     * a non-empty selection with the strip gone shows it and reveals the send button after the
     * entry animation. Other states change nothing.
     */
    fun updateSelectedVisibility() {

        if (selectedForwardContacts.isEmpty() && findViewById<RecyclerView>(R.id.rvSelectedForwardContacts).visibility == View.VISIBLE) {
            sendSelected(false)
        } else if (selectedForwardContacts.isNotEmpty() && findViewById<RecyclerView>(R.id.rvSelectedForwardContacts).visibility == View.GONE) {

            val rvSelectedContacts = findViewById<RecyclerView>(R.id.rvSelectedForwardContacts)
            rvSelectedContacts.visibility = View.VISIBLE


            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.translate_and_fade)
            animation.setAnimationListener(object : AnimationAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    val sendBtnParentFrameLayout = findViewById<FrameLayout>(R.id.layoutSendBtn)
                    sendBtnParentFrameLayout.visibility = View.VISIBLE
                }

            })
            rvSelectedContacts.animation = animation
        }

    }

    /**
     * Loads the next page with the current query, so paging stays within the active search.
     */
    override fun onLoadMore() {
        showMessage(searchedText)
    }

    /**
     * Clicks outside the current rows are ignored, which covers stale positions after a reset.
     */
    override fun onItemClicked(clickedView: View, position: Int) {
        if ((position >= 0) && (position < forwardContacts.size)) {
            val item = forwardContacts[position]

            if (!item.selected) {
                // The selection is capped at five; a sixth pick shows a toast and changes nothing.
                if (selectedForwardContactAdapter.itemCount == 5) {
                    AppUtils.showToast(this, getString(R.string.forward_limit_msg))
                } else {
                    item.selected = true
                    forwardContactAdapter.notifyItemChanged(position)
                    selectedForwardContacts.add(item)
                    selectedForwardContactAdapter.notifyDataSetChanged()
                    updateSelectedVisibility()
                    scrollToLastSelected()
                    // After a pick the search text is cleared.
                    val searchEditText = searchEditText
                    searchEditText?.text?.clear()
                }

            } else {
                // Removal matches the item taken from forwardContacts, the same object that was
                // added on selection.
                selectedForwardContacts.remove(item)
                selectedForwardContactAdapter.notifyDataSetChanged()
                updateSelectedVisibility()
                scrollToLastSelected()
                item.selected = false
                forwardContactAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * UploadService starts with the message ids only when it is not already running and at least
     * one id exists; the task closes in every case.
     */
    override fun showContactIds(messageIds: ArrayList<Long>) {
        if (messageIds.isNotEmpty()) {
            if (!isServiceRunning(UploadService::class.java)) {

                val applicationContext = context.applicationContext
                val serviceIntent = UploadService.newIntentWithMessageIds(applicationContext, messageIds)
                startService(serviceIntent)
            }
        }
        finishAffinity()
    }

    /**
     * Clearing mediaDataToSend first makes the following onBackPressed skip the delete branch and
     * take the default back handling.
     */
    override fun onSharedFileDeleted() {
        mediaDataToSend = null
        onBackPressed()
    }

    override fun removeLoadingItem() {
        forwardContactAdapter.removeLoadingItem()
    }

    /**
     * In an external share whose file is marked deleteAfterSend, back first deletes the file off
     * the main thread instead of leaving; onSharedFileDeleted later clears the media and calls
     * back again.
     */
    override fun onBackPressed() {
        if(isExternalSharing && mediaDataToSend != null && mediaDataToSend!!.deleteAfterSend
                && !mediaDataToSend!!.filePath.isNullOrBlank()) {
                val filePath = mediaDataToSend!!.filePath
                val deleteFileUseCase = DeleteFileCallable<Boolean>(filePath)
                presenter.subscribeAsync(Observable.fromCallable(deleteFileUseCase), BooleanObserver(presenter, presenter))
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The presenter's disposables are cleared before the activity is torn down.
     */
    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }


    /**
     * Re-syncs the strip and send button with the current selection whenever the screen returns,
     * for example after the preview screen.
     */
    override fun onResume() {
        super.onResume()
        updateSelectedVisibility()
    }

    companion object {
        /**
         * DEFAULT_VALUE is the first page index and ZERO_LENGTH the empty query used when a search
         * is cleared.
         */
        private const val DEFAULT_VALUE: Int = 0
        private const val ZERO_LENGTH = ""
        private const val TAG = "ForwardActivity"
    }
}
