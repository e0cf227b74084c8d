/*
 * Previews up to five chosen media items before they are sent. A pager shows each item large and a
 * horizontal strip shows thumbnails, and both read the one list mediaDataToSendList, which also
 * holds each item's caption. That list is filled only in showMediaDetails, which is a MediaView
 * callback and is also used for picker results. Paging, thumbnail taps, deleting, cropping and
 * re-picking all edit the list, notify the adapters, move the selected flag and refresh the crop
 * menu entry. setupSession uses presenter, which is lateinit and set only in onSessionReady, so it
 * depends on that having run first.
 */
package com.norsalor.altmessenger.ui.mediapreview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.chat.history.CropHelper
import app.config.UserConfigManager
import app.connection.setCommitEditHashTags
import app.media.preview.ChatMessageMapper
import app.media.preview.ForwardMessagesBuilder
import app.media.preview.ForwardResultObserver
import app.media.preview.MediaFilesBuilder
import app.media.preview.MediaObserver
import app.media.preview.MediaPreviewAdapter
import app.media.preview.MediaPreviewPagerAdapter
import app.media.preview.MediaPresenter
import app.media.preview.MediaResultObserver
import app.media.preview.MediaView
import app.media.preview.SendableMedia
import app.media.preview.ThumbnailTask
import app.ui.listener.ItemClickListener
import app.util.Analytics
import app.util.AppUtils
import app.util.FileUtil
import app.util.GlobalLayoutListener
import io.reactivex.Observable
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact
import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageView
import com.norsalor.altmessenger.upload.UploadService
import kotlinx.android.synthetic.main.activity_media_preview.*
import java.io.File
import java.util.Locale
import java.util.regex.Pattern

