/*
 * Lets the user rename a group and replace its avatar, starting from the name, image URL and color
 * code carried by the launching intent. setupSession draws the avatar and fills the name field,
 * and it wires the update button, the camera icon and a CountTextWatcher. onSessionReady builds
 * the ImagePresenter that the later steps rely on. A picked photo arrives in onActivityResult, is
 * checked and sent to cropping, and the cropped file is handed to the presenter; the
 * ImageUploadView callbacks showImageUrl and showError then redraw the avatar or show a toast.
 * imagePath carries the picked path from the pick branch to the crop-result branch.
 */
package com.norsalor.altmessenger.ui.chat.group.updategroup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import app.chat.groupupdate.CountTextWatcher
import app.chat.groupupdate.FileCheckCallable
import app.chat.groupupdate.ImagePresenter
import app.chat.groupupdate.ImageUploadSubscriber
import app.chat.groupupdate.ImageUploadView
import app.chat.history.CropHelper
import app.util.AppUtils
import app.util.FileUtil
import io.reactivex.Observable
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageView
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class UpdateGroupActivity : BaseActivity(), ImageUploadView {
    /**
     * Stays null until onSessionReady assigns it, and onActivityResult and onDestroy dereference
     * it with !!, so both need onSessionReady to have run first.
     */
    var presenter: ImagePresenter? = null
    /**
     * Holds the path of the first picked photo, set in the pick branch of onActivityResult and
     * read again in the crop-result branch to decide whether to delete the source.
     */
    private var imagePath: String? = null
    /**
     * Name, image URL and color code default to "" when the intent lacks them, and each
     * showImageUrl call replaces imageUrl.
     */
    var groupName: String = ""
    var imageUrl: String = ""
    var colorCode: String = ""
    lateinit var context: Context
    /**
     * Set in setupSession and passed to every avatar draw.
     */
    private var typeface: Typeface? = null
    // When the camera icon last opened the picker: only a picture made after it (by the picker's
    // camera) is removed after its crop. None opened yet: nothing is removed.
    var photoPickStartedAt = Long.MAX_VALUE


    override fun getLayoutResId(): Int = R.layout.activity_update_group

    /**
     * Stores the new URL first so later redraws use it, then redraws the avatar with the same
     * color, name and typeface as setupSession.
     */
    override fun showImageUrl(url: String) {
        imageUrl = url
        val ivTextDrawable = findViewCached(R.id.ivTextDrawable) as ImageView
        val civUserProfile = findViewCached(R.id.ivCircularImage) as CircleImageView
        AppUtils.setAvatarWithSize(
            ivTextDrawable,
            colorCode,
            groupName,
            civUserProfile,
            imageUrl,
            ChatType.ONE_TO_ONE,
            typeface
        )
    }

    /**
     * Requires a non-null intent, because the !! below throws otherwise.
     */
    override fun setupSession(savedState: Bundle?, intent: Intent?) {
        super.setupSession(savedState, intent)
        context = this
        setToolbarTitle(getString(R.string.group_info))
        showHomeAsUp()
        groupName = intent!!.getStringExtra("param_name") ?: ""
        imageUrl = intent.getStringExtra("param_image_url") ?: ""
        colorCode = intent.getStringExtra("param_color_code") ?: ""
        // Resources.getFont exists only from API 26 (O), so older devices load the same font
        // through ResourcesCompat.
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resources.getFont(R.font.open_sans_semibold)
        } else {
            ResourcesCompat.getFont(this, R.font.open_sans_semibold)
        }
        val ivTextDrawable = findViewCached(R.id.ivTextDrawable) as ImageView
        val civUserProfile = findViewCached(R.id.ivCircularImage) as CircleImageView
        AppUtils.setAvatarWithSize(
            ivTextDrawable,
            colorCode,
            groupName,
            civUserProfile,
            imageUrl,
            ChatType.ONE_TO_ONE,
            typeface
        )
        (findViewCached(R.id.etName) as EditText).setText(groupName)
        (findViewCached(R.id.etName) as EditText).setSelection((findViewCached(R.id.etName) as EditText).text.length)
        (findViewCached(R.id.btnUpdate) as Button).setOnClickListener(ClickListener(0, this))

        (findViewCached(R.id.ivCamera) as ImageView).setOnClickListener(ClickListener(1, this))

        (findViewCached(R.id.etName) as EditText).addTextChangedListener(CountTextWatcher(this))
    }

    override fun onSessionReady() {
        // Points the presenter's view at this activity and its preferences and dataManager at the
        // same settings object before publishing it in presenter.
        val baseAppComponent = appComponent
        appData = baseAppComponent.settings
        val imagePresenter = ImagePresenter(baseAppComponent.context)
        imagePresenter.view = this
        imagePresenter.preferences = baseAppComponent.settings
        imagePresenter.dataManager = baseAppComponent.settings
        presenter = imagePresenter
    }

    override fun showError(errorMessage: String) {
       AppUtils.showToast(this, errorMessage)
    }

    /**
     * Any result that is not RESULT_OK, or that carries no data, is ignored, so a cancelled pick
     * or crop changes nothing.
     */
    override fun onActivityResult(code: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(code, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (code) {
                233 -> {
                    val photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS")
                    // The !! throws if the SELECTED_PHOTOS extra is missing, and the copy keeps
                    // later steps off the extra's own list.
                    val cropImages: ArrayList<String> = ArrayList(photos!!)
                    if (cropImages.isEmpty())
                        AppUtils.showToast(this, getString(R.string.not_able_to_create_and_save_file))
                    else {
                        // Only the first selected path is used; for example, ["/a.jpg", "/b.png"]
                        // goes on with /a.jpg.
                        val file = File(cropImages[0])
                        // When the size check fails, nothing is stored and no crop starts.
                        if (AppUtils.isFileSizeValid(context, file.path, true)) {
                            imagePath = cropImages[0]
                            if (!AppUtils.isBlank(imagePath!!)) {
                                val cropFile = File(imagePath)
                                val cropUri = Uri.fromFile(cropFile)
                                val fileType = FileUtil.getFileType(FileUtil.getFileExtension(cropFile.name))
                                // Only files whose extension maps to FileType.IMAGE go to the crop
                                // screen, with guidelines shown; any other type gets a toast.
                                if (fileType == FileType.IMAGE) {
                                    CropHelper.createCropSource(cropUri)
                                        .setGuidelines(CropImageView.Guidelines.ON)
                                        .start(this)
                                } else {
                                    AppUtils.showToast(this, getString(R.string.file_type_not_supported))
                                }
                            }
                        }
                    }
                }
                203 -> {
                    // Delete the source image in Pictures if it was created within the last five minutes,
                    // after the picker opened (the picker's camera took it)
                    if (AppUtils.isNotBlank(imagePath)) {
                        val file = File(imagePath)
                        // This non-null local copy of the field means the checks below need no
                        // further !!.
                        val imagePath = imagePath!!
                        val contains = imagePath.contains("/0/Pictures")
                        // The file must satisfy all three conditions: a path under "/0/Pictures",
                        // modified less than 5 * 60 * 1000 = 300,000 ms ago, and not before the pick.
                        if (contains && System.currentTimeMillis() - file.lastModified() < 5 * 60 * 1000 && file.lastModified() >= photoPickStartedAt) {
                            val sourceFile = File(imagePath)
                            if (sourceFile.exists()) sourceFile.delete()
                        }
                    }
                    // Source deletion runs before the crop result is read, so it happens even if
                    // reading the result fails below.
                    try {
                        val result = CropHelper.getCropResult(data)
                        val resultUri = result.uri
                        // The crop output must have a file path; a null path throws and lands in
                        // the catch, which shows the same toast as an empty pick.
                        val cropFile = File(resultUri.path!!)
                        val imagePresenter = presenter!!
                        // Progress is shown before the file check starts, and FileCheckCallable
                        // runs inside Observable.fromCallable, subscribed through the presenter
                        // with an ImageUploadSubscriber that is given the presenter twice.
                        imagePresenter.view.showProgress()
                        val checkFile = Observable.fromCallable(FileCheckCallable(cropFile))
                        imagePresenter.subscribeAsync(checkFile, ImageUploadSubscriber(imagePresenter, imagePresenter))
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        AppUtils.showToast(
                            this,
                            getString(R.string.not_able_to_create_and_save_file)
                        )
                    }
                }
            }
        }
    }
    override fun onDestroy() {
        // Clears the presenter's disposables before the activity is torn down.
        presenter!!.clearDisposables()
        super.onDestroy()
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Looks each id up once and caches the view; a null lookup is stored too, but the null check
     * means that id is looked up again on the next call.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object {
        private val UNSET_CODE = 0
    }
}
