/*
 * Lets the signed-in user edit their own profile: status and about text, profile photo, and linked
 * Facebook, LinkedIn and Twitter ids, then save it to the server as a vCard. onSessionReady builds
 * the presenter bound to this activity, and setupSession reads it, wires the six tappable views
 * through ClickListener indexes and asynchronously loads the current user's contact detail. The
 * UpdateMyProfileView overrides take results back: showContactDetail fills the screen and the
 * local id and url fields, and showProfilePhoto records a newly uploaded picture. For the photo,
 * the camera icon requests permissions, a picker result (233) starts a crop, and the crop result
 * (203) is uploaded. Social buttons only change the local id fields; nothing reaches the server
 * until the update button copies every field into contactDetail and saves it.
 */
package com.norsalor.altmessenger.ui.updatemyprofile

import android.Manifest
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageView
import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.linkedin.platform.LISessionManager
import com.linkedin.platform.utils.Scope

import kotlinx.android.synthetic.main.activity_update_my_profile.*

import app.chat.history.CropHelper
import app.connection.ContactCallable
import app.connection.ContactVCardSync
import app.connection.ProfileChangeMapper
import app.profile.update.ContactSyncSubscriber
import app.profile.update.FacebookLoginCallback
import app.profile.update.LinkedInLoginListener
import app.profile.update.ProfilePhotoFileResolver
import app.profile.update.ProfilePhotoPermissionListener
import app.profile.update.ProfilePhotoUploadSubscriber
import app.profile.update.ProfilePresenter
import app.profile.update.ProfileSaveSubscriber
import app.profile.update.UpdateMyProfileView
import app.util.AppUtils
import app.util.FileUtil
import app.util.Logger

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Pair

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class UpdateMyProfileActivity : BaseActivity(), UpdateMyProfileView {
    /**
     * Set in onSessionReady; lateinit, so any read before that (setupSession reads it) throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: ProfilePresenter
    /**
     * Created in setupSession; it takes the Facebook results forwarded by onActivityResult and
     * holds the login callback registered by ClickListener branch 1.
     */
    private lateinit var fbCallbackManager: CallbackManager
    lateinit var fbLoginManager: LoginManager
    /**
     * Stays null until showContactDetail accepts a contact with a positive id; while null, the
     * save (0) and full-picture (5) buttons do nothing and showProfilePhoto records the url
     * without redrawing the avatar.
     */
    private var contactDetail: ContactDetail? = null
    private var typeface: Typeface? = null
    /**
     * The facebookId, linkedInId and twitterId fields hold the currently linked ids; null or empty
     * means not linked, and the save button copies them trimmed, or as null when blank.
     */
    private var facebookId: String? = null
    private var linkedInId: String? = null
    private var twitterId: String? = null
    private var profilePicUrl: String? = null
    /**
     * True only after showProfilePhoto accepted a new url and reset by showContactDetail; it is
     * saved into the contact and decides which url branch 5 shows.
     */
    private var imageUrlChanged: Boolean = false
    /**
     * Path of the last picked file, kept from the picker result so the following crop result can
     * decide whether to delete it.
     */
    private var localImagePath: String? = null
    // When the camera icon last opened the picker: only a picture made after it (by the picker's
    // camera) is removed after its crop. None opened yet: nothing is removed.
    private var photoPickStartedAt = Long.MAX_VALUE
    @JvmField var isUploading = false
    @JvmField var isSaving = false


    override fun getLayoutResId(): Int {
        return R.layout.activity_update_my_profile
    }

    override fun setupSession(savedInstance: Bundle?, intent: Intent?) {
        super.setupSession(savedInstance, intent)
        setToolbarTitle(getString(R.string.my_info))
        showHomeAsUp()
        context = this
        fbCallbackManager = CallbackManagerImpl()
        // Lazily creates the shared login manager instance
        fbLoginManager = LoginManager.getInstance()
        // API 26 and up read the font from resources directly, older versions through
        // ResourcesCompat; the typeface is passed to every avatar draw.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            typeface = context.resources.getFont(R.font.open_sans_semibold)
        } else {

            typeface = ResourcesCompat.getFont(context, R.font.open_sans_semibold)
        }
        ivTwitterEdit.visibility = View.VISIBLE
        ivFbEdit.visibility = View.VISIBLE
        ivLinkedInEdit.visibility = View.VISIBLE
        etStatus.isEnabled = true
        // Placing the cursor at the text length puts it after any existing text; the same is done
        // for the about field.
        etStatus.setSelection(etStatus.text.length)
        tvStatusCharLeft.visibility = View.VISIBLE
        etAboutMe.isEnabled = true
        etAboutMe.setSelection(etAboutMe.text.length)
        tvAboutMeCharLeft.visibility = View.VISIBLE
        // Index mapping used by ClickListener: 0 save, 1 Facebook, 2 Twitter, 3 LinkedIn, 4
        // camera, 5 full-size picture.
        btnUpdate.setOnClickListener(ClickListener(0, this))
        ivFbEdit.setOnClickListener(ClickListener(1, this))
        ivTwitterEdit.setOnClickListener(ClickListener(2, this))
        ivLinkedInEdit.setOnClickListener(ClickListener(3, this))
        ivCamera.setOnClickListener(ClickListener(4, this))
        ivCircularImage.setOnClickListener(ClickListener(5, this))
        // The !! throws if the presenter has no account; the current user's contact detail is
        // loaded asynchronously with ContactSyncSubscriber.
        val account = presenter.account!!
        presenter.subscribeAsync(account.getContactDetail(account.getCurrentUserJid()), ContactSyncSubscriber(presenter, presenter) )

    }

    /**
     * Both preferences and account are taken from the component's settings object.
     */
    override fun onSessionReady() {
        val appComponent = getAppComponent()
        appData = appComponent.settings
        presenter = ProfilePresenter(appComponent.context).apply {
            view= this@UpdateMyProfileActivity
            preferences = appComponent.settings
            account = appComponent.settings
        }
    }

    override fun showProfilePhoto(url: String) {
        Logger.d("UpdateMyProfileActivity", "onProfilePictureUploaded()")
        // Blank or invalid urls are ignored entirely, leaving the previous picture and
        // imageUrlChanged as they were.
        if(AppUtils.isNotBlank(url) && AppUtils.isValidUrl(url)) {
            // Version suffix forces the image to be reloaded instead of taken from cache
            this.profilePicUrl = if (!TextUtils.isEmpty(url)) "$url?v=${System.currentTimeMillis()}" else url
            imageUrlChanged = true
            contactDetail?.run {
                AppUtils.setAvatarWithSize(
                    ivTextDrawable,
                    colorCode,
                    name,
                    ivCircularImage,
                    profilePicUrl,
                    chatType,
                    typeface
                )
            }
        }
    }

    override fun showToast(msg: String) {
        AppUtils.showToast(this, msg)
    }

    /**
     * A contact with a null, zero or negative id closes the activity instead of filling the
     * screen.
     */
    override fun showContactDetail(contact: ContactDetail) {
        val id = contact.id
        if (id == null || id <= 0L) {
            finish()
            return
        }
        contactDetail = contact
        val fullName = contact.name
        tvName.text = fullName
        profilePicUrl = contact.imageOriginalUrl
        // A freshly loaded contact's url counts as unchanged until a new upload arrives.
        imageUrlChanged = false
        AppUtils.setAvatarWithSize(
            ivTextDrawable,
            contact.colorCode,
            fullName,
            ivCircularImage,
            profilePicUrl,
            contact.chatType,
            typeface
        )
        // The designation row is hidden only when designation and empCode are both blank;
        // otherwise it shows the designation text.
        if (!AppUtils.isNotBlank(contact.designation) && !AppUtils.isNotBlank(contact.empCode) ) {
            tvDesignation.visibility = View.GONE
        } else {
            tvDesignation.visibility = View.VISIBLE
            tvDesignation.text = contact.designation
        }
        // Null or empty values are written as empty text so an earlier value is not left in the
        // field; the about field is handled the same way.
        if (!TextUtils.isEmpty(contact.status))
            etStatus.setText(contact.status)
        else
            etStatus.setText("")

        if (!TextUtils.isEmpty(contact.about))
            etAboutMe.setText(contact.about)
        else
            etAboutMe.setText("")
        // Each social network sets its icon pair from the id; Twitter does it inline with the same
        // empty check.
        updateFacebookState(contact.facebookId)
        twitterId = contact.twitterId
        if (!TextUtils.isEmpty(twitterId)) {
            ivTwitter.setImageResource(R.drawable.ic_twitter)
            ivTwitterEdit.setImageResource(R.drawable.ic_remove_social)
        } else {
            ivTwitter.setImageResource(R.drawable.ic_twitter_inactive)
            ivTwitterEdit.setImageResource(R.drawable.ic_add_social)
        }
        showLinkedInProfile(contact.linkedInId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code within 100 of FacebookSdk's callback request code offset is handled as
        // a Facebook result. 3672 is the LinkedIn login. Crop (203) and picker (233) results are handled only when the result is
        // OK and data is present.
        val isFacebookCallBack = FacebookSdk.isFacebookRequestCode(requestCode)
        // Facebook and LinkedIn results are checked before the RESULT_OK test, so cancelled logins
        // also reach their SDKs.
        if (isFacebookCallBack) {
            // The callback registered for this request code gets the result; if none is
            // registered, the result is dropped.
            fbCallbackManager.onActivityResult(requestCode, resultCode, data)
        } else if (requestCode == 3672) {
            // The LinkedIn SDK stores the returned token and tells the login listener set by
            // branch 3 of ClickListener.
            LISessionManager.getInstance(context).onActivityResult(this, requestCode, resultCode, data)

        } else if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 203) {
                try {
                    if (AppUtils.isNotBlank(localImagePath)) {
                        val lastPickedImage = File(localImagePath!!)
                        // Removes a recently taken camera picture once it has been cropped; a
                        // picture that was in the gallery before the pick stays
                        if (localImagePath!!.contains("/0/Pictures") && System.currentTimeMillis() - lastPickedImage.lastModified() < 300000 && lastPickedImage.lastModified() >= photoPickStartedAt) {
                            val f = File(localImagePath!!)
                            if (f.exists()) {
                                f.delete()
                            }
                        }
                    }
                    // Any exception here, including the !! on a missing crop path, is caught and
                    // shown as the same save-failure toast.
                    val result = CropHelper.getCropResult(data)
                    val file = File(result.uri.path!!)
                    // Progress is shown before the upload starts; the file is resolved inside
                    // Observable.fromCallable, so that work happens only on subscription.
                    presenter.view.showProgress()
                    presenter.subscribeAsync(io.reactivex.Observable.fromCallable(ProfilePhotoFileResolver(file)), ProfilePhotoUploadSubscriber(presenter, presenter))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    showToast(getString(R.string.not_able_to_create_and_save_file))
                }

            } else if (requestCode == 233 && data != null) {
                // Only the first selected path is used.
                val selectedImages = data.getStringArrayListExtra("SELECTED_PHOTOS")
                val paths = ArrayList(selectedImages)

                if (paths.isEmpty()) {
                    showToast(getString(R.string.not_able_to_create_and_save_file))
                } else {
                    val currentFileSent = File(paths[0])
                    // When the size check fails, nothing further happens in this method.
                    if (AppUtils.isFileSizeValid(context, currentFileSent.path, true)) {
                        // Remembered so the crop result (203) can delete it afterwards when the
                        // picker's camera took it.
                        localImagePath = paths[0]
                        if (!AppUtils.isBlank(localImagePath!!)) {
                            val imageFile = File(localImagePath!!)
                            val sourceCropImageUri = Uri.fromFile(imageFile)
                            val fileHelper = FileUtil.helper
                            // The type is judged by file extension only; anything other than an
                            // image is refused with a toast.
                            val currentFileType = fileHelper.getFileType(
                                fileHelper.getFileExtension(imageFile.name)
                            )

                            if (currentFileType !== FileType.IMAGE) {
                                showToast(getString(R.string.file_type_not_supported))
                            } else {
                                // The crop is started from this activity, so its result returns
                                // here as request code 203.
                                val cropRequest = CropHelper.createCropSource(sourceCropImageUri)
                                cropRequest.options.guidelines = CropImageView.Guidelines.ON
                                cropRequest.start(this)
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * The index is fixed when the listener is built in setupSession, and each branch casts host
     * back to the activity before use.
     */
    private class ClickListener(private val index:Int, private val host:Any) : View.OnClickListener{
        override fun onClick(view: View?) {
            when(index) {
                0 ->{
                    host as UpdateMyProfileActivity
                    host.apply {
                        val requestCode = defaultRequestCode
                        // When offline, the contact is left unmodified and nothing is saved.
                        if (!NetworkUtil.isConnected()) {
                            AppUtils.showToast(this, host.getString(R.string.no_internet_connection))
                            return
                        }
                        // With no loaded contact, the whole save is skipped silently.
                        contactDetail?.apply {
                            status = host.etStatus.text.toString().trim()
                            about = host.etAboutMe.text.toString().trim()
                            imageOriginalUrl = host.profilePicUrl

                            imageUrlChanged = host.imageUrlChanged

                            // Blank ids are stored as null, so an account unlinked with its button
                            // is cleared on save.
                            if (AppUtils.isNotBlank(host.facebookId))
                                facebookId = host.facebookId!!.trim()
                            else
                                facebookId = null

                            if (AppUtils.isNotBlank(host.twitterId))
                                twitterId = host.twitterId!!.trim()
                            else
                                twitterId = null

                            if (AppUtils.isNotBlank(host.linkedInId))
                                linkedInId = host.linkedInId!!.trim()
                            else
                                linkedInId = null
                            val profilePresenter = host.presenter
                            // Saves the updated details as the user's vCard on the server
                            if (!ApplicationLoader.connectionManager.isDisconnected()) {
                                val connectionManager = ApplicationLoader.connectionManager
                                val connection = connectionManager.connection
                                // A null connection still produces a result: false flows through
                                // the mapper and the save subscriber like a failed save.
                                val saveVCard = if (connection == null) io.reactivex.Observable.just(false)
                                        else io.reactivex.Observable.fromCallable(ContactCallable(ContactVCardSync(connectionManager, host.appData), connection, this))
                                val saveResult = saveVCard.map(ProfileChangeMapper(connectionManager, this))
                                profilePresenter.subscribeAsync(saveResult, ProfileSaveSubscriber(profilePresenter, profilePresenter))
                            }
                        }
                    }
                }

                1 ->{
                    host as UpdateMyProfileActivity
                    host.presenter.showMessage("User_Profile_My Profile_FB")
                    // With no id, the Facebook login starts; with one, the link is only removed
                    // locally until the update button saves.
                    if (AppUtils.isBlank(host.facebookId)) {
                        val loginManager = host.fbLoginManager
                        val callbackManager = host.fbCallbackManager
                        val loginCallback = FacebookLoginCallback(host)
                        // Registered under the Login request code, which onActivityResult uses.
                        loginManager.registerCallback(callbackManager, loginCallback)
                        val requestManager = host.fbLoginManager
                        val permissions = listOf("public_profile", "email")
                        // Only read permissions may be requested here
                        requestManager.logInWithReadPermissions(host, permissions)
                    } else {
                        host.updateFacebookState(null)
                    }
                }
                2 ->(host as UpdateMyProfileActivity).presenter.showMessage("User_Profile_My Profile_Twitter")

                3 ->{
                    host as UpdateMyProfileActivity
                    host.presenter.showMessage("User_Profile_My Profile_LinkedIn")
                    // Same toggle as Facebook: start the LinkedIn login when unlinked, otherwise
                    // clear the id locally.
                    if (AppUtils.isBlank(host.linkedInId)) {
                        val linkedInSdk = LISessionManager.getInstance(host.context)
                        // The three scopes are combined before being sent as SCOPE_DATA.
                        val scope = Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS, Scope.W_SHARE)
                        val loginListener = LinkedInLoginListener(host)
                        // The LinkedIn app must be recent enough to authorize third-party apps;
                        // otherwise the SDK shows its update dialog. The 3672 result in
                        // onActivityResult notifies the listener.
                        linkedInSdk.init(host, scope, loginListener, true)
                    } else {
                        host.showLinkedInProfile(null)
                    }
                }

                4 ->  {
                    host as UpdateMyProfileActivity
                    val requestCode = defaultRequestCode
                    // Stamped before the permission request, so any picture taken during this pick
                    // is newer and can be removed after cropping.
                    host.photoPickStartedAt = System.currentTimeMillis()
                    val builder = com.androidfizz.fizzy.Fizzy.Builder(host)
                    val permissionListener = ProfilePhotoPermissionListener(host)
                    // Both camera and external storage write access are requested together, and
                    // the permission listener receives the combined outcome.
                    val permissions = arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    builder.multiplePermissionListener = permissionListener
                    builder.permissions = permissions
                    com.androidfizz.fizzy.Fizzy(builder).request()
                }

                5 ->{
                    host as UpdateMyProfileActivity
                    host.contactDetail?.run {
                        // Prefers the newly uploaded url when one has been accepted, otherwise the
                        // contact's stored original; a blank url opens nothing.
                        var profilePicUrl = host.contactDetail?.imageOriginalUrl
                        if (host.imageUrlChanged ) {
                            profilePicUrl = host.profilePicUrl
                        }
                        if (AppUtils.isNotBlank(profilePicUrl)) {
                            val intent = ProfilePicActivity.newIntent(host.context, host.contactDetail!!.name, profilePicUrl)
                            // The tapped view is shared under the transition name "icon" for the
                            // animation into ProfilePicActivity.
                            val pair = Pair(view, "icon")
                            host.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(host, pair).toBundle())
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }

    }

    /**
     * Storing the id here is what makes the next tap on ivFbEdit choose between login and unlink;
     * null or empty shows the inactive and add icons.
     */
    fun updateFacebookState(facebookId: String?) {
        this.facebookId = facebookId

        if (!TextUtils.isEmpty(facebookId)) {
            ivFacebook.setImageResource(R.drawable.ic_facebook)
            ivFbEdit.setImageResource(R.drawable.ic_remove_social)
        } else {
            ivFacebook.setImageResource(R.drawable.ic_facebook_inactive)
            ivFbEdit.setImageResource(R.drawable.ic_add_social)
        }
    }

    /**
     * Any exception thrown by dismissing the dialog is printed and otherwise ignored.
     */
    override fun onProfileSaved() {
        try {
            progressDialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as updateFacebookState, for the LinkedIn id and icons.
     */
    override fun showLinkedInProfile(linkedInId: String?) {
        this.linkedInId = linkedInId

        if (!TextUtils.isEmpty(linkedInId)) {
            ivLinkedIn.setImageResource(R.drawable.ic_linkedin)
            ivLinkedInEdit.setImageResource(R.drawable.ic_remove_social)
        } else {
            ivLinkedIn.setImageResource(R.drawable.ic_linkdin_inactive)
            ivLinkedInEdit.setImageResource(R.drawable.ic_add_social)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A null lookup result is stored too, but it reads the same as an absent key, so missing ids
     * are searched with findViewById again on every call.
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
        const val defaultRequestCode = 0
    }

}