class MediaPreviewActivity : BaseActivity(), ItemClickListener, MediaView,
    ViewPager.OnPageChangeListener, AppUtils.ResultListener {

    /**
     * Carried in the launch intent and returned on back press. Only EXTERNAL_SHARING is compared
     * against in this class: it hides add-more, makes send forward to contacts, and makes
     * showLoading close the whole task.
     */
    enum class StartIntentType {
        NONE,
        EXTERNAL_SHARING,
        ON_RETURN_START_CAMERA,
        ON_RETURN_OPEN_GALLERY
    }

    /**
     * Assigned in onSessionReady; as a lateinit, any access before that throws.
     */
    lateinit var presenter: MediaPresenter
    private lateinit var context: Context
    private lateinit var mediaPreviewPagerAdapter: MediaPreviewPagerAdapter
    /**
     * Index of the item whose caption the text field edits. It is set only in onPageSelected, so
     * it stays 0 until a page change is reported.
     */
    var currentPosition: Int = 0
    private lateinit var thumbnailAdapter: MediaPreviewAdapter
    /**
     * Null until onCreateOptionsMenu runs. updateCropMenuVisibility returns early while it is
     * null, and is called again once the item exists.
     */
    private var cropMenuItem: MenuItem? = null
    private var startIntentType: StartIntentType? = StartIntentType.NONE
    /**
     * Read only when started for external sharing; send does nothing while this is null or empty.
     */
    private var selectedForwardContacts: ArrayList<ForwardContact>? = null
    var typeface: Typeface? = null
    /**
     * Paths passed to the picker as already selected. Add-more clicks and cropped originals append
     * to it, and it is replaced with a new list when a picker result arrives.
     */
    private var selectedPaths = ArrayList<String>()
    /**
     * Replaced by the primary color in setupSession; used to tint hashtags in the caption.
     */
    private var highlightColor = -16777216
    /**
     * Single list shared by reference with both adapters, so edits here must be followed by
     * notifyDataSetChanged on them.
     */
    private val mediaDataToSendList = ArrayList<SendableMedia>()

    companion object {
        @JvmField
        val PATTERN_HASH_TAG: Pattern = Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)")

        @JvmStatic
        fun createIntent(context: Context, fileData: ArrayList<SendableMedia>, selectedForwardContacts: ArrayList<ForwardContact>?, startIntentType: StartIntentType): Intent {
            val intent = Intent(context, MediaPreviewActivity::class.java)
            intent.putParcelableArrayListExtra("param_media_details", fileData)
            if (selectedForwardContacts != null && !selectedForwardContacts.isEmpty()) {
                intent.putParcelableArrayListExtra("param_selected_contacts", selectedForwardContacts)
            }
            intent.putExtra("param_start_intent_type", startIntentType)
            return intent
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_media_preview
    }

    /**
     * Closes at once when there is no intent or no media. Otherwise it sets up styling, reads the
     * start type, starts the background thumbnail task and wires the send, add-more and caption
     * listeners.
     */
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        context = this

        showHomeAsUp()

        if (intent == null) {
            finish()
            return
        }

        val data: ArrayList<SendableMedia>? = intent.getParcelableArrayListExtra("param_media_details")
        if (data == null || data.isEmpty()) {
            finish()
            return
        }

        // This color and font are handed to setCommitEditHashTags for hashtag highlighting. The
        // font comes from resources on API 26 and up, and through the compat loader below that.
        highlightColor = ContextCompat.getColor(context, R.color.colorPrimary)
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.resources.getFont(R.font.open_sans_semibold)
        } else {
            ResourcesCompat.getFont(context, R.font.open_sans_semibold)
        }

        startIntentType = intent.getSerializableExtra("param_start_intent_type") as StartIntentType

        // The add-more button is hidden here, but the click listener below is still attached to
        // it.
        if (startIntentType == StartIntentType.EXTERNAL_SHARING) {
            selectedForwardContacts = intent.getParcelableArrayListExtra("param_selected_contacts")
            val ivAddMore = findViewById<ImageView>(R.id.ivAddMore)
            ivAddMore.visibility = View.GONE
        }

        // Progress is shown before the task starts. The presenter's callbacks decide what ends it.
        presenter.view.showProgress()

        // fromCallable defers running ThumbnailTask until subscribeAsync subscribes.
        val observable = Observable.fromCallable(ThumbnailTask(data))

        presenter.subscribeAsync(
                observable, ForwardResultObserver(presenter, data, presenter))

        val ivSend = findViewById<ImageView>(R.id.ivSend)
        ivSend.setOnClickListener(MediaPreviewClickListener(0, this))
        val ivAddMore = findViewById<ImageView>(R.id.ivAddMore)
        ivAddMore.setOnClickListener(MediaPreviewClickListener(1, this))

        etMessage.addTextChangedListener(object : TextWatcher {

            // Whitespace is normalized first. A trailing newline trims the whole text, a lone
            // space clears it, and two trailing spaces collapse to one. For example, "hi  "
            // becomes "hi ". The setText call re-enters this watcher, but "hi " has a letter
            // before its last space, so no branch fires again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    val content = s.toString()
                    if (content.isNotEmpty() && content[content.length - 1] == '\n') {
                        etMessage.setText(content.trim { it <= ' ' })
                        etMessage.setSelection(etMessage.text!!.length)
                    } else if (content.length == 1 && content[content.length - 1].toInt() == ' '.toInt()) {
                        etMessage.setText(content.trim { it <= ' ' })
                        etMessage.setSelection(etMessage.text!!.length)
                    } else if (content.length > 1 && content[content.length - 2].toInt() == ' '.toInt() && content[content.length - 1].toInt() == ' '.toInt()) {
                        etMessage.setText(String.format(Locale.US, "%s ", content.trim { it <= ' ' }))
                        etMessage.setSelection(etMessage.text!!.length)
                    }

                    // Stores the caption on the current item: flag 1 with the text when it is not
                    // blank, otherwise 0 and "". An index outside the list, for example before
                    // showMediaDetails has filled it, throws and lands in the catch below.
                    val caption = etMessage.text.toString()
                    if (AppUtils.isNotBlank(caption)) {
                        mediaDataToSendList[currentPosition].caption = 1
                        mediaDataToSendList[currentPosition].body = caption
                    } else {
                        mediaDataToSendList[currentPosition].caption = 0
                        mediaDataToSendList[currentPosition].body = ""
                    }

                    setCommitEditHashTags(etMessage, PATTERN_HASH_TAG, highlightColor, typeface)
                } catch (e: Exception) {
                    // The catch checks the index itself before clearing, because the failure may
                    // have been that very lookup.
                    if (currentPosition > -1 && currentPosition < mediaDataToSendList.size) {
                        mediaDataToSendList[currentPosition].caption = 0
                        mediaDataToSendList[currentPosition].body = ""
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        val pattern = AppUtils.webUrlPattern
        // This activity is passed as the listener, so layout changes reach onResult below, which
        // toggles the thumbnail strip.
        val activityRootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(activityRootView, this))
    }

    /**
     * Creates and wires the presenter. Both preferences and dataManager receive the same settings
     * object.
     */
    override fun onSessionReady() {
        appData = appComponent.settings

        presenter = MediaPresenter(appComponent.context)

        presenter.view = this
        presenter.preferences = appComponent.settings
        presenter.dataManager = appComponent.settings
    }

    /**
     * With ids, it logs an analytics event only when the username is not blank and starts the
     * upload service unless it is already running. The whole task is closed in every case,
     * including an empty list.
     */
    override fun showSelectedIds(messageIds: ArrayList<Long>) {
        if (messageIds.isNotEmpty()) {
            val appName = AppUtils.getUsername(UserConfigManager.jid)
            if (AppUtils.isNotBlank(appName)) {
                Analytics.logEvent(presenter.context, "User_Share_External_Media",
                        UserConfigManager.loginStatus.toString(), appName)
            }
            if (!isServiceRunning(UploadService::class.java)) {
                startService(UploadService.newIntentWithMessageIds(context.applicationContext, messageIds))
            }
        }

        finishAffinity()
    }

    /**
     * When isOpen is true, the cursor is shown and the thumbnail strip is hidden; otherwise the
     * reverse.
     */
    override fun onResult(isOpen: Boolean) {
        if (isOpen) {
            etMessage.isCursorVisible = true
            rvThumbs.visibility = View.GONE
        } else {
            etMessage.isCursorVisible = false
            rvThumbs.visibility = View.VISIBLE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * currentPosition must be set before setText. The text watcher fires on setText and writes the
     * caption back to currentPosition, so the old index would overwrite the previous item's
     * caption. For a blank caption, setText("") makes the watcher store flag 0 and "".
     */
    override fun onPageSelected(position: Int) {
        currentPosition = position
        val caption = mediaDataToSendList[position].body
        if (AppUtils.isNotBlank(caption)) {
            etMessage.setText(caption)
            etMessage.setSelection(etMessage.text!!.length)
        } else {
            etMessage.setText("")
        }
        clearPrimaryFlags()
        selectThumbnail(position)

        updateCropMenuVisibility()
    }

    /**
     * Callers run this before selectThumbnail so that only one item stays flagged.
     */
    private fun clearPrimaryFlags() {
        for (data in mediaDataToSendList) {
            data.selected = false
        }
    }

    /**
     * Expects a non-empty list, since index 0 is marked as selected. The contents are copied into
     * the shared list, and both adapters are recreated to show it.
     */
    override fun showMediaDetails(list: ArrayList<SendableMedia>) {
        mediaDataToSendList.clear()
        mediaDataToSendList.addAll(list)

        val primaryMedia = mediaDataToSendList[0]
        primaryMedia.selected = true

        thumbnailAdapter = MediaPreviewAdapter(context, mediaDataToSendList, this)
        rvThumbs.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = thumbnailAdapter
        }

        mediaPreviewPagerAdapter = MediaPreviewPagerAdapter(context, mediaDataToSendList)
        viewPager.adapter = mediaPreviewPagerAdapter
        viewPager.addOnPageChangeListener(this)

        updateCropMenuVisibility()

        // At exactly five items add-more is disabled, matching the picker's max count of 5.
        if (mediaDataToSendList.size == 5) {
            findViewById<ImageView>(R.id.ivAddMore).isEnabled = false
        }
    }

    /**
     * Sets the flag without clearing the others; callers clear first. The whole thumbnail adapter
     * is then redrawn.
     */
    private fun selectThumbnail(index: Int) {
        val selected = mediaDataToSendList[index]
        selected.selected = true
        thumbnailAdapter.notifyDataSetChanged()
    }

    /**
     * Sets an OK result only when files were produced, and finishes either way.
     */
    override fun showMessageFiles(messagesFiles: ArrayList<MessageFile>) {
        if (messagesFiles.isNotEmpty()) {
            setResult(Activity.RESULT_OK, Intent().putExtra("param_message_files", messagesFiles))
        }
        finish()
    }

    /**
     * Shows crop only when the pager's current item is an IMAGE. It reads viewPager.currentItem
     * rather than currentPosition, so it works before any page-change callback.
     */
    private fun updateCropMenuVisibility() {
        val menu = cropMenuItem ?: return
        val current = viewPager.currentItem
        menu.isVisible = false

        if (current >= 0 && current < mediaDataToSendList.size) {
            val item = mediaDataToSendList[current]
            if (item.fileType === FileType.IMAGE) {
                menu.isVisible = true
            }
        }
    }

    /**
     * Closes only this screen.
     */
    override fun showError() {
        finish()
    }

    /**
     * Closes this screen together with the task's other activities.
     */
    override fun showEmptyState() {
        finishAffinity()
    }

    /**
     * Under external sharing the whole task is closed, otherwise only this screen.
     */
    override fun showLoading() {
        if (startIntentType == StartIntentType.EXTERNAL_SHARING) {
            finishAffinity()
        } else {
            finish()
        }
    }

    /**
     * Setting currentItem also fires onPageSelected, which clears and selects again and loads that
     * item's caption.
     */
    override fun onItemClicked(view: View, position: Int) {
        if (viewPager.currentItem != position) {
            clearPrimaryFlags()
            selectThumbnail(position)
            viewPager.currentItem = position
        }
    }

    /**
     * The branch read through CropHelper.getCropResult replaces the current item's source with the
     * cropped Uri. The adapters are refreshed only when the Uri is present and the index is valid.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 203) {
            val result = CropHelper.getCropResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val croppedUri = result.uri
                val current = viewPager.currentItem
                if (croppedUri != null && current >= 0 && current < mediaDataToSendList.size) {
                    val item = mediaDataToSendList[current]
                    // The original path is kept in selectedPaths so the picker still shows it as
                    // selected after filePath is cleared.
                    item.filePath?.let { selectedPaths.add(it) }
                    item.filePath = null
                    item.uri = croppedUri
                    thumbnailAdapter.notifyDataSetChanged()
                    mediaPreviewPagerAdapter.notifyDataSetChanged()
                }
            }
        } else if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            // A picker result clears the caption field and selectedPaths before rebuilding the
            // list from SELECTED_PHOTOS. An empty selection closes the screen.
            etMessage.text!!.clear()
            data?.let { intent ->
                selectedPaths = ArrayList()
                val mSelectedPhotos = intent.getStringArrayListExtra("SELECTED_PHOTOS") ?: ArrayList()

                if (mSelectedPhotos.size == 0) {
                    finish()
                } else {
                    var hasImage = false
                    var hasVideo = false
                    var invalidFileCount = 0
                    var largeFileCount = 0
                    // Limits come from config. Images and audio use batchSize and video uses
                    // maxCacheSize; any other valid type keeps the 20 set below.
                    val imageSize = UserConfigManager.batchSize
                    val videoSize = UserConfigManager.maxCacheSize
                    val resultList = ArrayList<SendableMedia>()

                    for (path in mSelectedPhotos) {
                        val fileHelper = FileUtil.helper
                        val extension = fileHelper.getFileExtension(path)
                        val fileType = fileHelper.getFileType(extension)

                        // Files whose type resolves to NONE are counted and dropped.
                        if (fileType === FileType.NONE) {
                            invalidFileCount++
                        } else {
                            var maxSize = 20
                            when (fileType) {
                                FileType.IMAGE -> {
                                    maxSize = imageSize
                                    hasImage = true
                                }
                                FileType.AUDIO -> {
                                    maxSize = imageSize
                                    hasImage = true
                                }
                                FileType.VIDEO -> {
                                    maxSize = videoSize
                                    hasVideo = true
                                }
                                else -> {
                                }
                            }

                            // Too-large files are counted and dropped; the rest become
                            // SendableMedia with their path, extension and type.
                            if (fileHelper.isTooLarge(path, maxSize)) {
                                largeFileCount++
                            } else {
                                resultList.add(SendableMedia(path, extension, fileType))
                            }
                        }
                    }//for loop


                    // The singular message is used only when the one chosen file was the invalid
                    // one. Otherwise the plural message gets the count.
                    if (invalidFileCount > 0) {
                        if (invalidFileCount == 1 && mSelectedPhotos.size == 1) {
                            AppUtils.showToastWithDuration(this, getString(R.string.file_type_not_supported), 1)
                        } else {
                            AppUtils.showToastWithDuration(this, getString(R.string.multiple_file_type_not_supported, invalidFileCount), 1)
                        }
                    }

                    // hasImage and hasVideo reflect every valid file, not only the too-large ones.
                    // For example, with a too-large image and a small video, both are true, so the
                    // image/video plural message is shown with a count of 1.
                    if (largeFileCount > 0) {
                        if (largeFileCount == 1 && mSelectedPhotos.size == 1) {
                            if (hasImage && hasVideo) {
                                AppUtils.showToastWithDuration(this, getString(R.string.file_size_exceeded_its_limit_image_video, imageSize, videoSize), 1)
                            } else if (hasImage) {
                                AppUtils.showToastWithDuration(this, getString(R.string.file_size_exceeded_its_limit_image, imageSize), 1)
                            } else {
                                AppUtils.showToastWithDuration(this, getString(R.string.file_size_exceeded_its_limit_video, videoSize), 1)
                            }
                        } else {
                            if (hasImage && hasVideo) {
                                AppUtils.showToastWithDuration(this, getString(R.string.multiple_file_size_exceeded_its_limit_image_video,
                                        largeFileCount, imageSize, videoSize), 1)
                            } else if (hasImage) {
                                AppUtils.showToastWithDuration(this, getString(R.string.multiple_file_size_exceeded_its_limit_image,
                                        largeFileCount, imageSize), 1)
                            } else {
                                AppUtils.showToastWithDuration(this, getString(R.string.multiple_file_size_exceeded_its_limit_video,
                                        largeFileCount, videoSize), 1)
                            }
                        }
                    }

                    // When every file was rejected the screen closes; otherwise the list is
                    // replaced through showMediaDetails.
                    if (resultList.isEmpty()) {
                        finish()
                    } else {
                        showMediaDetails(resultList)
                    }

                }//selected files count not zero
            }
        }
    }

    /**
     * Returns a cancelled result with the start type so the caller can tell how this screen was
     * opened.
     */
    override fun onBackPressed() {
        val resultIntent = Intent()
        resultIntent.putExtra("param_start_intent_type", startIntentType)
        setResult(Activity.RESULT_CANCELED, resultIntent)
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Keeps the crop item and applies visibility at once, since the pager may already hold items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_media_preview, menu)
        cropMenuItem = menu.findItem(R.id.action_crop)
        updateCropMenuVisibility()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Disposes the presenter's subscriptions before the activity is torn down.
     */
    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    /**
     * Delete removes the current item and refreshes the pager. Removing the last item goes back.
     * Otherwise add-more is re-enabled below five, and the previous item, or the first one,
     * becomes selected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> {
                if (viewPager.adapter == null) {
                    return super.onOptionsItemSelected(item)
                }
                val current = viewPager.currentItem
                if (current >= 0 && current < mediaDataToSendList.size) {
                    mediaDataToSendList.removeAt(current)
                    mediaPreviewPagerAdapter.notifyDataSetChanged()
                    if (mediaDataToSendList.size == 0) {
                        onBackPressed()
                        return super.onOptionsItemSelected(item)
                    }
                    findViewById<ImageView>(R.id.ivAddMore).isEnabled = mediaDataToSendList.size != 5
                    clearPrimaryFlags()
                    if (current > 0) {
                        selectThumbnail(current - 1)
                        // Moving the pager fires onPageSelected, which loads that item's caption
                        // into the field.
                        viewPager.currentItem = current - 1
                    } else {
                        selectThumbnail(0)
                    }
                    updateCropMenuVisibility()
                }
            }
            // The item's Uri is preferred when its path is not blank, with the file path as
            // fallback. If neither exists, nothing starts. The crop result returns through
            // onActivityResult.
            R.id.action_crop -> {
                var uri: Uri? = null
                val current = viewPager.currentItem

                if (current >= 0 && current < mediaDataToSendList.size) {
                    val data = mediaDataToSendList[current]
                    if (data.uri != null && AppUtils.isNotBlank(data.uri.path)) {
                        uri = data.uri
                    } else if (AppUtils.isNotBlank(data.filePath)) {
                        uri = Uri.fromFile(File(data.filePath))
                    }
                }

                if (uri != null) {
                    val cropBuilder = CropHelper.createCropSource(uri)
                    cropBuilder.options.guidelines = CropImageView.Guidelines.ON
                    cropBuilder.start(this)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // mode 0 sends the media, mode 1 reopens the picker to add more
    private class MediaPreviewClickListener internal constructor(private val mode: Int, private val activity: MediaPreviewActivity) : View.OnClickListener {

        /**
         * Dispatches on the mode set where the listener was created in setupSession.
         */
        override fun onClick(v: View) {
            when (mode) {
                // Under external sharing with no contacts, the click does nothing and no progress
                // is shown.
                0 -> if (activity.startIntentType == StartIntentType.EXTERNAL_SHARING) {
                    if (activity.selectedForwardContacts != null && !activity.selectedForwardContacts!!.isEmpty()) {
                        val presenter = activity.presenter
                        val contacts = activity.selectedForwardContacts!!
                        val mediaFiles = activity.mediaDataToSendList

                        presenter.view.showProgress()

                        // The built forward messages pass through switchMap into ChatMessageMapper
                        // before reaching MediaResultObserver.
                        val observable = Observable.fromCallable(ForwardMessagesBuilder(presenter, mediaFiles, contacts))
                        presenter.subscribeAsync(observable.switchMap(ChatMessageMapper(presenter)), MediaResultObserver(presenter, presenter))
                    }
                } else {
                    val presenter = activity.presenter
                    val mediaFiles = activity.mediaDataToSendList

                    presenter.view.showProgress()

                    // Outside external sharing, the files are built on subscription and handed to
                    // MediaObserver.
                    val observable = Observable.fromCallable(MediaFilesBuilder<Any>(presenter, mediaFiles))
                    presenter.subscribeAsync(observable, MediaObserver(presenter, presenter))
                }
                1 -> {
                    // The current file paths are handed to the picker together with the ones
                    // gathered earlier. A cropped item has only its file Uri, whose path is the
                    // file's; a content Uri's path is no file path.
                    for (data in activity.mediaDataToSendList) {
                        val path = data.filePath ?: data.uri?.takeIf { it.scheme == "file" }?.path
                        if (path != null) {
                            activity.selectedPaths.add(path)
                        }
                    }
                    // Opens the picker with a max of 5, camera off, and the gathered paths
                    // preselected. Its selection comes back in onActivityResult as
                    // SELECTED_PHOTOS.
                    val pickerBuilder = droidninja.filepicker.FilePickerBuilder()
                    pickerBuilder.setMaxCount(5)
                    pickerBuilder.setActivityTheme(R.style.LibAppTheme)
                    pickerBuilder.setActivityTitle("Please Select Media")
                    pickerBuilder.enableVideoPicker(true)
                    pickerBuilder.enableCameraSupport(false)
                    pickerBuilder.showGifs(true)
                    pickerBuilder.showFolderView(false)
                    pickerBuilder.enableSelectAll(true)
                    pickerBuilder.enableImagePicker(true)
                    pickerBuilder.setSelectedFiles(activity.selectedPaths)
                    pickerBuilder.withOrientation(1)
                    pickerBuilder.pickPhoto(activity)
                }
            }
        }

    }

}
