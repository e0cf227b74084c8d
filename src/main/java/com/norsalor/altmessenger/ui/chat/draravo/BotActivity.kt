/*
 * Runs a one-to-one chat screen with a bot. onSessionReady builds the BotPresenter. setupSession
 * then reads the intent extras, wires the views, the DraravoAdapter and the presenter, and
 * finishes with loadChat, which reads stored messages. Because setupSession uses presenter and
 * dataManager, which onSessionReady assigns, onSessionReady has to run first. Adapter and view
 * callbacks turn taps, typed text, votes and form submissions into outgoing BotMessage objects.
 * Each carries a JSON request built from a request model and goes through presenter.sendQuery or
 * sendMessageAndUpdateUi. The presenter answers through the BotChatView methods showMessages,
 * addMessage, appendMessages and replaceMessages. Those methods edit botMessages, which the
 * adapter shares and whose last entry is a footer row, so new rows go in just before it. The
 * screen also hosts an overlay WebView, document picking, voice upload and a location permission
 * and settings flow.
 */
package com.norsalor.altmessenger.ui.chat.draravo

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.location.Location
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.OnClick
import com.androidfizz.fizzy.Fizzy
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.config.AppConfig
import app.chat.data.DataManager
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.DraravoFormStatusCode
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.enums.Task2Action
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.listener.DraravoActionListener
import com.norsalor.altmessenger.listener.DraravoLinkListener
import com.norsalor.altmessenger.listener.DraravoMediaListener
import com.norsalor.altmessenger.listener.NetworkChangeListener
import com.norsalor.altmessenger.mediaviewer.VideoPlayerActivity
import com.norsalor.altmessenger.ui.botmedia.BotMediaActivity
import chat.message.task.ChatHelper
import com.norsalor.altmessenger.ui.chat.base.BaseChatActivity
import app.appreciate.model.AppreciatedUser
import com.norsalor.altmessenger.ui.chat.group.appreciation.userallappreciations.UserAllAppreciationsActivity
import com.norsalor.altmessenger.ui.chat.group.poll.PollListActivity
import com.norsalor.altmessenger.ui.chat.group.task.MyTaskActivity
import com.norsalor.altmessenger.ui.chat.group.task2.CreateOrUpdateTaskActivity
import app.chat.task.isTask2Enabled
import com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity
import com.norsalor.altmessenger.ui.chat.draravo.adapter.DraravoAdapter
import com.norsalor.altmessenger.ui.chat.draravo.adapter.callback.DraravoItemCallback
import com.norsalor.altmessenger.ui.chat.draravo.adapter.holder.listener.FeedbackListener
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.JButtonAutoLoginParams
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoButtonActionZippiPageEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoFeedbackItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoLeaveRequestParamMap
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMoodRequest
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequest
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequestCricket
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequestForm
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequestStoryLine
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequestWithContent
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequestWithOriginator
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequestWithReplayData
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoStoryLineParamMap
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoText_Design
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.LeaveRequestPayload
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.LeaveRequestPayloadInput
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoUIMessageTypeEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoView
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JLabelRedirectionEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JMedia
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JMediaTypeEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.DraravoLogSentOrReceived
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.DraravoRequestVoiceQuery
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.ReqDraravoMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoFdbkRequest
import app.bot.presenter.DraravoResponseSubscriber
import app.bot.presenter.BotPresenter
import app.bot.presenter.ConnectivityStatusSubscriber
import app.bot.presenter.ContactDetailCallback
import app.bot.presenter.BotMessageSavedSubscriber
import app.bot.presenter.AttachmentSaveCallable
import app.bot.presenter.FormSubmitCallback
import app.bot.presenter.FileDownloadCallback
import app.bot.presenter.MessageFilesSubscriber
import app.bot.presenter.FirstLoadMessagesCallback
import app.bot.presenter.AboveMessagesCallback
import app.bot.presenter.MessageUpdateCallback
import app.chat.bot.view.BotChatView
import app.chat.listeners.TagClickSpan
import com.norsalor.altmessenger.ui.chat.draravo.DraravoTagSpanActionEnum
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import com.norsalor.altmessenger.ui.dashboard.fragment.goals.create.CreateGoalActivity
import app.dialog.GenericTwoActionDialog
import app.media.preview.SendableMedia
import app.util.Analytics
import app.util.AppUtils
import app.util.FileUtil
import app.util.Logger
import app.util.FileCopyTask
import app.util.FilePaths
import app.webview.SslWebViewClient
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import app.connection.ConnectionManager
import app.connection.AppEvents
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.gson.Gson
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_bot.*
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import app.chat.draravo.listeners.WebViewCloseListener
import app.chat.draravo.listeners.AppInfoPermissionListener
import app.chat.draravo.listeners.LocationUpdateCallback
import app.chat.draravo.listeners.IntervalMapper
import app.chat.draravo.listeners.WebViewStatusConsumer
import app.chat.draravo.listeners.DismissClickListener
import app.chat.draravo.listeners.CallPermissionListener
import app.chat.draravo.listeners.LocationPermissionListener
import app.chat.draravo.listeners.SendButtonTextWatcher
import app.chat.draravo.listeners.StoryLineClickListener
import app.chat.draravo.listeners.ToggleRecordListener
import app.chat.draravo.listeners.AppSettingsClickListener
import app.ui.listener.ChatActionListener
import app.ui.listener.FeedbackItemListener
import app.ui.listener.SpanUpdateListener
import app.ui.listener.TagSpanListener
import app.draravo.adapter.listener.DraravoTableAdapter
import app.draravo.dynamiccards.DraravoDynamicUIAdapter

class BotActivity : BaseChatActivity(),
    BotChatView, SwipeRefreshLayout.OnRefreshListener, NetworkChangeListener, SmoothRecyclerView.OnLoadMoreItemsListener,
    View.OnLayoutChangeListener, DraravoItemCallback, DraravoActionListener, DraravoLinkListener, FeedbackListener,
    DraravoMediaListener, TagSpanListener, DraravoTableAdapter.TableAdapterListener, ChatActionListener, SpanUpdateListener,
    DraravoDynamicUIAdapter.DraravoAdapterListener, FeedbackItemListener {

    /**
     * Process-wide flags shared by every instance. isActive and activeReceiverJid are set in
     * onStart and cleared in onStop, so they describe whichever bot screen is currently started.
     * isFirstLocationRequest starts true and becomes false after the first location fix, and no
     * code here sets it back to true, so the tracking report in onLocationChanged is made at most
     * once per process.
     */
    companion object {
        @JvmField
        var isActive: Boolean = false

        @JvmField
        var activeReceiverJid: String? = null

        @JvmField
        val TAG: String = BotActivity::class.java.simpleName

        @JvmField
        var isFirstLocationRequest: Boolean = true

        /**
         * Packs the four extras this screen is opened with. setupSession finishes at once if
         * receiver_jid is missing or empty, and it dereferences receiver_name with !!, so callers
         * must supply a name. receiver_image_url feeds the toolbar avatar, but setupSession never
         * reads the colour code.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            receiverJid: String,
            receiverName: String,
            receiverColorCode: String,
            receiverImageUrl: String
        ): Intent {
            val intent = Intent(context, BotActivity::class.java)
            intent.putExtra("receiver_jid", receiverJid)
            intent.putExtra("receiver_name", receiverName)
            intent.putExtra("receiver_color_code", receiverColorCode)
            intent.putExtra("receiver_image_url", receiverImageUrl)
            return intent
        }
    }

    /**
     * Assigned to this activity in setupSession. Permission builders, toasts and intents use it,
     * so none of them may run before setupSession.
     */
    lateinit var context: Context
    /**
     * Set from the message_to_send extra. It is sent once, the first time showMessages receives a
     * non-empty page, and then cleared.
     */
    private var pendingMessageToSend: String? = null
    /**
     * Read from the intent_to_send extra only when a pending message exists. When it is present,
     * the pending text goes out as a story-line request carrying this intent instead of a plain
     * query.
     */
    private var pendingIntentToSend: String? = null
    /**
     * Reply id chosen through onReplySelected. It is attached to the next typed query only and
     * cleared right after that send. The "near" location path never reads it.
     */
    private var pendingReplyId: String? = null
    /**
     * Form content kept by uploadDocument until showAttachments turns the copied file into an
     * outgoing message. When it is null there, showAttachments reports an error instead.
     */
    private var pendingUploadContent: String? = null

    lateinit var adapter: DraravoAdapter
    /**
     * The same list instance is handed to DraravoAdapter, so each add or remove here must be
     * followed by a matching notify call. Otherwise adapter positions and list indices drift
     * apart. The last entry is the footer row whose isExpanded flag showFooter toggles.
     */
    val botMessages: ArrayList<BotMessage> = ArrayList()

    lateinit var presenter: BotPresenter
    var dataManager: DataManager? = null

    var receiverJid: String = ""
    private var conversationId: String = ""
    private var locationRequest: LocationRequest? = null
    private var locationCallback: LocationUpdateCallback? = null
    /**
     * Set to true in onStop, so the next onResume fetches messages that arrived while the screen
     * was hidden. It is cleared after that fetch and after a clear-chat reload.
     */
    private var shouldReloadOnResume: Boolean = false

    /**
     * Most recent fix from onLocationChanged. getCurrentLocation returns it as it stands, so it is
     * null until the first fix arrives.
     */
    private var lastLocation: Location? = null

    var receiverImageUrl: String? = null

    /**
     * Runs the intent and closes this screen only when finishAfter is true and startActivity did
     * not throw. A missing target activity is logged, not shown to the user, and the screen stays
     * open.
     */
    override fun startIntent(intent: Intent, finishAfter: Boolean) {
        if (intent != null) {
            try {
                startActivity(intent)
                if (finishAfter)
                    finish()
            } catch (e: ActivityNotFoundException) {
                Logger.error(TAG, "Activity not found exception")
                Logger.logException(e)
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        jSwipeToRefresh.isRefreshing = refreshing
    }

    // Called with false when the bot's answer arrives or the send fails: the typing row goes too.
    override fun setBusy(busy: Boolean) {
        if (!busy) {
            hideStoryLineProgress()
            showFooter(false)
        }
    }

    override fun showError(error: String) {
        showMessage(error)
    }

    // Called once a typed question is saved, before it is added to the list and sent: the input empties.
    override fun showEmptyChat() {
        clearInput()
    }

    override fun setSendEnabled(enabled: Boolean) {
        // Only clickability changes. The send icon's alpha is handled separately by
        // onNetworkChanged and setRecordingEnabled.
        ivSend.isClickable = enabled
    }

    override fun hideAttachments() {
        showFooter(false)
    }

    /**
     * updatedStatus is not read. The message goes through addMessage, which refreshes it in place
     * when an equal message is already in botMessages and inserts it otherwise.
     */
    override fun updateMessage(message: BotMessage, updatedStatus: Long) {
        addMessage(message)
    }

    /**
     * Delegates to addMessage, so a bot answer that is already listed is refreshed instead of
     * added twice.
     */
    override fun showBotMessage(message: BotMessage) {
        addMessage(message)
    }

    // The bot screen's progress is the pull-to-refresh spinner, not BaseActivity's dialog.
    override fun showProgress() = showRefreshSpinner()

    /**
     * Setting the spinner is posted to the view's queue, so it also works when called before the
     * layout has been drawn. The check skips the post while it is already spinning.
     */
    fun showRefreshSpinner() {
        if (!jSwipeToRefresh.isRefreshing) {
            jSwipeToRefresh.post {
                jSwipeToRefresh.isRefreshing = true
            }
        }
    }

    fun openInBrowser(url: String?) {
        Logger.debug(TAG, "BROWSER")
        // Opened through BaseActivity.openUrl.
        openUrl(url)
    }

    /**
     * Every call overwrites the same receivedAudio.mp3 file in the external cache with the given
     * bytes and plays it from the start. The previous player is released first, so only one clip
     * plays at a time. If prepare fails, the error is logged and the new player is still kept in
     * mediaPlayer, where onPause and onBackPressed stop it.
     */
    override fun showImage(mp3Sound: ByteArray) {
        val file = File(externalCacheDir?.absoluteFile.toString() + "/" + "receivedAudio.mp3")
        if (!file.exists()) {
            file.createNewFile()
        }
        FileOutputStream(file).use {
            it.write(mp3Sound)
        }
        mediaPlayer?.release()
        val mediaPlayer_ = MediaPlayer()
        try {
            mediaPlayer_.setDataSource(file.absolutePath)
            mediaPlayer_.prepare()
            mediaPlayer_.start()
        } catch (e: IOException) {
            Log.e(TAG, "prepare() failed")
        }
        mediaPlayer = mediaPlayer_
    }

    /**
     * Player for the most recent clip from showImage. onPause and onBackPressed stop it, and the
     * next showImage call releases it.
     */
    var mediaPlayer: MediaPlayer? = null

    override fun getLayoutResId(): Int = R.layout.activity_bot

    /**
     * The setup order matters. The receiver must be known before conversationId can be derived.
     * The adapter needs presenter.getSessionId(). The presenter fields must be filled before the
     * connectivity subscription and loadChat use them.
     */
    override fun setupSession(savedInstanceState: Bundle?, params: Intent?) {
        super.setupSession(savedInstanceState, params)
        context = this

        val jid = dataManager!!.getCurrentUserJid()

        // An empty receiver JID closes the screen before any view or presenter wiring takes place.
        receiverJid = params!!.getStringExtra("receiver_jid") ?: ""
        if (receiverJid.isEmpty()) {
            finish()
            return
        }

        notificationManager2 = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The conversation id is derived from the user's JID and the receiver's JID. If that
        // throws, a toast is shown and setup stops here. The adapter, presenter fields and
        // listeners are then never set up, and the screen is not closed.
        conversationId = try {
            AppUtils.formatPairNames(jid, receiverJid)
        } catch (e: Exception) {
            AppUtils.showToast(context, getString(R.string.something_went_wrong))
            return
        }
        jSwipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        jSwipeToRefresh.setOnRefreshListener(this)

        layoutWebViewDraravo.visibility = View.GONE
        layoutWebViewDraravoTransparent.visibility = View.GONE

        ivCloseWebViewDraravo.setOnClickListener(WebViewCloseListener(this))

        setRecordingEnabled(AppConfig.isDraravoVoiceEnabled)

        // Passes 30 as the visible threshold to SmoothRecyclerView, which decides from it when
        // onLoadMore asks for an older page.
        draravoRecyclerView.setVisibleThreshold(30)
        // The story-line button starts dimmed. onNetworkChanged, called further down, raises it to
        // full opacity when connected.
        ivDraravoStoryLine.alpha = 0.4f
        if (NetworkUtil.isConnected()) {
            ivDraravoStoryLine.alpha = 0.4f
        }
        val receiverName = params.getStringExtra("receiver_name")!!
        receiverImageUrl = params.getStringExtra("receiver_image_url")
        setupProfile()
        tvTitle?.text = receiverName
        AppUtils.loadImageUrlWithOptions(ivCircularImageDraravo, AppUtils.getCircleOptions(), receiverImageUrl)

        // The adapter receives the shared botMessages list, this activity for each of its listener
        // parameters, and the current session id. A session id that changes later is not seen by
        // this adapter instance.
        adapter = DraravoAdapter(this, botMessages, this, this,
            AppConfig.draravoJid, this, this, this, this, presenter.getSessionId())
        draravoRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        draravoRecyclerView.adapter = adapter

        draravoRecyclerView.setOnLoadMoreItemsListener(this)
        draravoRecyclerView.addOnLayoutChangeListener(this)

        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        presenter.draravoName = AppConfig.draravoName
        presenter.draravoJid = AppConfig.draravoJid
        presenter.receiverJid = receiverJid
        presenter.receiverName = receiverName
        presenter.conversationId = conversationId
        presenter.userJid = jid
        presenter.senderName = dataManager!!.userName
        // Connectivity events reach the presenter through this subscription. The direct
        // onNetworkChanged call below sets the button state before the first event arrives.
        presenter.subscribeAsync(AppEvents.connectivitySubject, ConnectivityStatusSubscriber(presenter, presenter))
        cancelNotifications()
        onNetworkChanged(NetworkUtil.isConnected())
        Logger.debug("LOC", "calling it from onViewReady")
        ivSend.alpha = 0.4f

        //creating a name for the audio file
        audioFileName = externalCacheDir?.absoluteFile.toString() + "/" + "draravoWavFile.wav"
        // Fixed file names in the external cache. stopRecording uploads whatever audioFileName
        // holds, so each recording replaces the previous one.
        tempAudioFileName = externalCacheDir?.absoluteFile.toString() + "/" + "draravoTempWavFile.raw"

        //handling story line, launching and removing and sending questions
        ivDraravoStoryLine.setOnClickListener(StoryLineClickListener(this))

        //to check for the text change ad alter the send and record buttons accordingly
        draravoEtMessage.addTextChangedListener(SendButtonTextWatcher(this))

        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // Recording controls are wired only when voice is enabled. setRecordingEnabled(false) has
        // already removed the first child of the send and record switcher in the other case.
        if (isRecordingEnabled) {
            //to start audio recording
            ivDraravoStartRecording.setOnClickListener(BotClickListener(0, this))

            //to stop audio recording
            ivDraravoEndRecording.setOnClickListener(BotClickListener(1, this))

            ivDraravoCancelListening.setOnClickListener(ToggleRecordListener(this))
            val animLeftIn = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left)
            val animRightOut = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right)
            viewAnimatorDraravoSendAndRecordButton.inAnimation = animLeftIn
            viewAnimatorDraravoSendAndRecordButton.outAnimation = animRightOut
        }

        // Opening with message_to_send queues a question that showMessages sends after the history
        // has loaded, so it appears after existing messages.
        pendingMessageToSend = params.getStringExtra("message_to_send")
        if (!TextUtils.isEmpty(pendingMessageToSend))
            pendingIntentToSend = params.getStringExtra("intent_to_send")
        loadChat()
    }

    lateinit var audioFileName: String
    var tempAudioFileName: String? = null
    /**
     * Request code 100 delivers a file chooser result through FileChooserParams.parseResult.
     * Request code 1511 is the one onShowFileChooser uses.
     */
    private val requestCodeSelectFile = 100
    private val requestCodeFileChooser = 1511

    /**
     * Builds the presenter and points it back at this view. The same settings object from the app
     * component is used as appData, the presenter's preferences, its data manager and this
     * screen's dataManager.
     */
    override fun onSessionReady() {
        val component = getAppComponent()
        appData = component.settings
        val botPresenter = BotPresenter(component.context)
        botPresenter.view = this
        botPresenter.preferences = component.settings
        botPresenter.dataManagerObj = component.settings
        presenter = botPresenter
        dataManager = component.settings
    }

    /**
     * Shows the overlay WebView and disables pull-to-refresh so that swipes act on the page.
     * onLoadMore turns pull-to-refresh back on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun openWebView(webUrl: String) {
        webViewHider.visibility = View.GONE
        textViewWebViewStatus.visibility = View.GONE

        layoutWebViewDraravo.visibility = View.VISIBLE
        layoutWebViewDraravoTransparent.visibility = View.VISIBLE

        jSwipeToRefresh.isEnabled = false

        webViewDraravo.webViewClient = object : SslWebViewClient(this) {
            // Every request that has a URL is loaded in this same WebView, and true is returned.
            // Links therefore never leave the overlay for another app.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                var result = false
                if (request?.url != null) {
                    view?.loadUrl(request.url.toString())
                    result = true
                }
                return result
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.debug(TAG, "onPageStarted")
                progressBarWebViewDraravo.visibility = View.VISIBLE
                progressBarWebViewDraravo.startIndeterminateAnimation()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                Logger.debug(TAG, "onpageFinished")
                progressBarWebViewDraravo.indeterminateDrawable.stop()
                progressBarWebViewDraravo.visibility = View.GONE
            }
        }

        webViewDraravo.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest?) {
                super.onPermissionRequest(request)
                val permissions = request?.resources
                Logger.debug(TAG, "onPermissionRequest() \n $permissions")
            }

            // The progress bar is shown on every update and hidden only when progress reaches 100.
            // A page that stalls below 100 keeps the bar visible.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                Logger.debug(TAG, "Progress = $newProgress")
                progressBarWebViewDraravo.visibility = View.VISIBLE
                progressBarWebViewDraravo.startIndeterminateAnimation()
                if (newProgress == 100) {
                    progressBarWebViewDraravo.indeterminateDrawable.stop()
                    progressBarWebViewDraravo.visibility = View.GONE
                }
            }

            // Stores the WebView's callback so onActivityResult can deliver the picked files under
            // requestCodeFileChooser. If no app can handle the chooser intent, the callback is
            // dropped and false is returned.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                pendingFileCallback = filePathCallback
                val intent = fileChooserParams?.createIntent()
                try {
                    startActivityForResult(intent, requestCodeFileChooser)
                    return true
                } catch (e: ActivityNotFoundException) {
                    pendingFileCallback = null
                    AppUtils.showToast(this@BotActivity, "Cannot Open File Chooser")
                    return false
                }
            }
        }
        webViewDraravo.settings.apply {
            javaScriptEnabled = true
            userAgentString = "Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3"
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true
        }
        // Form data and history from an earlier page are wiped before the new URL loads, so back
        // navigation inside the overlay cannot reach the previous site.
        webViewDraravo.clearFormData()
        webViewDraravo.clearHistory()
        webViewDraravo.loadUrl(webUrl)
    }

    /**
     * Holds at most one pending chooser callback. Every branch that delivers a value also sets it
     * back to null, so the callback is answered at most once.
     */
    private var pendingFileCallback: ValueCallback<Array<Uri>>? = null

    /**
     * A null data intent ends most requests at once. Only the file chooser gets an explicit null
     * value, so the WebView is told that nothing was picked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug(TAG, "onActivityResult")
        if (data == null) {
            if (requestCode == requestCodeFileChooser) {
                pendingFileCallback?.onReceiveValue(null)
                pendingFileCallback = null
            }
            return
        }
        // Request 1028 reloads the conversation from storage when RESULT_OK comes with
        // clear_chat_done true. The reload flag is cleared first so onResume does not fetch on top
        // of the fresh load.
        if (requestCode == 1028) {
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("clear_chat_done", false)) {
                shouldReloadOnResume = false
                showFeedbackLayout(false)
                loadChat()
            }
        } else if (requestCode == 1007) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    Logger.info(TAG, "onActivityResult()->Activity.RESULT_OK")
                    getMyLatLong()
                }
                Activity.RESULT_CANCELED -> Logger.info(TAG, "onActivityResult()->Activity.RESULT_CANCELED")
                else -> Logger.info(TAG, "onActivityResult()->default")
            }
        } else if (requestCode == 1008) {
            when (resultCode) {
                Activity.RESULT_OK -> Logger.info(TAG, "onActivityResult() -> Activity.RESULT_OK")
                Activity.RESULT_CANCELED -> {
                    Logger.error(TAG, "onActivityResult()-> REQUEST-RECORD_AUDIO Activity.RESULT_CANCELED")
                    ivDraravoStartRecording.alpha = 0.5f
                    Logger.error(TAG, "Permission Denied (RECORD AUDIO)")
                }
                else -> Logger.info(TAG, "onActivityResult()->default")
            }
        } else if (requestCode == requestCodeSelectFile) {
            if (pendingFileCallback == null) {
                Logger.error(TAG, "REQUEST_SELECT_FILE uploadMessageAboveL == null")
                return
            }
            pendingFileCallback!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            pendingFileCallback = null
        } else if (requestCode == requestCodeFileChooser) {
            if (null == pendingFileCallback) return

            var results: Array<Uri>? = null

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                val dataString = data.dataString
                val dataClip = data.clipData

                if (dataClip != null) {
                    results = Array(dataClip.itemCount)
                    { i ->
                        val item = dataClip.getItemAt(i)
                        item.uri
                    }
                }

                if (dataString != null)
                    results = arrayOf(Uri.parse(dataString))
            }
            if (results != null) {
                pendingFileCallback!!.onReceiveValue(results)
            } else {
                pendingFileCallback!!.onReceiveValue(null)
            }
            pendingFileCallback = null
        } else if (requestCode == 234 && resultCode == Activity.RESULT_OK) {
            val files = ArrayList(data.getStringArrayListExtra("SELECTED_DOCS"))
            if (files.size != 0) {
                var notSupportedFiles = 0
                var bigFiles = 0

                val validDocs = arrayListOf<String>()
                for (file in files) {
                    if (FileUtil.getFileType(FileUtil.getExtension(file!!)) != FileType.DOC) {
                        notSupportedFiles++
                    } else if (FileUtil.isFileSizeExceeded(file, 1)) {
                        bigFiles++
                    } else
                        validDocs.add(file)
                }

                // The single-file wording is used only when exactly one file was picked and it
                // failed. Three picked files with one unsupported get the plural message with the
                // count 1.
                if (notSupportedFiles > 0) {
                    if (notSupportedFiles == 1 && files.size == 1) {
                        AppUtils.showToastWithDuration(this, getString(R.string.file_type_not_supported), 1)
                    } else {
                        AppUtils.showToastWithDuration(this, getString(R.string.multiple_file_type_not_supported, notSupportedFiles), 1)
                    }
                }
                // Any oversized file stops the whole batch, because the send branch is an else-if
                // of this check. Valid files picked alongside an oversized one are not sent.
                if (bigFiles > 0) {
                    if (bigFiles == 1 && files.size == 1) {
                        AppUtils.showToastWithDuration(this, getString(R.string.file_size_exceeded_its_limit_document, 1), 1)
                    } else {
                        AppUtils.showToastWithDuration(this, getString(R.string.multiple_file_size_exceeded_its_limit_document, bigFiles, 1), 1)
                    }
                } else if (validDocs.size > 0) {
                    // Each valid path is checked again with AppUtils.isFileSizeValid, and only
                    // paths that pass are sent. FileCopyTask then runs on the presenter's async
                    // subscription, and the result goes to MessageFilesSubscriber.
                    presenter.view.showProgress()
                    val mediaDataToSendList = ArrayList<SendableMedia>()
                    for (path in validDocs) {
                        val mediaData = SendableMedia()
                        if (AppUtils.isFileSizeValid(presenter.context, path, false)) {
                            mediaData.filePath = path
                            mediaData.fileType = FileType.DOC
                            mediaDataToSendList.add(mediaData)
                        }
                    }
                    val messageFilesSource = Observable.fromCallable(FileCopyTask(mediaDataToSendList))
                    presenter.subscribeAsync(messageFilesSource, MessageFilesSubscriber(presenter, presenter))
                }
            }
        }
    }

    override fun viewUrl(url: String?) {
        if (url != null && AppUtils.isValidUrl(url)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    override fun viewLink(url: String?) {
        if (url != null && AppUtils.isValidUrl(url)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    override fun openFileUrl(fileUrl: String) {
        if (!TextUtils.isEmpty(fileUrl) && AppUtils.isValidUrl(fileUrl)) {
            val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl))
            viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startIntent(viewIntent, false)
        }
    }

    /**
     * Chooses the anchor for fetching newer history. An empty list passes null. A list of exactly
     * two rows passes an empty string. When the last row's stanzaId is "bot-501", the anchor is
     * found by the scan below. In every other case the last row's stanzaId is used. All branches
     * pass getLastMessageTimeStamp().
     */
    override fun onRefresh() {
        jSwipeToRefresh.isRefreshing = false
        if (NetworkUtil.isConnected()) {
            if (botMessages.isEmpty()) {
                presenter.loadBotHistoryAfter(null, getLastMessageTimeStamp())
            } else if (botMessages.size == 2) {
                presenter.loadBotHistoryAfter("", getLastMessageTimeStamp())
            } else {
                // When the second row is not "bot-501", the scan goes from the oldest row. It
                // stops at the first sent row without a design object, or at the first received
                // row whose design type is not SL, SUGGESTIONS or the default welcome message. If
                // nothing matches, the anchor stays null.
                if (botMessages.last().stanzaId == "bot-501") {
                    var mostRecentSentMessageStanzaId: String? = null
                    if (botMessages.size > 1) {
                        val secondMessage = botMessages[1]
                        if (secondMessage.stanzaId != "bot-501") {
                            for (tempMsg in botMessages) {
                                //break when we found First Sent message OR
                                if (tempMsg.designObject == null && tempMsg.sentOrReceivedEnum == SentOrReceived.SENT) {
                                    mostRecentSentMessageStanzaId = tempMsg.stanzaId
                                    break
                                }
                                //break when we found First Received message which is required for Question
                                if (tempMsg.designObject != null && (tempMsg.designObject.type != "SL" && tempMsg.designObject.type != "SUGGESTIONS"
                                        && tempMsg.designObject.type != "Default welcome message")) {
                                    Logger.debug(TAG, "Sending stnza if of Type " + tempMsg.designObject.type + " with label " + tempMsg.designObject.label +
                                            " and position in the list = " + botMessages.indexOf(tempMsg))
                                    mostRecentSentMessageStanzaId = tempMsg.stanzaId
                                    break
                                }
                            }
                        }
                    }
                    presenter.loadBotHistoryAfter(mostRecentSentMessageStanzaId, getLastMessageTimeStamp())
                } else
                    presenter.loadBotHistoryAfter(botMessages.last().stanzaId, getLastMessageTimeStamp())
            }
        } else {
            showMessage(getString(R.string.no_internet_connection))
        }
    }

    /**
     * Shows the back arrow on the toolbar. Tapping the toolbar opens the bot profile (see
     * BotActivity_ViewBinding).
     */
    private fun setupProfile() {
        showHomeAsUp()
    }

    /**
     * Returns the last row's timestamp minus one when the list has more than one row, and 0
     * otherwise. For example, a last timestamp of 1700 gives 1699, so a fetch that uses it also
     * covers a message stamped 1700.
     */
    fun getLastMessageTimeStamp(): Long {
        if (botMessages.size > 1) {
            return (botMessages.last().timeStamp - 1L)
        }
        return 0
    }

    /**
     * Pages older messages from the local store, starting one millisecond before the oldest row.
     * It reads botMessages[0], so the list must not be empty. A computed timestamp of 0 or less
     * skips the query.
     */
    override fun onLoadMore() {
        Logger.debug(TAG, "onLoadMoreItems")
        if (!jSwipeToRefresh.isEnabled)
            jSwipeToRefresh.isEnabled = true
        val timeStamp = botMessages[0].timeStamp - 1L
        Logger.debug(TAG, "timestamp: ")
        if (timeStamp > 0) {
            Logger.error(BotPresenter.TAG, "loadMessagesAfter")
            presenter.subscribeAsync(
                presenter.dataManagerObj.getMessagesSince(presenter.conversationId, timeStamp),
                AboveMessagesCallback(presenter, presenter)
            )
        }
    }

    /**
     * Fires only when the list holds exactly two rows and the first row's design type is the
     * default welcome message. It sends the initial help request, shows the story-line spinner and
     * blocks the button. addMessage unblocks it when an SL or BUTTON message arrives, and
     * hideStoryLineProgress when the request ends.
     */
    fun autoSendStoryLineMessage() {
        Logger.info(TAG, "autoSendStoryLineMessage()")
        if (botMessages.size == 2) {
            val defaultWelcomeMessage = botMessages[0]
            val designObject = defaultWelcomeMessage.designObject ?: return
            val messageType = designObject.type
            if (AppUtils.isNotBlank(messageType) && messageType == "Default welcome message") {
                if (NetworkUtil.isConnected()) {
                    Logger.info(TAG, "sending initStoryLineRequest()")
                    presenter.sendInitialHelp()
                    progressBarDraravoStoryLine.visibility = View.VISIBLE
                    ivDraravoStoryLine.isClickable = false
                }
            }
        }
    }

    fun hideRefreshing() {
        jSwipeToRefresh.isRefreshing = false
    }

    /**
     * Remembers the chosen reply id for the next typed query. Unless updateIndex is -1, it also
     * removes that row from storage, the list and the adapter. It then shows replyOn as a toast
     * and focuses the input with the soft keyboard open.
     */
    override fun onReplySelected(replyId: String?, replyOn: String?, updateIndex: Int) {
        pendingReplyId = replyId
        if (updateIndex != -1) {
            presenter.deleteMessageById(botMessages[updateIndex].messageId)
            botMessages.removeAt(updateIndex)
            adapter.notifyItemRemoved(updateIndex)
        }
        AppUtils.showToast(this, replyOn)
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(draravoEtMessage, 2)
        draravoEtMessage.requestFocus()
    }

    fun showMessage(message: String) {
        AppUtils.showToastWithDuration(context, message, 0)
    }

    /**
     * Appends a loaded page and scrolls to the end after 110 ms, giving the adapter time to lay
     * out the new rows. An empty page only stops the spinner. Then pending work and the welcome
     * check run.
     */
    override fun showMessages(list: List<BotMessage>) {
        Logger.info(TAG, "onMessagesLoaded(): list.size ${list.size}")
        if (list.isEmpty()) {
            jSwipeToRefresh.isRefreshing = false
            return
        }
        showFooter(false)
        botMessages.addAll(list)
        adapter.notifyDataSetChanged()

        draravoRecyclerView.postDelayed({
            scrollToBottom()
        }, 110L)
        draravoRecyclerView.loading = true

        // The conversation is marked read using the second-to-last row, the newest real message
        // before the footer row.
        if (botMessages.size >= 2) {
            presenter.markConversationRead("" + botMessages[botMessages.size - 2].conversationId)
        }
        jSwipeToRefresh.isRefreshing = false

        if (!TextUtils.isEmpty(pendingMessageToSend)) {
            if (TextUtils.isEmpty(pendingIntentToSend)) {
                presenter.sendQuery(pendingMessageToSend!!, "", null)
            } else {
                val message = pendingMessageToSend!!
                val intent = pendingIntentToSend!!
                // With an intent, the pending text is wrapped in a story-line request with that
                // intent and the current session id. It is sent as a stored outgoing message
                // instead of through sendQuery.
                val request: DraravoRequest = DraravoRequestStoryLine(DraravoStoryLineParamMap(intent), presenter.getSessionId())
                request.text = message
                request.jabberId = presenter.jabberId
                val botMessage = presenter.createOutgoingMessage()
                botMessage.setLabelForChatHistory(message)
                botMessage.setBotJson(Gson().toJson(request))
                presenter.sendMessageAndUpdateUi(presenter.dataManagerObj.sendDraravoMessage(botMessage), botMessage)
            }
            pendingMessageToSend = null
            pendingIntentToSend = null
        }

        autoSendStoryLineMessage()
    }

    override fun onSuggestionClicked(position: Int, designType: String, data: String, removeChildMessages: Boolean) {
        onSuggestionSelected(position, designType, data, removeChildMessages)
    }

    override fun onSuggestionClickedWithData(position: Int, data: String, removeChildMessages: Boolean) {
        onSuggestionSelected(position, "", data, removeChildMessages)
    }

    override fun showToast(text: String) {
        AppUtils.showToast(this, text)
    }

    /**
     * Connected: send, story-line and record buttons become clickable, and the welcome check runs
     * again. The send icon only brightens when the input already holds non-blank text.
     * Disconnected: all three are dimmed to 0.4 and blocked.
     */
    override fun onNetworkChanged(isInternetConnected: Boolean) {
        if (isInternetConnected) {
            autoSendStoryLineMessage()

            ivSend.isClickable = true
            if (AppUtils.isNotBlank(draravoEtMessage.text.toString())) {
                ivSend.alpha = 1f
            }
            ivDraravoStoryLine.isClickable = true
            ivDraravoStoryLine.alpha = 1f

            ivDraravoStartRecording?.isClickable = true
            ivDraravoStartRecording?.alpha = 1f

            showConnectivity(NetworkUtil.connectivityStatus)
        } else {
            ivSend.isClickable = false
            ivSend.alpha = 0.4f

            ivDraravoStartRecording?.isClickable = false
            ivDraravoStartRecording?.alpha = 0.4f

            ivDraravoStoryLine.isClickable = false
            ivDraravoStoryLine.alpha = 0.4f
            showConnectivity(NetworkUtil.connectivityStatus)
        }
    }

    /**
     * An empty card URL raises the presenter's error. Otherwise the download starts after the
     * storage permission check, for the row at updateIndex.
     */
    override fun downloadCard(updateIndex: Int, cardUrl: String) {
        if (TextUtils.isEmpty(cardUrl))
            presenter.showError()
        else
            checkStoragePermissionAndDownload(true, botMessages[updateIndex], cardUrl)
    }

    override fun shareText(originalMessageText: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, originalMessageText)
        startActivity(Intent.createChooser(sharingIntent, "Share"))
    }

    override fun onTagSpanAction(actionItem: TagClickSpan.TagInfo, action: DraravoTagSpanActionEnum) {
        presenter.openChat(actionItem)
    }

    /**
     * Inserts a message that is not yet listed, or refreshes the one that equals it. A new row
     * goes just before the footer, so [A, footer] becomes [A, new, footer], unless the list is
     * empty. SL and BUTTON messages end the story-line wait first.
     */
    override fun addMessage(message: BotMessage) {
        Logger.info(TAG, "Notify")

        if (message.designObject != null && (message.designObject.type == "SL" || message.designObject.type == "BUTTON")) {
            ivDraravoStoryLine.isClickable = true
            progressBarDraravoStoryLine.visibility = View.GONE
        }
        val index = botMessages.indexOf(message)
        Logger.debug(TAG, "notify -> index = $index")
        if (index == -1) {
            Logger.info(TAG, "Was not the list before")
            if (botMessages.isEmpty())
                botMessages.add(message)
            else
                botMessages.add(botMessages.size - 1, message)

            adapter.notifyDataSetChanged()
            draravoRecyclerView.postDelayed(BotActivityTask(0, this), 110L)
        } else {
            // For a listed message, the stored instance keeps its identity and takes only the
            // downloaded flag and, when it already had one, the new design object. A NEARPLACES
            // type also schedules BotActivityTask(1) 110 ms later.
            val msg = botMessages[index]
            msg.setFileDownloaded(message.isFileDownloaded())
            if (msg.designObject != null) {
                msg.designObject = message.designObject
            }
            Logger.info(TAG, "Notifying item $index")
            adapter.notifyItemChanged(index)
            if (message.designObject != null) {
                try {
                    val type = message.designObject.type!!
                    if (type.equals("NEARPLACES", ignoreCase = true)) {
                        draravoRecyclerView.postDelayed(BotActivityTask(1, this), 110L)
                    }
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
        }
        // Any list with more than one row marks the conversation read, using the conversation id
        // of the footer row.
        if (botMessages.size > 1) {
            Logger.info(TAG, "Marking all messages as read")
            presenter.markConversationRead("" + botMessages[botMessages.size - 1].conversationId)
        }
    }

    /**
     * Older pages go to the front, and only that range is notified, so rows already visible keep
     * their positions.
     */
    override fun appendMessages(list: List<BotMessage>) {
        Logger.info(TAG, "onMessagesLoadedAfterPagination(): List size = " + list.size)
        botMessages.addAll(0, list)
        adapter.notifyItemRangeInserted(0, list.size)
        draravoRecyclerView.loading = true
    }

    /**
     * The subtitle reads "online" only when the status is not TYPE_NOT_CONNECTED and NetworkUtil
     * also reports a connection. The leave-form submit in onItemViewClicked depends on this
     * visibility.
     */
    override fun showConnectivity(connectivityStatus: NetworkUtil.ConnectivityStatus) {
        if (connectivityStatus == NetworkUtil.ConnectivityStatus.TYPE_NOT_CONNECTED) {
            tvSubtitle.visibility = View.GONE
        } else {
            if (NetworkUtil.isConnected()) {
                tvSubtitle.visibility = View.VISIBLE
                tvSubtitle.setText(R.string.online)
            } else {
                tvSubtitle.visibility = View.GONE
            }
        }
    }

    fun openUrlInNewTask(url: String) {
        if (!TextUtils.isEmpty(url) && AppUtils.isValidUrl(url)) {
            val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startIntent(viewIntent, false)
        }
    }

    /**
     * buttonId is mapped to its enum, and the enum's ordinal picks the branch. 0 opens the task
     * list, or MyTaskActivity when task2 is off. 1 opens task creation. 2 closes with a request
     * for the goals fragment. 3 opens goal creation. 4 shows the user's appreciations. 5 opens
     * polls. Other ordinals do nothing.
     */
    fun openZippiPage(buttonId: Int) {
        // Branches follow the declaration order of DraravoButtonActionZippiPageEnum
        when (DraravoButtonActionZippiPageEnum.getEnum(buttonId).ordinal) {
            0 -> {
                if (isTask2Enabled()) {
                    val source = Task2ListActivity.Source.showAllFromChat
                    val chatType: ChatType? = ChatType.ONE_TO_ONE
                    val groupType = GroupType.NONE
                    val jid = AppConfig.draravoJid
                    val searchedText: String? = null
                    val intent = Intent(context, Task2ListActivity::class.java)
                    intent.putExtra("param_source", source)
                    // chatType is always set here, so the chat extras are added exactly when the
                    // bot JID is not blank.
                    if (chatType != null && AppUtils.isNotBlank(jid)) {
                        intent.putExtra("param_chat_type", chatType)
                        intent.putExtra("param_group_type", groupType)
                        intent.putExtra("param_jid", jid)
                        intent.putExtra("param_name", null as String?)
                    }
                    intent.putExtra("param_show_create_task_icon", false)
                    intent.putExtra("param_filter_messages_of_specific_chat", false)
                    if (AppUtils.isNotBlank(searchedText)) {
                        intent.putExtra("param_searched_text", searchedText)
                    }
                    startActivity(intent)
                } else startActivity(Intent(context, MyTaskActivity::class.java))
            }
            1 -> {
                startActivity(CreateOrUpdateTaskActivity.createIntent(context, "source_task_tabs",
                    Task2Action.Create, ChatType.NONE))
            }
            2 -> {
                val intent = Intent()
                intent.putExtra("should_open_goals_fragment", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            3 -> {
                startActivity(Intent(context, CreateGoalActivity::class.java))
            }
            4 -> {
                // The first tap fetches the user's own contact detail asynchronously through
                // ContactDetailCallback. showContactDetail caches it, so later taps open the
                // appreciations screen at once.
                val contact = selectedContact
                if (contact != null) {
                    showContactDetail(contact)
                } else {
                    val dataManagerObj = presenter.dataManagerObj
                    presenter.subscribeAsync(dataManagerObj.getContactDetail(dataManagerObj.jid),
                        ContactDetailCallback(presenter, presenter))
                }
            }
            5 -> {
                val intent = Intent(context, PollListActivity::class.java)
                intent.putExtra("param_from_my_profile", true)
                startActivity(intent)
            }
        }
    }

    private var selectedContact: ContactDetail? = null

    override fun showContactDetail(contact: ContactDetail) {
        selectedContact = contact
        val user = AppreciatedUser()
        user.setAppreciatedJid(AppUtils.getUsername(contact.jid))
        user.setContactDetail(contact)
        val intent = Intent(context, UserAllAppreciationsActivity::class.java)
        intent.putExtra("group_jid", "")
        intent.putExtra("appreciated_user", user)
        intent.putExtra("param_from_my_profile", true)
        startActivity(intent)
    }

    /**
     * With a token and form type, the external app's launch intent gets both values plus the
     * company URL and client package, and this screen closes. If that app is not installed, its
     * store page opens and the screen stays. A missing value raises the presenter error.
     */
    fun openWorklifeSso(authToken: String?, formType: String?) {
        Logger.debug(TAG, "SSO")
        if (!TextUtils.isEmpty(authToken) && !TextUtils.isEmpty(formType)) {
            val launchIntent = presenter.context.packageManager.getLaunchIntentForPackage("com.example.worklifeapp")
            if (launchIntent != null) {
                launchIntent.putExtra("authToken", authToken)
                launchIntent.putExtra("companyURL", AppConfig.companyUrl)
                launchIntent.putExtra("formType", formType)
                launchIntent.putExtra("packageNameClientApp", "com.norsalor.messenger")
                presenter.view.startIntent(launchIntent, true)
            } else {
                presenter.view.startIntent(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.worklifeapp")), false)
            }
        } else {
            presenter.showError()
        }
    }

    /**
     * Streams open in the video player straight from the media URL. Any other media type goes
     * through the storage permission check, where fileName acts as the download or cancel action.
     */
    override fun onMediaItemClicked(message: BotMessage, viewObj: DraravoView, fileName: String) {
        //Download and view media
        if (viewObj.mediaObj!!.mediaTypeEnum == JMediaTypeEnum.VIDEO_STREAM) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtra("param_uri_as_string", viewObj.mediaObj!!.url!!)
            startActivity(intent)
        } else
            checkPermissionAndOpenFile(fileName, message, viewObj.mediaObj!!)
    }

    fun hideStoryLineProgress() {
        ivDraravoStoryLine.isClickable = true
        progressBarDraravoStoryLine.visibility = View.GONE
    }

    fun launchIntent(intentObj: Intent) {
        startIntent(intentObj, false)
    }

    /**
     * Whatever code arrives, the result asks the caller to open the task fragment and this screen
     * closes.
     */
    override fun onLabelRedirection(redirectTo: Int) {
        val intent = Intent()
        JLabelRedirectionEnum.getEnum(redirectTo)

        intent.putExtra("should_open_task_fragment", true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Keeps the form content for showAttachments, then opens the document picker. Without write
     * permission, the permission is requested first, and AppInfoPermissionListener handles the
     * answer.
     */
    fun uploadDocument(messageContent: String) {
        pendingUploadContent = messageContent
        if (AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickDocuments()
        } else {
            val builder = Fizzy.Builder(this)
            builder.singlePermissionListener = AppInfoPermissionListener(this)
            builder.permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            Fizzy(builder).request()
        }
    }

    /**
     * Only the first copied file is used. A ".pdf" extension gets design type SENT_PDF, any other
     * gets SENT_DOC. The message is marked as in progress and saved, and BotMessageSavedSubscriber
     * takes it from there.
     */
    override fun showAttachments(messageFiles: ArrayList<MessageFile>) {
        val content = pendingUploadContent
        if (content != null) {
            val file = messageFiles[0]
            val message = presenter.createOutgoingMessage()
            message.setDownloadInProgress(true)
            message.setDownloadedFilePath(file.fileLocalPath)
            message.setSubmittedFormStr(content)
            message.setLabelForChatHistory(file.originalFileName)
            if (file.fileExtension == ".pdf")
                message.setDesignType("SENT_PDF")
            else message.setDesignType("SENT_DOC")
            presenter.subscribeAsync(presenter.dataManagerObj.insertMessage(message),
                BotMessageSavedSubscriber(presenter, message, presenter))
        } else presenter.showError()
    }

    /**
     * Allows one file, limited to the PDF, DOC and TXT groups given here, because the picker's
     * built-in document support is switched off. The selection comes back to onActivityResult
     * under the picker's request code.
     */
    fun pickDocuments() {
        val docExt = arrayOf(".doc", ".docx", ".rtf")
        val pdfExt = arrayOf(".pdf")
        val txtExt = arrayOf(".txt")

        val builder = FilePickerBuilder()
        builder.setMaxCount(1)
        builder.setActivityTheme(R.style.FilePickerTheme)
        builder.setActivityTitle(getString(R.string.text_select_docs))
        builder.addFileSupport("PDF", pdfExt, R.drawable.ic_pdf)
        builder.addFileSupport("DOC", docExt, R.drawable.ic_word)
        builder.addFileSupport("TXT", txtExt, R.drawable.ic_txt)
        builder.enableDocSupport(false)
        builder.enableSelectAll(false)
        builder.showFolderView(true)
        builder.withOrientation(1)
        builder.sortDocumentsBy(SortingTypes.name)
        builder.pickFile(this)
    }

    fun reloadChat() {
        loadChat()
    }

    /**
     * When the list's bottom edge moves up, as when the soft keyboard opens, the list scrolls to
     * the newest row after 100 ms.
     */
    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (bottom < oldBottom) {
            draravoRecyclerView.postDelayed({
                scrollToBottom()
            }, 100L)
        }
    }

    /**
     * New rows go before the footer, and the notified start is computed from the old size. For
     * example, an old size of 5 and 2 new rows put them at indices 4 and 5, with notify starting
     * at 4. An old size of 1 appends them at index 1.
     */
    override fun replaceMessages(list: List<BotMessage>) {
        Logger.info(TAG, "onMessagesLoadedAfterOnResume(): List size = " + list.size)
        if (botMessages.size > 1)
            botMessages.addAll(botMessages.size - 1, list)
        else
            botMessages.addAll(list)
        val oldSize = botMessages.size - list.size
        val lastIndex = if (oldSize > 1) oldSize - 1 else oldSize
        adapter.notifyItemRangeInserted(lastIndex, list.size)
        draravoRecyclerView.loading = true
    }

    /**
     * Toggles the footer row's isExpanded flag, which is the typing row, and redraws only that
     * row. Nothing happens on an empty list.
     */
    override fun showFooter(isExpanded: Boolean) {
        Logger.debug(DraravoAdapter.TAG, "showFooter $isExpanded")
        if (adapter.messages.isNotEmpty()) {
            adapter.messages[adapter.messages.size - 1].isExpanded = isExpanded
            adapter.notifyItemChanged(adapter.messages.size - 1)
        }
    }

    /**
     * With a single row, meaning only the footer, nothing scrolls.
     */
    override fun scrollToBottom() {
        if (draravoRecyclerView != null && draravoRecyclerView.layoutManager != null) {
            if (adapter.itemCount > 1) {
                draravoRecyclerView.layoutManager!!.scrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    fun scrollToPosition(position: Int) {
        if (adapter.itemCount > 1 && draravoRecyclerView != null && draravoRecyclerView.layoutManager != null) {
            if (adapter.itemCount >= position) {
                draravoRecyclerView.layoutManager!!.scrollToPosition(position)
            }
        }
    }

    /**
     * Position size−2 is the newest real message, so the list scrolls to the end after 400 ms,
     * once the row has redrawn. Any other row is scrolled to directly.
     */
    override fun refreshItem(position: Int) {
        adapter.notifyItemChanged(position)
        if (position == botMessages.size - 2) {
            Handler().postDelayed({
                scrollToBottom()
            }, 400L)
        } else {
            scrollToPosition(position)
        }
    }

    override fun refreshItemDelayed(position: Int) {
        adapter.notifyItemChanged(position)
        draravoRecyclerView.postDelayed({
            scrollToPosition(position)
        }, 100L)
    }

    fun clearInput() {
        draravoEtMessage.text!!.clear()
    }

    /**
     * Trimming removes characters up to the space code, so text made only of whitespace or control
     * characters is dropped. The replay data id comes from the newest real message only when its
     * design type is TEXT.
     */
    @OnClick(R.id.ivSend)
    fun sendBotMessage() {
        val messageText = draravoEtMessage.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(messageText)) {
            return
        }
        var replayDataId = ""
        if (botMessages.size >= 2) {
            val message = botMessages[botMessages.size - 2]
            replayDataId = if (message.designObject != null && message.designObject.type == "TEXT") {
                message.designObject.getReplayDataId() ?: ""
            } else
                ""
        }

        // Any text containing "near", in any letter case, takes the location path. "Cafes nearby"
        // and "linear" both qualify. That path sends the text later with no replay id and no reply
        // id, and the input is not cleared here.
        if (messageText.contains("near", true)) {
            checkRequestLocationPermissionAndSetupLocation(shouldSendMessage = true)
            return
        } else {
            presenter.sendQuery(messageText, replayDataId, pendingReplyId)
            pendingReplyId = null
            showFeedbackLayout(false)
            showFooter(true)
        }
    }

    /**
     * Builds a content request with the current session id and the bot JID, stores it as an
     * outgoing message and opens the typing row. A null content or text becomes an empty string.
     */
    override fun sendMessageWithContent(content: String?, text: String?) {
        Logger.debug(TAG, "SEND MESSAGE")
        val request: DraravoRequest = DraravoRequestWithContent(content ?: "", presenter.getSessionId())
        request.text = text ?: ""
        request.jabberId = AppConfig.draravoJid
        val message = presenter.createOutgoingMessage()
        message.setLabelForChatHistory(text)
        message.setBotJson(Gson().toJson(request, DraravoRequestWithContent::class.java))
        presenter.sendMessageAndUpdateUi(presenter.dataManagerObj.sendDraravoMessage(message), message)
        showFooter(true)
    }

    /**
     * Every reply is tracked as a query. When a replay data id exists, the request is marked as a
     * reply with that id. Both the originator and the text are the reply text.
     */
    override fun sendReply(text: String?, replayDataId: String?) {
        Logger.debug(TAG, "REPLY")
        val replyText = text ?: ""
        presenter.trackEvent("Draravo_Query")
        val message = presenter.createOutgoingMessage()
        val originator: DraravoRequestWithOriginator
        if (!TextUtils.isEmpty(replayDataId)) {
            Logger.info(BotPresenter.TAG, "Replay data id is not null :$replayDataId")
            originator = DraravoRequestWithOriginator(presenter.getSessionId())
            originator.replayDataId = replayDataId
            originator.reply = true
        } else {
            originator = DraravoRequestWithOriginator(presenter.getSessionId())
        }
        originator.botReplyOriginator = replyText
        originator.text = replyText
        originator.jabberId = AppConfig.draravoJid
        message.setBotJson(presenter.gson.toJson(originator))
        Logger.error(BotPresenter.TAG, "Sending -> \n" + message.botJson)
        message.setLabelForChatHistory(replyText)
        presenter.sendMessageAndUpdateUi(presenter.dataManagerObj.sendDraravoMessage(message), message)
    }

    /**
     * Indices outside the list are ignored. A sent row counts as USER_QUERY; otherwise the design
     * type decides. MEDIA and TEASER rows are handled before the view-id switch. A stream opens
     * the player; otherwise the view's tag is treated as the file action, and any exception is
     * swallowed.
     */
    override fun onItemViewClicked(view: View, updateIndex: Int, data: String) {
        if (updateIndex < 0 || updateIndex > (botMessages.size - 1))
            return
        val currentModel = botMessages[updateIndex]
        val msgType = if (currentModel.sentOrReceivedEnum === SentOrReceived.SENT) "USER_QUERY" else currentModel.designObject.type
        if (TextUtils.isEmpty(msgType)) return
        if (msgType == "MEDIA" || msgType == "TEASER") {
            val subType = currentModel.designObject.subType
            if (!TextUtils.isEmpty(subType) && subType!!.contains("VIDEO_STREAM") && currentModel.designObject.draravoMedia != null) {
                val intent = Intent(context, VideoPlayerActivity::class.java)
                intent.putExtra("param_uri_as_string", currentModel.designObject.draravoMedia!!.url!!)
                startActivity(intent)
                return
            }
            try {
                val mediaUrl = view.tag
                if (mediaUrl != null) checkPermissionAndOpenFile(mediaUrl.toString(), currentModel, null)
            } catch (e: Exception) {
            }
            return
        }
        when (view.id) {
            // The form JSON is stored on the card first, so it survives whether or not the send
            // succeeds. Sending needs a network and a visible "online" subtitle. Otherwise the
            // card gets RETRY status and the no-connection text and is saved.
            R.id.btnDraravoApplyLeaveSubmit -> {
                currentModel.setSubmittedFormStr(data)
                if (AppUtils.isNetworkAvailable(this) && tvSubtitle.visibility == View.VISIBLE) {
                    val formMessage = presenter.createOutgoingMessage()
                    Logger.info(BotPresenter.TAG, "submit form  requestPayloadInput: \n $data")
                    // The user id is the username part of the current JID. The input is wrapped as
                    // an apply_leave parameter map inside a form request before the XML is built.
                    val payloadInput = presenter.gson.fromJson(data, LeaveRequestPayloadInput::class.java)
                    val userId = AppUtils.getUsername(presenter.dataManagerObj.jid)
                    payloadInput.userId = userId
                    val payload = LeaveRequestPayload(payloadInput)
                    val paramMap = DraravoLeaveRequestParamMap("apply_leave", payload)
                    val form = DraravoRequestForm("", false, presenter.dataManagerObj.jid, paramMap)
                    formMessage.setBotJson(presenter.gson.toJson(form))
                    // Before encoding, "&quot;" and single quotes in the built body both become
                    // double quotes, so &quot;a&quot; and 'a' both turn into "a". An empty body
                    // throws instead of sending.
                    val body = presenter.buildXMLMessage(formMessage, true, true, true)
                        .replace("&quot;", "\"")
                        .replace("'", "\"")
                    Logger.error("TAG", "Sending form: Body -> $body")
                    if (TextUtils.isEmpty(body)) {
                        throw NullPointerException("Encode: String is null")
                    }
                    // Base64.DEFAULT inserts line breaks into long output. The encoded body is
                    // submitted with the auth token, and FormSubmitCallback updates this card.
                    val encoding = Base64.encodeToString(body.toByteArray(), Base64.DEFAULT)
                    val request = ReqDraravoMessage(encoding)
                    val dataManagerObj = presenter.dataManagerObj
                    presenter.subscribeAsync(dataManagerObj.submitDraravoForm(dataManagerObj.getAuthToken(), request),
                        FormSubmitCallback(presenter, currentModel, presenter))
                } else {
                    currentModel.setFormStatusCode(DraravoFormStatusCode.RETRY.statusCode)
                    currentModel.setFormAckMessage(context.getString(R.string.no_internet_connection))
                    adapter.notifyItemChanged(updateIndex)
                    presenter.saveBotMessage(currentModel)
                }
            }
            R.id.ivDraravoFileDownload -> {
                // this is the code for download the file into the local storage
                checkStoragePermissionAndDownload(true, botMessages[updateIndex], null)
            }
            R.id.ivDraravoLeavePeersCall -> {
                Logger.error(TAG, "Going to check for CALL permissions")
                Logger.info(TAG, "checking call permissions")
                val builder = Fizzy.Builder(this)
                builder.singlePermissionListener = CallPermissionListener(this, data)
                builder.permissions = arrayOf(Manifest.permission.CALL_PHONE)
                Fizzy(builder).request()
            }
            R.id.ivDraravoLeavePeersMessage -> {
                val actionItem = view.getTag(R.string.tag_item)
                if (actionItem is TagClickSpan.TagInfo) {
                    presenter.openChat(actionItem)
                }
            }
            R.id.ivDraravoWishDownload -> {
                if (view.getTag(R.string.draravo_wish_card_image_url) == null) {
                    AppUtils.showToast(this, "Something went wrong")
                    return
                }
                val imageUrl = view.getTag(R.string.draravo_wish_card_image_url) as String
                checkStoragePermissionAndDownload(true, botMessages[updateIndex], imageUrl)
            }
            // A row without a downloaded file path is resent: it gets a fresh stanza id and status
            // 1 and is updated in storage. A row with a path uploads its form file again instead.
            R.id.ivRetry -> {
                val updateMessage = botMessages[updateIndex]
                if (TextUtils.isEmpty(updateMessage.downloadedFilePath)) {
                    updateMessage.setMessageStatus(1)
                    updateMessage.setStanzaId(AppUtils.generateUuid())
                    presenter.subscribeAsync(presenter.dataManagerObj.updateBotMessage(updateMessage),
                        MessageUpdateCallback(presenter, updateMessage, presenter))
                } else {
                    presenter.uploadFormFile(updateMessage)
                }
            }
            // A button press is sent as an originator request of type BUTTON whose text is the
            // button's label. A missing label is sent as empty text but kept as null for the chat
            // history.
            R.id.draravoButton -> {
                val designObject = botMessages[updateIndex].designObject
                if (designObject != null) {
                    val label = designObject.label
                    val buttonMessage = presenter.createOutgoingMessage()
                    val originator = DraravoRequestWithOriginator(presenter.getSessionId())
                    originator.jabberId = AppConfig.draravoJid
                    originator.botReplyOriginator = "BUTTON"
                    originator.text = label ?: ""
                    buttonMessage.setBotJson(presenter.gson.toJson(originator))
                    buttonMessage.setLabelForChatHistory(label)
                    presenter.sendMessageAndUpdateUi(presenter.dataManagerObj.sendDraravoMessage(buttonMessage), buttonMessage)
                } else {
                    showMessage(presenter.context.resources.getString(R.string.could_not_process_request))
                }
            }
            R.id.layoutDraravoFile -> {
                // Opens the file that was downloaded for this message
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // The file name is taken from the first entry of the design object's
                        // generic array. A missing array or entry lands in the catch and shows a
                        // toast.
                        val genericArrayList = currentModel.designObject.genericArray!!
                        val fileName = genericArrayList[0]["fileName"].toString()
                        val baseDir = FilePaths.downloads.toString()
                        // The file name comes from the message payload, so it must resolve inside
                        // the draravo files directory before it is opened.
                        if (!isInsideDirectory(baseDir, fileName)) {
                            AppUtils.showToast(this, context.getString(R.string.something_went_wrong))
                            return
                        }
                        val fullFilePath = baseDir + "/" + fileName
                        FileUtil.openFile(context, fullFilePath, FileUtil.getExtension(fullFilePath))
                    } catch (e: Exception) {
                        AppUtils.showToast(this, context.getString(R.string.something_went_wrong))
                    }
                    return
                }
                showMessage(resources.getString(R.string.could_not_open_file))
            }
            // data must be a decimal index into the nearby results. Text that is not a number
            // throws from parseInt. The chosen place is saved as a local sent and received pair
            // without asking the server.
            R.id.layoutDraravoNearbyItem -> {
                if (currentModel.designObject != null && currentModel.designObject.nearbyPlaces != null
                        && currentModel.designObject.nearbyPlaces!!.results != null
                        && currentModel.designObject.nearbyPlaces!!.results!!.size > Integer.parseInt(data)) {
                    val resultEntity = currentModel.designObject.nearbyPlaces!!.results!![Integer.parseInt(data)]
                    val userLatitude = currentModel.userLatitude
                    val userLongitude = currentModel.userLongitude
                    val sentMessage = presenter.createOutgoingMessage()
                    sentMessage.setMessageStatus(2)
                    sentMessage.setStanzaId(AppUtils.generateUuid())
                    sentMessage.setLabelForChatHistory(resultEntity.name)
                    val receivedMessage = BotMessage(SentOrReceived.RECEIVED.getVal(),
                        AppUtils.getHostFromUrl(AppConfig.companyUrl), AppConfig.draravoJid, presenter.conversationId)
                    val design = DraravoText_Design()
                    design.nearbyPlaceSingleResultEntity = resultEntity
                    design.type = "nearby places Selected"
                    receivedMessage.setDesignObject(design)
                    receivedMessage.setDesignJson(Gson().toJson(design))
                    val currentTimeMillis = System.currentTimeMillis()
                    // Local timestamps add the server offset when a config expiry is known,
                    // matching the clock used elsewhere for bot messages.
                    receivedMessage.setTimeStamp(if (ConnectionManager.hasConfigExpiry) currentTimeMillis + ConnectionManager.serverTimeOffset else currentTimeMillis)
                    receivedMessage.setLabelForChatHistory(resultEntity.name)
                    receivedMessage.setUserLatitude(userLatitude)
                    receivedMessage.setUserLongitude(userLongitude)
                    presenter.saveBotMessage(sentMessage)
                    presenter.saveBotMessage(receivedMessage)
                    presenter.view.addMessage(sentMessage)
                    presenter.view.addMessage(receivedMessage)
                }
            }
            R.id.tvDraravoPendingTaskViewMore, R.id.rvDraravoPendingTask -> {
                val intent = Intent()
                intent.putExtra("should_open_task_fragment", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // Asks for a fresh score of this card. The request refers to this row's stanza id as
            // the message to refresh and carries the data path from the view tag.
            R.id.tvDraravoCricketDetailedRefresh -> {
                val versatileVariable = view.getTag(R.string.cricket_score_data_path).toString()
                val messageId = botMessages[updateIndex].stanzaId
                val refreshMessage = presenter.createOutgoingMessage()
                val cricketRequest = DraravoRequestCricket(presenter.getSessionId())
                cricketRequest.text = "Refresh"
                val replayData = DraravoRequestCricket.DraravoCricketReplayData()
                replayData.category = "MATCH_SPECIFIC"
                replayData.action = "MATCH_SPECIFIC"
                replayData.messageId = messageId
                replayData.isRefresh = true
                cricketRequest.replayData = replayData
                cricketRequest.versatileVariable = versatileVariable
                cricketRequest.reply = true
                cricketRequest.jabberId = AppConfig.draravoJid
                refreshMessage.setBotJson(presenter.gson.toJson(cricketRequest))
                Logger.error(BotPresenter.TAG, "Sending CardRefreshRequest-> \n" + refreshMessage.botJson)
                refreshMessage.setLabelForChatHistory("Refresh")
                presenter.sendIfConnected(refreshMessage, false, false)
            }
            R.id.tvDraravoCricketViewDetail -> {
                if (view.getTag(R.string.cricket_score_title) != null) {
                    val title = view.getTag(R.string.cricket_score_title).toString()
                    val versatileVariable = view.getTag(R.string.cricket_score_data_path).toString()
                    val detailMessage = presenter.createOutgoingMessage()
                    val request: DraravoRequestWithReplayData
                    // Without a data path, a plain replay-data request is sent. With one, a
                    // cricket request carries it. Both ask for the MATCH_SPECIFIC category and
                    // action with the card's title as text.
                    if (TextUtils.isEmpty(versatileVariable)) {
                        request = DraravoRequestWithReplayData(presenter.getSessionId())
                    } else {
                        val cricketRequest = DraravoRequestCricket(presenter.getSessionId())
                        cricketRequest.versatileVariable = versatileVariable
                        request = cricketRequest
                    }
                    request.text = title
                    val replayData = DraravoRequestWithReplayData.ReplayData()
                    replayData.category = "MATCH_SPECIFIC"
                    replayData.action = "MATCH_SPECIFIC"
                    request.replayData = replayData
                    request.jabberId = AppConfig.draravoJid
                    detailMessage.setBotJson(presenter.gson.toJson(request))
                    Logger.error(BotPresenter.TAG, "Sending -> \n" + detailMessage.botJson)
                    detailMessage.setLabelForChatHistory(title)
                    presenter.sendIfConnected(detailMessage, false, false)
                } else
                    AppUtils.showToast(this, getString(R.string.text_unknown_error))
            }
            R.id.tvDraravoNearbyItemDirection, R.id.tvDraravoNearbySelectedDirection -> {
                if (!TextUtils.isEmpty(data)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    presenter.view.startIntent(intent, false)
                } else {
                    showMessage("Internal error")
                }
            }
            R.id.tvDraravoNearbySelectedShare -> {
                if (!TextUtils.isEmpty(data)) {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, data)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    presenter.view.startIntent(Intent.createChooser(intent, "Share via"), false)
                } else {
                    showMessage("Internal error")
                }
            }
            // No answers count once: a submitted card is ignored. The card is marked, saved and
            // redrawn after the response is sent.
            R.id.tvDraravoReceivedOptionNo, R.id.tvDraravoTakeMeToWorklifeOptionNo -> {
                if (currentModel.isSubmitted())
                    return
                showFooter(true)
                val designObject = botMessages[updateIndex].designObject
                presenter.sendFormResponse(designObject, false)
                currentModel.setSubmitted(true)
                presenter.saveBotMessage(currentModel)
                adapter.notifyItemChanged(updateIndex)
            }
            // The yes answer has no submitted check and no redraw. The flag is written straight to
            // storage on an io thread.
            R.id.tvDraravoReceivedOptionYes -> {
                val designObject = botMessages[updateIndex].designObject
                presenter.sendFormResponse(designObject, true)
                botMessages[updateIndex].setSubmitted(true)
                dataManager!!.updateBotMessage(botMessages[updateIndex]).subscribeOn(Schedulers.io())
                    .subscribe()
            }
            // Only a design object with an SSO token starts the external app. The form name is
            // passed as the form type, and this screen closes. Without the app, its store page
            // opens instead.
            R.id.tvDraravoTakeMeToWorklifeOptionYes -> {
                if (botMessages[updateIndex].designObject != null) {
                    val designObject = botMessages[updateIndex].designObject
                    if (!TextUtils.isEmpty(designObject.getSsoToken())) {
                        val launchIntent = presenter.context.packageManager
                            .getLaunchIntentForPackage("com.example.worklifeapp")
                        if (launchIntent != null) {
                            launchIntent.putExtra("authToken", designObject.getSsoToken())
                            launchIntent.putExtra("companyURL", AppConfig.companyUrl)
                            launchIntent.putExtra("formType", designObject.getFormName())
                            launchIntent.putExtra("packageNameClientApp", "com.norsalor.messenger")
                            presenter.view.startIntent(launchIntent, true)
                        } else {
                            val uri = Uri.parse("market://details?id=com.example.worklifeapp")
                            presenter.view.startIntent(Intent(Intent.ACTION_VIEW, uri), false)
                        }
                    }
                }
            }
            // Needs a directive key from the view's tag, plus the row's file name and the card
            // image URL. The answer is appended to the stored form string after an underscore
            // before the card is shared.
            R.id.tvDraravoWishSendWish -> {
                val userModel = botMessages[updateIndex]
                val tag = view.getTag(R.string.tag_item)
                val directiveId: String? = if (tag is TagClickSpan.TagInfo) tag.key else null
                val fileName = userModel.fileName
                val imageUrl = view.getTag(R.string.draravo_wish_card_image_url) as? String
                if (TextUtils.isEmpty(directiveId)) {
                    showMessage(getString(R.string.something_went_wrong))
                    return
                }
                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(imageUrl)) {
                    showMessage(getString(R.string.download_file_retry_tag))
                    return
                }
                currentModel.setSubmittedFormStr(currentModel.submittedFormStr + "_" + data)
                presenter.shareImageWithUser(directiveId!!, fileName, imageUrl!!, currentModel)
            }
        }
    }

    /**
     * Each mood card is answered once. The card is marked submitted, redrawn and saved before the
     * mood request goes out. Going offline first shows an error and closes the typing row.
     */
    override fun submitMood(content: String, moodImageCode: Int, position: Int) {
        if (presenter.isOffline) {
            presenter.showError()
            showFooter(false)
            return
        }
        val msg = botMessages[position]
        if (msg.isSubmitted()) {
            AppUtils.showToast(this, "You can not select this option anymore")
            return
        }
        msg.setIsSubmitted(true)
        adapter.notifyItemChanged(position)
        presenter.saveBotMessage(msg)
        val draravoMessage = presenter.createOutgoingMessage()
        val moodRequest = DraravoMoodRequest(presenter.getSessionId())
        moodRequest.content = content
        moodRequest.moodImageCode = moodImageCode
        moodRequest.jabberId = AppConfig.draravoJid
        draravoMessage.setBotJson(presenter.gson.toJson(moodRequest))
        draravoMessage.setSubmittedFormStr(moodImageCode.toString())
        draravoMessage.setDesignType("SENT_MOOD")
        presenter.sendMessageAndUpdateUi(presenter.dataManagerObj.sendDraravoMessage(draravoMessage), draravoMessage)
    }

    /**
     * Validates connection, server state and position before anything is removed. A design type
     * containing NO_STORE_SUGGESTION supplies the reply id used for plain-text content.
     */
    override fun onSuggestionSelected(position: Int, formName: String, content: String, removeChildMessages: Boolean) {
        if (!NetworkUtil.isConnected()) {
            showMessage(getString(R.string.no_internet_connection))
            return
        }
        if (presenter.isOffline) {
            showMessage(getString(R.string.not_connected_to_server))
            return
        }
        if (position < 0 || position >= botMessages.size) {
            return
        }
        var draravoMessage = botMessages[position]

        var replyId: String? = null
        if (draravoMessage.designObject != null && draravoMessage.designObject.type!!.contains("NO_STORE_SUGGESTION"))
            replyId = draravoMessage.designObject.getReplayDataId()

        // Removes the tapped row plus its neighbours created with it. The next row goes if it is a
        // SUGGESTIONS or SL_SUGGESTIONS row stamped exactly 1 ms later; the previous row goes if
        // it is an SL row stamped 1 ms earlier. With a parent at 500, rows at 501 and 499 are
        // removed.
        if (removeChildMessages) {
            val parentMessageSendTime = draravoMessage.timeStamp
            presenter.deleteMessageById(botMessages[position].messageId)
            botMessages.removeAt(position)
            adapter.notifyItemRemoved(position)

            if (position < botMessages.size) {
                draravoMessage = botMessages[position]
                if (draravoMessage.designObject != null && (draravoMessage.designObject.type == "SUGGESTIONS" && (parentMessageSendTime == draravoMessage.timeStamp - 1))) {
                    presenter.deleteMessageById(draravoMessage.messageId)
                    botMessages.removeAt(position)
                    adapter.notifyItemRemoved(position)
                } else if (draravoMessage.uiMessage != null && draravoMessage.uiMessage.typeEnum == DraravoUIMessageTypeEnum.SL_SUGGESTIONS && (parentMessageSendTime == draravoMessage.timeStamp - 1)) {
                    presenter.deleteMessageById(draravoMessage.messageId)
                    botMessages.removeAt(position)
                    adapter.notifyItemRemoved(position)
                }
            }

            val prevPosition = position - 1
            if (prevPosition < 0)
                return
            if (prevPosition < botMessages.size) {
                draravoMessage = botMessages[prevPosition]
                if (draravoMessage.designObject != null && draravoMessage.designObject.type == "SL" && (parentMessageSendTime == draravoMessage.timeStamp + 1)) {
                    presenter.deleteMessageById(draravoMessage.messageId)
                    botMessages.removeAt(prevPosition)
                    adapter.notifyItemRemoved(prevPosition)
                }
            }
        }

        // Content starting with "{" is treated as a ready story-line request and sent as is; its
        // text becomes the history label. Any other content is sent as a plain query.
        if (content.startsWith("{")) {
            val req: DraravoRequest = Gson().fromJson(content, DraravoRequestStoryLine::class.java)
            val message = presenter.createOutgoingMessage()
            message.setLabelForChatHistory(req.text)
            message.setBotJson(content)
            presenter.sendMessageAndUpdateUi(presenter.dataManagerObj.sendDraravoMessage(message), message)
        } else {
            presenter.sendQuery(content, replyId, null)
        }
        showFooter(true)
    }

    /**
     * After the delay, the row is removed from the list only if still present, and its stored copy
     * is deleted. A null message only triggers the index lookup.
     */
    override fun deleteMessageDelayed(msg: BotMessage?, delay: Long) {
        Handler().postDelayed({
            val index = botMessages.indexOf(msg)
            if (index != -1) {
                botMessages.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
            if (msg != null) {
                presenter.deleteMessageById(msg.messageId)
            }
        },
                delay)
    }

    override fun onActionItemClicked(actionsItem: TagClickSpan.TagInfo?) {
        presenter.openChat(actionsItem)
    }

    // The adapters' listener types are served by the callbacks above under their own names.
    override fun onTagSpanSubmit(adapterPosition: Int, tagId: String, tagName: String, isTagSpanArrowClicked: Boolean) = onSuggestionClicked(adapterPosition, tagId, tagName, isTagSpanArrowClicked)
    override fun onTagSpanRemoved(tagId: String) = showToast(tagId)
    override fun onTagSpanTapped(tagId: String?) = viewUrl(tagId)
    override fun onTagSpanLongPressed(view: View, position: Int, processedText: String) = onItemViewClicked(view, position, processedText)
    override fun onExpandChanged(position: Int) = refreshItem(position)
    override fun openUrlIntent(intent: Intent) = launchIntent(intent)
    override fun onLinkClicked(url: String?) = viewLink(url)
    /**
     * These bridges forward arguments by position. onMessageDeleted shares the id as plain text.
     * onReplyWith sends the id as content and the body as text. onForwardTo sends the id as reply
     * text and the body as replay data id.
     */
    override fun onMessageDeleted(messageId: String) = shareText(messageId)
    override fun onReplyWith(messageId: String?, messageBody: String?) = sendMessageWithContent(messageId, messageBody)
    override fun onForwardTo(messageId: String?, messageBody: String?) = sendReply(messageId, messageBody)
    override fun onOptionSelected(optionValue: String?, optionId: String?, position: Int) = onReplySelected(optionValue, optionId, position)
    override fun onTagClicked(tagId: String) = openWebView(tagId)
    override fun onPositionChanged(position: Int) = openZippiPage(position)
    /**
     * buttonAction becomes the auth token and messageBody the form type.
     */
    override fun onButtonAction(buttonAction: String?, messageBody: String?) = openWorklifeSso(buttonAction, messageBody)
    override fun onMessageCopied(messageId: String) = uploadDocument(messageId)
    override fun onAutoLoginButton(buttonAction: String, autoLoginParams: JButtonAutoLoginParams?) = openAutoLoginWebView(buttonAction, autoLoginParams)
    /**
     * start is passed on as the mood image code and end as the list position of the mood card.
     */
    override fun onSpanUpdated(tagId: String, start: Int, end: Int) = submitMood(tagId, start, end)
    /**
     * A null intent becomes an empty directive id, which sendWish rejects with a toast.
     */
    override fun onButtonClicked(index: Int, text: String, intent: String?, displayType: Int) = sendWish(index, text, intent ?: "", displayType)
    override fun onStoryLineSelected(index: Int, slText: String, shouldDeleteMessage: Boolean) = onSuggestionClickedWithData(index, slText, shouldDeleteMessage)
    override fun onMentionTapped(tagInfo: TagClickSpan.TagInfo?) = onActionItemClicked(tagInfo)
    override fun onUrlTapped(url: String?) = viewUrl(url)
    override fun onRedirectionTapped(code: Int) = onLabelRedirection(code)
    override fun onPositionTapped(index: Int) = refreshItemDelayed(index)
    override fun onMediaAction(message: BotMessage, viewObj: DraravoView, method: String) = onMediaItemClicked(message, viewObj, method)
    override fun onStockTapped(url: String) = viewLink(url)
    override fun onNewsTapped(link: String) = viewLink(link)
    override fun onLinkTapped(position: Int, url: String) = downloadCard(position, url)

    /**
     * Each feedback card is answered once. It is removed from the list, the adapter and storage
     * before the feedback request is sent, with the reason's content and message text.
     */
    override fun onFeedbackItemSelected(reasonItem: DraravoFeedbackItem, position: Int) {
        if (presenter.isOffline) {
            presenter.showError()
            showFooter(false)
            return
        }
        val msg = botMessages[position]
        if (msg.isSubmitted()) {
            AppUtils.showToast(this, "You can not select this option anymore")
            return
        }
        msg.setIsSubmitted(true)
        botMessages.removeAt(position)
        adapter.notifyItemRemoved(position)
        presenter.deleteMessageById(msg.messageId)
        val draravoMessage = presenter.createOutgoingMessage()
        val feedbackRequest = DraravoFdbkRequest(presenter.getSessionId())
        feedbackRequest.content = reasonItem.content
        feedbackRequest.jabberId = AppConfig.draravoJid
        feedbackRequest.text = reasonItem.messageText
        draravoMessage.setBotJson(presenter.gson.toJson(feedbackRequest))
        draravoMessage.setLabelForChatHistory(reasonItem.messageText)
        presenter.sendMessageAndUpdateUi(presenter.dataManagerObj.sendDraravoMessage(draravoMessage), draravoMessage)
        showFooter(true)
    }

    override fun onStart() {
        super.onStart()
        Analytics.logScreen(this, "Draravo_Screen")

        isActive = true
        activeReceiverJid = receiverJid
    }

    /**
     * After a stop, it fetches messages newer than the newest real row, the one before the footer.
     * A blank stanza id there skips the fetch, but the flag is still cleared. Fewer than two rows
     * fetch from timestamp 0.
     */
    override fun onResume() {
        super.onResume()
        Logger.error(TAG, "ON RESUME")
        if (shouldReloadOnResume) {
            cancelNotifications()
            Logger.info(TAG, "loadMessagesAfterLastMessage()")
            val size = botMessages.size
            if (size >= 2) {
                val lastBotMessage = botMessages[size - 2]
                Logger.info(TAG, "Loading message after timeStamp ${lastBotMessage.timeStamp}")
                if (AppUtils.isNotBlank(lastBotMessage.stanzaId))
                    presenter.loadMessagesAfter(lastBotMessage.timeStamp, lastBotMessage.stanzaId)
            } else presenter.loadMessagesAfter(0, "")
            shouldReloadOnResume = false
        }
    }

    /**
     * Marks the screen inactive, arms the reload for the next onResume and disposes the
     * presenter's update subscription before the platform stop.
     */
    public override fun onStop() {
        isActive = false
        activeReceiverJid = ""
        shouldReloadOnResume = true
        presenter.disposeUpdate()
        super.onStop()
    }

    /**
     * Removes location updates still registered by startLocationUpdates and clears the presenter's
     * subscriptions.
     */
    override fun onDestroy() {
        locationCallback?.let { FusedLocationProviderClient(this).removeLocationUpdates(it) }
        presenter.clearDisposables()
        super.onDestroy()
    }

    override fun onPause() {
        // A recording running when the screen pauses is dropped without upload, and playback
        // stops.
        stopRecording(false)
        mediaPlayer?.stop()
        super.onPause()
    }

    override fun onBackPressed() {
        // Playback and pending requests are stopped first. When this screen is the only activity
        // in its task, the dashboard is started with NEW_TASK and CLEAR_TOP; then the screen closes.
        mediaPlayer?.stop()
        presenter.clearDisposables()
        // When this screen is the only activity in its task, back goes to the dashboard instead of
        // leaving the app.
        if (isTaskRoot) {
            val newIntent = Intent(context, DashboardActivity::class.java)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(newIntent)
        }
        super.onBackPressed()
    }

    /**
     * Cancels every notification this app has posted, not only those of this bot. The manager is
     * looked up again if setupSession stopped before storing it.
     */
    override fun cancelNotifications() {
        if (notificationManager2 == null)
            notificationManager2 = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager2?.cancelAll()
    }

    private var notificationManager2: NotificationManager? = null

    /**
     * Needs a directive id, the row's card file name and a card URL. The answer is appended to the
     * stored form string after an underscore, so "A" with answer 2 becomes "A_2", before the card
     * is shared.
     */
    override fun sendWish(index: Int, cardUrl: String, directiveId: String, answer: Int) {
        val botMessage = botMessages[index]
        val cardName = botMessage.fileName
        if (TextUtils.isEmpty(directiveId)) {
            showMessage(getString(R.string.something_went_wrong))
            return
        }

        if (TextUtils.isEmpty(cardName) || TextUtils.isEmpty(cardUrl)) {
            showMessage(getString(R.string.download_file_retry_tag))
            return
        }
        botMessage.setSubmittedFormStr(botMessage.submittedFormStr + "_" + answer)
        presenter.shareImageWithUser(directiveId, cardName, cardUrl, botMessage)
    }

    /**
     * Every path waits for the storage permission. A file already on disk opens at once. Otherwise
     * the tag "download" or "cancel" drives the presenter: with media info it downloads from the
     * media URL, without it toggles the download. Other tags do nothing.
     */
    fun checkPermissionAndOpenFile(fileActionTag: String, botMessage: BotMessage, draravoMedia: JMedia?) {
        val builder = Fizzy.Builder(context)
        builder.singlePermissionListener = object : Fizzy.SinglePermissionListener {
            override fun onPermissionChecked(permissionInfo: PermissionInfo) {
                when (permissionInfo.type) {
                    PermissionInfo.Type.GRANTED -> {
                        Logger.error(TAG, "Permission granted")
                        Logger.debug(TAG, "onFileItemClicked")
                        if (FileUtil.isFileAvailable(botMessage.isFileDownloaded(), botMessage.downloadedFilePath)) {
                            val filePath = botMessage.downloadedFilePath
                            // Ordinals of FileType: 0 cannot be opened, 2 is a video, the rest open in the media viewer
                            when (FileUtil.getFileType(FileUtil.getExtension(filePath)).ordinal) {
                                0 -> showMessage(context.getString(R.string.could_not_open_file))
                                2 -> {
                                    val intent = Intent(context, VideoPlayerActivity::class.java)
                                    intent.putExtra("param_uri_as_string", filePath)
                                    startActivity(intent)
                                }
                                else -> {
                                    val intent = Intent(context, BotMediaActivity::class.java)
                                    intent.putExtra("file_path", filePath)
                                    intent.putExtra("timestamp", botMessage.timeStamp)
                                    startActivity(intent)
                                }
                            }
                            return
                        }
                        if (!TextUtils.isEmpty(fileActionTag)) {
                            if (draravoMedia == null) {
                                when (fileActionTag) {
                                    "download" -> presenter.toggleDownload(botMessage)
                                    "cancel" -> presenter.toggleDownload(botMessage)
                                }
                            } else {
                                when (fileActionTag) {
                                    "download" -> presenter.downloadFile(botMessage, draravoMedia.url!!, draravoMedia.shouldTrack)
                                    "cancel" -> presenter.toggleDownload(botMessage)
                                }
                            }
                        }
                    }
                    PermissionInfo.Type.DENIED -> Logger.error(TAG, "Permission Denied")
                    else -> Logger.error(TAG, "Permission never ask me again")
                }
            }
        }
        builder.permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Fizzy(builder).request()
    }

    /**
     * loadChat calls this with shouldDownload false and no message, so only the permission prompt
     * appears. Granted downloads branch on the message: a uiMessage without a design object, or a
     * JOINING_ANNIVERSARY or BIRTHDAY_WISH design, fetches a card, and JINNIE_FILE saves the
     * attachment.
     */
    fun checkStoragePermissionAndDownload(shouldDownload: Boolean, updatedMessage: BotMessage?, cardUrl: String?) {
        val builder = Fizzy.Builder(context)
        builder.singlePermissionListener = object : Fizzy.SinglePermissionListener {
            override fun onPermissionChecked(permissionInfo: PermissionInfo) {
                when (permissionInfo.type) {
                    PermissionInfo.Type.GRANTED -> {
                        Logger.error(TAG, "Permission granted")
                        if (shouldDownload && updatedMessage != null) {
                            if (updatedMessage.designObject == null && updatedMessage.uiMessage != null) {
                                downloadCardFile(updatedMessage, cardUrl)
                            } else {
                                val messageType = updatedMessage.designObject.type
                                if (messageType == "JINNIE_FILE") {
                                    //download file and then open file
                                    val pendingMessageSource = Observable.fromCallable(AttachmentSaveCallable(presenter, updatedMessage))
                                    pendingMessageSource.subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(FileDownloadCallback(presenter, updatedMessage, presenter))
                                } else if (messageType == "JOINING_ANNIVERSARY" || messageType == "BIRTHDAY_WISH") {
                                    downloadCardFile(updatedMessage, cardUrl)
                                }
                            }
                        }
                    }
                    PermissionInfo.Type.DENIED -> {
                        showMessage(getString(R.string.text_permission_download))
                        Logger.error(TAG, "Permission Denied")
                    }
                    else -> {
                        showNeverAskPermissions(getString(R.string.text_storage_permission))
                        Logger.error(TAG, "Permission never ask me again")
                    }
                }
            }
        }
        builder.permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Fizzy(builder).request()
    }

    // Shows an already downloaded card or starts its download
    private fun downloadCardFile(updatedMessage: BotMessage, cardUrl: String?) {
        // A missing URL or a name that leaves the download directory shows an error. A card
        // already on disk is marked downloaded, saved and redrawn without a new request.
        if (TextUtils.isEmpty(cardUrl)) {
            showMessage("Unable to download file")
        } else {
            val fileName = updatedMessage.fileName
            val baseDir = FilePaths.downloadDir.toString()
            if (!isInsideDirectory(baseDir, fileName)) {
                showMessage("Unable to download file")
                return
            }
            val fullPath = baseDir + File.separator + fileName
            val file = File(fullPath)
            if (file.exists()) {
                updatedMessage.setFileDownloaded(true)
                updatedMessage.setDownloadedFilePath(file.absolutePath)
                presenter.dataManagerObj.updateBotMessage(updatedMessage).subscribeOn(Schedulers.io())
                    .subscribe()
                presenter.view.addMessage(updatedMessage)
            } else {
                presenter.downloadFile(updatedMessage, cardUrl!!, false)
            }
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the check. With
     * base /d, "a.png" gives /d/a.png, which passes. "../x" gives /x, which fails. An empty name
     * or an I/O error also gives false.
     */
    private fun isInsideDirectory(baseDir: String, fileName: String?): Boolean {
        if (fileName.isNullOrEmpty()) return false
        return try {
            val base = File(baseDir).canonicalFile
            val target = File(base, fileName).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Disabling removes the first child of the send and record switcher, so it must run at most
     * once per layout. A second call would remove another child. The send icon is then dimmed.
     */
    fun setRecordingEnabled(isRecordingEnabled: Boolean) {
        this.isRecordingEnabled = isRecordingEnabled
        if (!isRecordingEnabled) {
            viewAnimatorDraravoSendAndRecordButton.removeViewAt(0)
            ivSend.alpha = 0.4f
        }
    }

    /**
     * While listening, the ripple and the listening label replace the text input. Stopping
     * reverses both.
     */
    fun toggleListeningUi(isListening: Boolean) {
        if (isListening) {
            rippleMicDraravo.visibility = View.VISIBLE
            rippleMicDraravo.startRippleAnimation()
            llDraravoIsListening.visibility = View.VISIBLE
            draravoEtMessage.visibility = View.GONE
        } else {
            rippleMicDraravo.stopRippleAnimation()
            rippleMicDraravo.visibility = View.GONE
            llDraravoIsListening.visibility = View.GONE
            draravoEtMessage.visibility = View.VISIBLE
        }
    }

    /**
     * Recorder used by the recording controls. stopRecording stops it and sets it to null.
     */
    @JvmField
    var audioRecorder: ChatHelper? = null
    var handler: Handler? = null
    private var isRecordingEnabled: Boolean = false
    /**
     * Status lines from the auto-login parameters, shown one by one while the login page is
     * hidden.
     */
    private var statusMessages: Array<String>? = null
    /**
     * Lets the login script run once per auto-login opening. It becomes false after the script
     * runs or after the next page is reached.
     */
    private var shouldFillLoginForm: Boolean = true
    /**
     * Subscription that cycles the status lines. stopWebViewStatus disposes it.
     */
    private var statusDisposable: Disposable? = null

    fun checkRequestLocationPermissionAndSetupLocation(shouldSendMessage: Boolean = false, botMessage: BotMessage? = null) {
        Logger.debug("LOC", "checkRequestLocationPermissionAndSetupLocation()")
        // API levels above 21 go through the runtime permission request first. Older devices go
        // straight to the location settings check.
        if (Build.VERSION.SDK_INT > 21) {
            val builder = Fizzy.Builder(context)
            builder.singlePermissionListener = LocationPermissionListener(this, shouldSendMessage, botMessage)
            builder.permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            Fizzy(builder).request()
        } else {
            Logger.info(TAG, "Build version is less than LOLLIPOP")
            checkLocationSettings(shouldSendMessage, botMessage)
        }
    }

    /**
     * Asks for high-accuracy location with a 60 s interval, a 30 s fastest interval and a 100 ms
     * maximum wait, with Bluetooth LE needed. On success it reads the location, then sends the
     * typed text or fetches nearby places, depending on the arguments.
     */
    fun checkLocationSettings(shouldSendMessage: Boolean = false, botMessage: BotMessage? = null) {
        Logger.debug("LOC", "ACCURACY ifNeeded()")
        val request = LocationRequest.create()
        request.setPriority(100)
        request.setInterval(60000L)
        request.setMaxWaitTime(100L)
        request.setFastestInterval(30000L)
        locationRequest = request
        val locationRequests = ArrayList<LocationRequest>()
        locationRequests.add(locationRequest!!)

        val locationSettingsRequest = LocationSettingsRequest.Builder()
            .addAllLocationRequests(locationRequests)
            .setNeedBle(true)
            .build()

        val settingsTask = SettingsClient(this).checkLocationSettings(locationSettingsRequest)

        settingsTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, OnCompleteListener<LocationSettingsResponse> { task ->
            Logger.debug("LOC", "result.addOnCompleteListener")
            try {
                task.getResult(ApiException::class.java)
                getMyLatLong()
                if (shouldSendMessage) {
                    val text = draravoEtMessage.text.toString().trim { it <= ' ' }
                    presenter.sendQuery(text, null, null)
                    showFeedbackLayout(false)
                    showFooter(true)
                } else if (botMessage != null) {
                    presenter.fetchNearbyPlaces(botMessage)
                }
            } catch (ex: ApiException) {
                when (ex.statusCode) {
                    // Status 6 is the resolvable case: the system settings dialog opens under
                    // request 1007, and any failure to open it is ignored. Only the location read
                    // is repeated afterwards. The message or nearby lookup is not.
                    6 -> {
                        try {
                            (ex as ResolvableApiException).startResolutionForResult(this, 1007)
                        } catch (sendEx: IntentSender.SendIntentException) {
                        } catch (castEx: ClassCastException) {
                        }
                    }
                    // Settings that cannot be changed on this device only produce a toast, and no
                    // location is read.
                    8502 -> {
                        Logger.info(TAG, "SETTINGS_CHANGE_UNAVAILABLE")
                        showMessage("Settings Change Unavailable")
                    }
                }
            }
        })
    }

    fun stopRecording(shouldCallApi: Boolean) {
        Logger.debug(TAG, "stopRecordingUsingAudioRecord")
        toggleListeningUi(false)
        try {
            // Haptic feedback can throw IllegalStateException, which is ignored so the recording
            // still stops.
            ivSend.performHapticFeedback(3)
        } catch (e: IllegalStateException) {
        }

        audioRecorder?.stopRecording()
        audioRecorder = null

        // Only when asked to upload, the whole recording is read into memory with a single read,
        // based on the file's length. It is Base64-encoded without line breaks, logged as a sent
        // voice event and submitted with the user's full JID as the query id.
        if (shouldCallApi) {
            val file = File(audioFileName)
            if (file.exists()) {
                showFooter(true)
                scrollToBottom()
                val bytes = ByteArray(file.length().toInt())

                FileInputStream(file).use { it.read(bytes) }
                val encoding = Base64.encode(bytes, Base64.NO_WRAP)
                val audioMessage = String(encoding, Charset.forName("UTF-8"))
                showFeedbackLayout(false)

                val currentTimeMillis = System.currentTimeMillis()
                presenter.logDraravoEvent(DraravoLogSentOrReceived.SENT_VOICE, null, null, null,
                    expiryTimestamp = null, responseCode = null, resultCode = null, timeStamp = if (ConnectionManager.hasConfigExpiry) currentTimeMillis + ConnectionManager.serverTimeOffset else currentTimeMillis)
                val dataManagerObj = presenter.dataManagerObj
                val authToken = dataManagerObj.getAuthToken()
                val queryId = presenter.getFullJid().toString()
                presenter.subscribeAsync(dataManagerObj.submitDraravoAudioRequest(authToken, DraravoRequestVoiceQuery(queryId, audioMessage)),
                    DraravoResponseSubscriber(presenter, presenter))
            } else {
                Logger.error(TAG, "File does not exist")
            }
        }
    }

    /**
     * The panel slides over 200 ms. Showing makes it visible as the animation starts and nudges
     * the list up 50 px at the end. Hiding moves it down by its own height and removes it only
     * when the animation ends.
     */
    fun showFeedbackLayout(isVisible: Boolean) {
        if (isVisible) {
            layoutDraravoFeedback.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            layoutDraravoFeedback.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            draravoRecyclerView.smoothScrollBy(0, 50, null, Integer.MIN_VALUE)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                    .duration = 200
        } else {
            layoutDraravoFeedback.animate()
                    .translationY(layoutDraravoFeedback.height.toFloat())
                    .alpha(0.0f)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            layoutDraravoFeedback.visibility = View.GONE
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationStart(animation: Animator) {}
                    })
                    .duration = 200
        }
    }

    /**
     * Starts from a blank browser state: cache, form data, history, SSL choices and all cookies
     * are cleared. This way the script below fills the form on a fresh login page. Without login
     * parameters, nothing is opened.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun openAutoLoginWebView(url: String, loginParams: JButtonAutoLoginParams?) {
        if (loginParams == null) {
            AppUtils.showToast(this, "Could not load webpage!")
            return
        }
        statusMessages = loginParams.status_messages
        layoutWebViewDraravo.visibility = View.VISIBLE
        layoutWebViewDraravoTransparent.visibility = View.VISIBLE
        jSwipeToRefresh.isEnabled = false

        val webSettings = webViewDraravo.settings
        webSettings.javaScriptEnabled = true
        webSettings.userAgentString = "Mozilla/5.0 (Linux; U; Android 2.2.1; en-us; Nexus One Build/FRG83) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1"
        webSettings.allowContentAccess = true
        webSettings.setAppCacheEnabled(false)
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webViewDraravo.clearCache(true)
        webViewDraravo.clearFormData()
        webViewDraravo.clearHistory()
        webViewDraravo.clearSslPreferences()
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()
        cookieManager.removeSessionCookie()
        shouldFillLoginForm = true
        Logger.debug(TAG, "Marking that stupid flag as true")

        webViewDraravo.webChromeClient = object : WebChromeClient() {
            // Every JavaScript alert is cancelled and not shown, so page alerts cannot block the
            // automated login.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
                Logger.debug(TAG, "CANCELED onJsAlert")
                result.cancel()
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                Logger.debug(TAG, "Progress = $newProgress \n " + view?.url)
                progressBarWebViewDraravo.visibility = View.VISIBLE
                progressBarWebViewDraravo.startIndeterminateAnimation()
                if (newProgress == 100) {
                    Logger.debug(TAG, "I'm at progress 100 \n " + view?.url)
                    progressBarWebViewDraravo.indeterminateDrawable.stop()
                    progressBarWebViewDraravo.visibility = View.GONE
                    statusMessages = null
                }
            }
        }
        webViewDraravo.loadUrl(url)
        // When automation is hidden, a cover and a status text sit over the page. The status lines
        // run through IntervalMapper and appear through WebViewStatusConsumer until
        // stopWebViewStatus disposes them.
        if (loginParams.show_automation) {
            Logger.debug(TAG, "Hiding the WebViewHider")
            webViewHider.visibility = View.GONE
            textViewWebViewStatus.visibility = View.GONE
        } else {
            Logger.debug(TAG, "Showing the WebViewHider")
            webViewHider.visibility = View.VISIBLE
            textViewWebViewStatus.visibility = View.VISIBLE
            val messages = statusMessages
            if (messages != null) {
                statusDisposable = Observable.fromIterable(messages.asList())
                    .subscribeOn(Schedulers.io())
                    .concatMap(IntervalMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(WebViewStatusConsumer(this))
                    .subscribe()
            }
        }
        webViewDraravo.webViewClient = object : SslWebViewClient(this) {
            override fun onPageFinished(view: WebView?, pageUrl: String?) {
                super.onPageFinished(view, pageUrl)
                Logger.debug(TAG, "OnPageFinished")
                if (view == null) {
                    return
                }
                if (view.url != null) {
                    val currentUrl = view.url!!
                    // Reaching a URL that starts with next_page_url ends the login: the cover and
                    // status lines go away, and no later page load fills the form again.
                    if (currentUrl.startsWith(loginParams.next_page_url)) {
                        Logger.debug(TAG, "hiding")
                        webViewHider.visibility = View.GONE
                        stopWebViewStatus()
                        textViewWebViewStatus.visibility = View.GONE
                        shouldFillLoginForm = false
                    }
                }
                val currentUrl = view.url!!
                // The form is filled at most once per opening, on the first finished page whose
                // URL starts with page_url. The script sets both fields and clicks the submit
                // element.
                if (currentUrl.startsWith(loginParams.page_url) && shouldFillLoginForm) {
                    Logger.debug(TAG, "Yes it does")
                    shouldFillLoginForm = false
                    Logger.debug(TAG, "Marking that stupid flag as false")
                    // Values are quoted so that they cannot break out of the script
                    val script = "javascript: {document.getElementById(" + JSONObject.quote(loginParams.username_field_id) +
                            ").value = " + JSONObject.quote(loginParams.username) +
                            ";document.getElementById(" + JSONObject.quote(loginParams.password_field_id) +
                            ").value = " + JSONObject.quote(loginParams.password) +
                            ";document.getElementById(" + JSONObject.quote(loginParams.submit_id) + ").click(); };"
                    Logger.debug(TAG, "Going to evaluate JavaScript")
                    view.evaluateJavascript(script) { value ->
                        Logger.debug(TAG, "evaluateJavascript $value")
                        progressBarWebViewDraravo.indeterminateDrawable.stop()
                    }
                }
            }
        }
    }

    /**
     * Clears the status text, hides the progress bar and stops the status line subscription if it
     * exists.
     */
    fun stopWebViewStatus() {
        textViewWebViewStatus.text = ""
        progressBarWebViewDraravo.indeterminateDrawable.stop()
        progressBarWebViewDraravo.visibility = View.GONE
        statusDisposable?.dispose()
    }

    /**
     * Offers two choices. One opens the app settings through AppSettingsClickListener, and the
     * other dismisses the dialog; tapping outside also cancels it.
     */
    fun showNeverAskPermissions(message: String) {
        val dialog = GenericTwoActionDialog(context, "I need permission", message)
        val settingsListener = AppSettingsClickListener(this, dialog)
        dialog.positiveText = "Take me to app settings"
        dialog.positiveListener = settingsListener
        val dismissListener = DismissClickListener(dialog)
        dialog.negativeText = "I won't use this feature"
        dialog.negativeListener = dismissListener
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Reload order: clear the shared list, run the first-run location check, prompt for storage,
     * then read stored messages, which FirstLoadMessagesCallback delivers. Exceptions from any
     * step are swallowed, so a failed step silently leaves the list empty.
     */
    fun loadChat() {
        try {
            botMessages.clear()
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
        }
        try {
            if (isFirstLocationRequest) {
                Logger.debug("LOG", "getLocationPermissions")
                // A result other than 0, meaning not granted, asks for fine location under request
                // 1111, and onRequestPermissionsResult continues from there. When permission is
                // already granted, the settings check runs directly.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
                    Log.i(TAG, "Permission to record denied")
                    Logger.debug("LOG", "makeLocationRequest")
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1111)
                } else {
                    checkLocationSettings()
                }
            }
            checkStoragePermissionAndDownload(false, null, null)
            presenter.subscribeAsync(presenter.dataManagerObj.getBotMessagesByJid(presenter.conversationId),
                FirstLoadMessagesCallback(presenter, presenter))
        } catch (e: Exception) {
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger.debug("LOG", "onRequestPermissionsResult")
        // A denial is reported to the tracking call only while no location has been obtained in
        // this process.
        if (requestCode == 1111) {
            if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                Log.i("LOC", "Permission has been granted by user")
                checkLocationSettings()
            } else if (isFirstLocationRequest) {
                presenter.hitLocTrackingAPI(false)
            }
        }
    }

    /**
     * Uses the cached last location when there is one. When there is none, or the lookup fails, it
     * registers for live updates instead. Both listeners run on the main thread.
     */
    fun getMyLatLong() {
        Logger.debug("LOC", "getMyLatLong()")
        val locationClient = FusedLocationProviderClient(this)
        val lastLocationTask = locationClient.lastLocation
        lastLocationTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { location ->
            if (location != null) {
                Logger.info("LOC", "getMyLatLong: Location obj is not null")
                onLocationChanged(location)
            } else {
                Logger.error(TAG, "Location is null")
                startLocationUpdates()
            }
        })
        lastLocationTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, OnFailureListener { exception ->
            Logger.error(TAG, "Error trying to get last GPS location")
            Logger.logException(exception)
            startLocationUpdates()
        })
    }

    /**
     * A null location only shows a toast. The first real fix in the process also reports
     * successful tracking once.
     */
    fun onLocationChanged(location: Location?) {
        Logger.debug("LOC", "onLocationChanged")
        if (location == null) {
            AppUtils.showToast(this, getString(R.string.location_not_detected))
        } else {
            Logger.error("LOCATION", "Lat = " + location.latitude + " longi " + location.longitude)
            lastLocation = location
            if (isFirstLocationRequest) {
                isFirstLocationRequest = false
                presenter.hitLocTrackingAPI(true)
            }
        }
    }

    /**
     * Replaces any earlier callback, so only one update registration is active. It reuses
     * locationRequest, so checkLocationSettings must have run before this. The refresh spinner
     * shows while waiting.
     */
    private fun startLocationUpdates() {
        showProgress()
        locationCallback?.let { FusedLocationProviderClient(this).removeLocationUpdates(it) }
        locationCallback = LocationUpdateCallback(this)
        FusedLocationProviderClient(this).requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
    }

    fun getCurrentLocationAndFetchNearbyLocationFor(botMessage: BotMessage) {
        Logger.debug("LOC", "getCurrentLocationAndFetchNearbyLocationFor")
        Logger.debug(TAG, "TeST: getCurrentLocationAndFetchNearbyLocationFor()")
        checkRequestLocationPermissionAndSetupLocation(botMessage = botMessage)
    }

    /**
     * Returns the cached fix immediately and starts the permission and settings flow in the
     * background. The first call can therefore return null even when the permission is granted.
     */
    override fun getCurrentLocation(): Location? {
        Logger.debug("LOC", "getCurrentLocationObj")
        checkRequestLocationPermissionAndSetupLocation()
        return lastLocation
    }
}
