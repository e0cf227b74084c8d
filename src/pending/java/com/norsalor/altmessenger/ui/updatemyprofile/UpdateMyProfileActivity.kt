package com.norsalor.altmessenger.ui.updatemyprofile

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageView
import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity
import com.facebook.FacebookActivity
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginClient
import com.linkedin.platform.AccessToken
import com.linkedin.platform.errors.LIAppErrorCode

import kotlinx.android.synthetic.main.activity_update_my_profile.*

import app.chat.history.CropHelper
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
import app.selection.group.OverdueBannerAnimator
import app.util.AppUtils
import app.util.FileUtil
import app.util.Logger
import e.i.e_2
import e.i.x.s
import e.i.y.n
import e.i.y.o
import e.i.y.p
import e.i.y.q

import w.j.b.c
import w.j.c.c.h
import w.j.i.b

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

/**
 * Screen where the signed-in user edits status, about-me text, linked social accounts and profile
 * photo. Loading and saving go through ProfilePresenter, which calls back through
 * UpdateMyProfileView.
 */
class UpdateMyProfileActivity : BaseActivity(), UpdateMyProfileView {
    private lateinit var presenter: ProfilePresenter
    private lateinit var fbCallbackManager: e_2
    private lateinit var fbLoginManager: q
    private var contactDetail: ContactDetail? = null
    private var typeface: Typeface? = null
    private var facebookId: String? = null
    private var linkedInId: String? = null
    private var twitterId: String? = null
    private var profilePicUrl: String? = null
    private var imageUrlChanged: Boolean = false
    private lateinit var context: Context
    private var localImagePath: String? = null
    private var isUploading = false
    var isSaving = false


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
        if (q.e_4 == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating their own instance.
            synchronized(q::class.java) {
                if (q.e_4 == null) {
                    q.e_4 = q()
                }
            }
        }
        fbLoginManager = q.e_4
        // Resources.getFont exists only from API 26, so older versions take the other branch.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            typeface = context.resources.getFont(R.font.open_sans_semibold)
        } else {

            typeface = h.a(context, R.font.open_sans_semibold)
        }
        ivTwitterEdit.visibility = View.VISIBLE
        ivFbEdit.visibility = View.VISIBLE
        ivLinkedInEdit.visibility = View.VISIBLE
        etStatus.isEnabled = true
        // Puts the cursor after any text already present.
        etStatus.setSelection(etStatus.text.length)
        tvStatusCharLeft.visibility = View.VISIBLE
        etAboutMe.isEnabled = true
        etAboutMe.setSelection(etAboutMe.text.length)
        tvAboutMeCharLeft.visibility = View.VISIBLE
        // The index picks the branch in ClickListener.onClick: 0 save, 1 Facebook, 2 Twitter, 3
        // LinkedIn, 4 camera, 5 full-size photo. Any other index throws.
        btnUpdate.setOnClickListener(ClickListener(0, this))
        ivFbEdit.setOnClickListener(ClickListener(1, this))
        ivTwitterEdit.setOnClickListener(ClickListener(2, this))
        ivLinkedInEdit.setOnClickListener(ClickListener(3, this))
        ivCamera.setOnClickListener(ClickListener(4, this))
        ivCircularImage.setOnClickListener(ClickListener(5, this))
        // presenter is assigned only in onSessionReady, so this line needs that to have run first.
        // account!! throws if it is still null.
        val account = presenter.account!!
        // Loads the current user's contact detail asynchronously rather than on the UI thread.
        presenter.subscribeAsync(account.getContactDetail(account.getCurrentUserJid()), ContactSyncSubscriber(presenter, presenter) )

    }

    override fun onSessionReady() {
        val appComponent = getAppComponent()
        appData = appComponent.settings
        // account and preferences are both taken from the same settings object.
        presenter = ProfilePresenter(appComponent.context).apply {
            view= this@UpdateMyProfileActivity
            preferences = appComponent.settings
            account = appComponent.settings
        }
    }

    override fun showProfilePhoto(url: String) {
        Logger.d("UpdateMyProfileActivity", "onProfilePictureUploaded()")
        // Blank or invalid URLs are ignored, and the previous photo stays in place.
        if(AppUtils.isNotBlank(url) && AppUtils.isValidUrl(url)) {
            // Version suffix forces the image to be reloaded instead of taken from cache
            this.profilePicUrl = if (!TextUtils.isEmpty(url)) "$url?v=${System.currentTimeMillis()}" else url
            // Marks the URL as new, so a save sends it and tapping the avatar shows it instead of
            // the stored one.
            imageUrlChanged = true
            // If the contact has not loaded yet, the URL is kept but the avatar is not redrawn.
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

    override fun showContactDetail(contact: ContactDetail) {
        val id = contact.id
        // A null or non-positive id means there is no usable contact, so the screen closes.
        if (id == null || id <= 0L) {
            finish()
            return
        }
        contactDetail = contact
        val fullName = contact.name
        tvName.text = fullName
        profilePicUrl = contact.imageOriginalUrl
        // The URL now shown is the stored one, so any earlier change flag is cleared.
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
        // The designation row is hidden only when both designation and empCode are blank.
        if (!AppUtils.isNotBlank(contact.designation) && !AppUtils.isNotBlank(contact.empCode) ) {
            tvDesignation.visibility = View.GONE
        } else {
            tvDesignation.visibility = View.VISIBLE
            tvDesignation.text = contact.designation
        }
        // A null or empty status clears the field, so it never keeps an older value.
        if (!TextUtils.isEmpty(contact.status))
            etStatus.setText(contact.status)
        else
            etStatus.setText("")

        if (!TextUtils.isEmpty(contact.about))
            etAboutMe.setText(contact.about)
        else
            etAboutMe.setText("")
        // The social id fields set here are what a save reads back. Set means active icon plus
        // remove button; empty means inactive icon plus add button.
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
        // Any request code within 100 of e.i.g.j is handled as a Facebook result. 3672 is the
        // LinkedIn login. Crop (203) and picker (233) results are handled only when the result is
        // OK and data is present.
        val isFacebookCallBack =
            requestCode >= e.i.g.j && requestCode < (e.i.g.j + 100)
        if (isFacebookCallBack) {
            val linkCallbackManager: CallbackManagerImpl = this.fbCallbackManager as CallbackManagerImpl
            var isIabPurchaseCodeMatched = false
            var requestCode = requestCode

            // Data that parses as JSON with every purchase key, orderId through purchaseToken, is
            // rerouted to the in-app purchase request code. A parse failure is logged and treated
            // as no match.
            data?.getStringExtra("INAPP_PURCHASE_DATA")?.let {
                try {
                    val purchaseData = JSONObject(it)
                    if ((!purchaseData.has("orderId") || !purchaseData.has("packageName"))
                        || (!purchaseData.has("productId") || !purchaseData.has("purchaseTime"))) {
                        isIabPurchaseCodeMatched = false
                    }else {
                        isIabPurchaseCodeMatched = purchaseData.has("purchaseState") &&
                                purchaseData.has("developerPayload") &&
                                purchaseData.has("purchaseToken")
                    }

                } catch (ex: JSONException) {
                    Log.e(CallbackManagerImpl.b,  "Error parsing intent data.", ex)
                }
            }

            if (isIabPurchaseCodeMatched) {
                requestCode = CallbackManagerImpl.RequestCodeOffset.InAppPurchase.toRequestCode()
            }

            // The callback registered on this instance is tried first, then the static table under
            // its lock. If neither has one, the result is dropped.
            val callback = linkCallbackManager.a.get(requestCode)
            if (callback != null) {
                callback.a(resultCode, data)
            } else {
                val staticCallback: CallbackManagerImpl.a? = synchronized(CallbackManagerImpl::class.java) {
                    CallbackManagerImpl.c.get(requestCode)
                }
                if (staticCallback != null){
                    staticCallback.a(resultCode, data)
                }
            }
        } else if (requestCode == 3672) {
            val linkedInSdk = e.m.a.a.a(context)

            // Runs only while a login listener is set; branch 3 of ClickListener sets it before
            // launching.
            linkedInSdk?.c?.let { loginListener ->
                if (requestCode == 3672) {
                    // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED.
                    if (resultCode == -1) {
                        // Stores the returned access token in the SDK's preferences
                        val token = data!!.getStringExtra("token")
                        Log.i(e.m.a.a.d, "token received")
                        // expiresOn is 0 when the extra is absent.
                        val expiresOn = data.getLongExtra("expiresOn", 0L)
                        val accessToken = AccessToken(token, expiresOn)
                        val tokenHolder = linkedInSdk.b
                        tokenHolder.a = accessToken
                        val appSharedPref = e.m.a.a.e.a.getSharedPreferences("li_shared_pref_store", 0)
                        // commit writes synchronously, so the token is stored before the listener
                        // is told.
                        appSharedPref.edit().putString("li_sdk_access_token", tokenHolder.a?.toString()).commit()
                        linkedInSdk.c.a()
                    } else if (resultCode == 0) {
                        loginListener.b(e.m.a.b.a(LIAppErrorCode.USER_CANCELLED, "user canceled"))
                    } else {
                        // Any other result code builds the error from the two error extras; data!!
                        // throws if no intent came back.
                        linkedInSdk.c.b(
                            e.m.a.b.a(
                                data!!.getStringExtra("com.linkedin.thirdparty.authorize" + ".RESULT_ACTION_ERROR_INFO"),
                                data.getStringExtra("com.linkedin.thirdparty.authorize" + ".RESULT_ACTION_ERROR_DESCRIPTION")
                            )
                        )
                    }
                    // The listener is cleared after every outcome, so a later result cannot reach
                    // a stale one.
                    linkedInSdk.c = null
                }
            }

        } else if (resultCode == -1 && data != null) {
            if (requestCode == 203) {
                try {
                    if (AppUtils.isNotBlank(localImagePath)) {
                        val lastPickedImage = File(localImagePath!!)
                        // Removes a recently taken camera picture once it has been cropped
                        if (localImagePath!!.contains("/0/Pictures") && System.currentTimeMillis() - lastPickedImage.lastModified() < 300000) {
                            val f = File(localImagePath!!)
                            if (f.exists()) {
                                f.delete()
                            }
                        }
                    }
                    // The crop output file is resolved and uploaded off the main thread. The
                    // progress indicator is shown before that work starts.
                    val result = CropHelper.getCropResult(data)
                    val file = File(result.uri.path!!)
                    presenter.view.showProgress()
                    presenter.subscribeAsync(b0.b.l.fromCallable(ProfilePhotoFileResolver(file)), ProfilePhotoUploadSubscriber(presenter, presenter))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    showToast(getString(R.string.not_able_to_create_and_save_file))
                }

            } else if (requestCode == 233 && data != null) {
                val selectedImages = data.getStringArrayListExtra("SELECTED_PHOTOS")
                val paths = ArrayList(selectedImages)

                if (paths.isEmpty()) {
                    showToast(getString(R.string.not_able_to_create_and_save_file))
                } else {
                    // Only the first selected path is used.
                    val currentFileSent = File(paths[0])
                    // If the size check fails, nothing further happens for this pick.
                    if (AppUtils.isFileSizeValid(context, currentFileSent.path, true)) {
                        // Remembered so the crop result (203) can delete the original afterwards.
                        localImagePath = paths[0]
                        if (!AppUtils.isBlank(localImagePath!!)) {
                            val imageFile = File(localImagePath!!)
                            val sourceCropImageUri = Uri.fromFile(imageFile)
                            val fileHelper = FileUtil.helper
                            val currentFileType = fileHelper.getFileType(
                                fileHelper.getFileExtension(imageFile.name)
                            )

                            // Only images go on to cropping.
                            if (currentFileType !== FileType.IMAGE) {
                                showToast(getString(R.string.file_type_not_supported))
                            } else {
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
     * One listener class serves every button, chosen by index. host must be an
     * UpdateMyProfileActivity, or the cast in each branch throws ClassCastException.
     */
    private class ClickListener(private val index:Int, private val host:Any) : View.OnClickListener{
        override fun onClick(view: View?) {
            when(index) {
                0 ->{
                    host as UpdateMyProfileActivity
                    host.apply {
                        val requestCode = defaultRequestCode
                        // When offline, nothing is copied or sent.
                        if (!NetworkUtil.isConnected()) {
                            AppUtils.showToast(this, host.getString(R.string.no_internet_connection))
                            return
                        }
                        // Edits are written into the loaded contact before sending. If no contact
                        // has loaded, the tap does nothing.
                        contactDetail?.apply {
                            status = host.etStatus.text.toString().trim()
                            about = host.etAboutMe.text.toString().trim()
                            imageOriginalUrl = host.profilePicUrl

                            imageUrlChanged = host.imageUrlChanged

                            // Blank ids become null, so an unlinked account is sent as absent
                            // rather than as an empty string.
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
                                val contactManager = connectionManager.contactManager
                                val connection = connectionManager.connection
                                // The vCard is saved first, then the result is mapped. When the
                                // connection manager reports disconnected, nothing is sent and no
                                // message is shown.
                                val saveVCard = b0.b.l.fromCallable(ContactVCardSync(contactManager, connection, this))
                                val saveResult = saveVCard.map(ProfileChangeMapper(connectionManager, this))
                                profilePresenter.subscribeAsync(saveResult, ProfileSaveSubscriber(profilePresenter, profilePresenter))
                            }
                        }
                    }
                }

                1 ->{
                    host as UpdateMyProfileActivity
                    host.presenter.showMessage("User_Profile_My Profile_FB")
                    // With no linked id, a login starts. Otherwise the link is only cleared
                    // locally until the next save.
                    if (AppUtils.isBlank(host.facebookId)) {
                        val loginManager = host.fbLoginManager
                        val callbackManager = host.fbCallbackManager
                        val loginCallback = FacebookLoginCallback(host)
                        // Registration needs CallbackManagerImpl and throws for any other manager.
                        if (callbackManager !is CallbackManagerImpl) {
                            throw FacebookException("Unexpected CallbackManager, please use the provided Factory.")
                        }
                        val loginRequestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()
                        val registeredCallback = o(loginManager, loginCallback)
                        s.b(registeredCallback, "callback")
                        // Registered under the Login request code, which the lookup in
                        // onActivityResult uses.
                        callbackManager.a.put(loginRequestCode, registeredCallback)
                        val requestManager = host.fbLoginManager
                        val permissions = listOf("public_profile", "email")
                        // Only read permissions may be requested here
                        for (permission in permissions) {
                            if (q.a(permission)) {
                                throw FacebookException(
                                    String.format(
                                        "Cannot pass a publish or manage permission (%s) to a request for read authorization",
                                        permission
                                    )
                                )
                            }
                        }
                        val loginBehavior = requestManager.a_4
                        val permissionSet = Collections.unmodifiableSet(HashSet(permissions))
                        val defaultAudience = requestManager.b
                        val loggingBehaviors = e.i.g.a_4
                        s.d()
                        val applicationId = e.i.g.c
                        // Each attempt gets a fresh random auth id.
                        val authId = UUID.randomUUID().toString()
                        val request = LoginClient.d(loginBehavior, permissionSet, defaultAudience, applicationId, authId)
                        request.t = e.i.a.b() != null
                        s.b(host, "activity")
                        val loginLogger = OverdueBannerAnimator.getLoginLogger(host)
                        // The start event is logged only when a logger is available.
                        if (loginLogger != null) {
                            val bundle = n.b(request.s)
                            try {
                                val extras = JSONObject()
                                extras.put("login_behavior", request.o.toString())
                                extras.put("request_code", LoginClient.l())
                                extras.put("permissions", TextUtils.join(",", request.p))
                                extras.put("default_audience", request.q_2.toString())
                                extras.put("isReauthorize", request.t)
                                val facebookVersion = loginLogger.c
                                if (facebookVersion != null) {
                                    extras.put("facebookVersion", facebookVersion)
                                }
                                bundle.putString("6_extras", extras.toString())
                            } catch (ex: JSONException) {
                            }
                            loginLogger.a.g("fb_mobile_login_start", null, bundle)
                        }
                        CallbackManagerImpl.a(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), p(requestManager))
                        val intent = Intent()
                        val sdkLoggingBehaviors = e.i.g.a_4
                        s.d()
                        intent.setClass(e.i.g.i_3, FacebookActivity::class.java)
                        intent.action = request.o.toString()
                        val requestBundle = Bundle()
                        requestBundle.putParcelable("request", request)
                        intent.putExtra("com.facebook.LoginFragment:Request", requestBundle)
                        s.d()
                        var started = false
                        // The login activity starts only if the intent resolves. If it does not,
                        // or the start throws ActivityNotFoundException, the failure is reported
                        // and the exception is thrown from the click handler.
                        if (e.i.g.i_3.packageManager.resolveActivity(intent, 0) != null) {
                            try {
                                host.startActivityForResult(intent, LoginClient.l())
                                started = true
                            } catch (ex: ActivityNotFoundException) {
                            }
                        }
                        if (!started) {
                            val exception = FacebookException("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.")
                            requestManager.b(host, LoginClient.Result.Code.ERROR, null, exception, false, request)
                            throw exception
                        }
                    } else {
                        // Clears the id and resets the icons; the server is updated only on the
                        // next save.
                        host.updateFacebookState(null)
                    }
                }
                2 ->(host as UpdateMyProfileActivity).presenter.showMessage("User_Profile_My Profile_Twitter")

                3 ->{
                    host as UpdateMyProfileActivity
                    host.presenter.showMessage("User_Profile_My Profile_LinkedIn")
                    if (AppUtils.isBlank(host.linkedInId)) {
                        val linkedInSdk = e.m.a.a.a(host.context)
                        // The three scopes are combined under the class lock before being sent as
                        // SCOPE_DATA.
                        val scopes = arrayOf(e.m.a.e.b.b, e.m.a.e.b.c, e.m.a.e.b.d)
                        val scope = synchronized(e.m.a.e.b::class.java) {
                            e.m.a.e.b(*scopes)
                        }
                        val loginListener = LinkedInLoginListener(host)
                        val packageManager = linkedInSdk.a.packageManager
                        var getPackageVersion = true
                        // The LinkedIn app must be recent enough to authorize third-party apps
                        try {
                            val version = packageManager.getPackageInfo("com.linkedin.android", 1).versionCode
                            // versionCode 123 is the minimum. If the LinkedIn app is not
                            // installed, the check fails and the update dialog is shown.
                            getPackageVersion = version >= 123
                        } catch (ex: PackageManager.NameNotFoundException) {
                            getPackageVersion = false
                        }

                        if (getPackageVersion) {
                            // Set before launching, so the 3672 result in onActivityResult has a
                            // listener to notify.
                            linkedInSdk.c = loginListener
                            val  intent = Intent()
                            intent.setClassName("com.linkedin.android", "com.linkedin.android.liauthlib.thirdparty.LiThirdPartyAuthorizeActivity")
                            intent.putExtra("com.linkedin.thirdpartysdk.SCOPE_DATA", scope.a())
                            intent.action = "com.linkedin.android.auth.AUTHORIZE_APP"
                            intent.addCategory("com.linkedin.android.auth.thirdparty.authorize")

                            try {
                                // 3672 must match the LinkedIn branch in onActivityResult.
                                host.startActivityForResult(intent, 3672)
                            } catch (ex: ActivityNotFoundException) {
                                // If the activity cannot be started, this is only logged and the
                                // listener stays set.
                                Log.d(e.m.a.a.d, ex.message)
                            }
                        } else {
                            val builder = AlertDialog.Builder(host)
                            builder.setMessage(R.string.update_linkedin_app_message).setTitle(R.string.update_linkedin_app_title)
                            builder.setPositiveButton(R.string.update_linkedin_app_download, e.m.a.c.a(host))
                            builder.setNegativeButton(R.string.update_linkedin_app_cancel, e.m.a.c.b())
                            val dialog = builder.create()
                            dialog.show()
                        }
                    } else {
                        // Clears the id locally; the server is updated only on the next save.
                        host.showLinkedInProfile(null)
                    }
                }

                4 ->  {
                    host as UpdateMyProfileActivity
                    val requestCode = defaultRequestCode
                    val builder = e.e.a.a.a_2(host)
                    val permissionListener = ProfilePhotoPermissionListener(host)
                    // Both permissions are requested together. ProfilePhotoPermissionListener
                    // receives the outcome.
                    val permissions = arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    builder.c = permissionListener
                    builder.d = permissions
                    e.e.a.a(builder).a()
                }

                5 ->{
                    host as UpdateMyProfileActivity
                    host.contactDetail?.run {
                        // The newly uploaded URL is used only when it was changed during this
                        // session. With no URL, no viewer opens.
                        var profilePicUrl = host.contactDetail?.imageOriginalUrl
                        if (host.imageUrlChanged ) {
                            profilePicUrl = host.profilePicUrl
                        }
                        if (AppUtils.isNotBlank(profilePicUrl)) {
                            val intent = ProfilePicActivity.newIntent(host.context, host.contactDetail!!.name, profilePicUrl)
                            // The tapped view and the name "icon" are passed into the activity
                            // options.
                            val pair = b(view, "icon")
                            host.startActivity(intent, c.a(host, pair).b())
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }

    }

    fun updateFacebookState(facebookId: String?) {
        this.facebookId = facebookId

        // A null or empty id counts as not linked.
        if (!TextUtils.isEmpty(facebookId)) {
            ivFacebook.setImageResource(R.drawable.ic_facebook)
            ivFbEdit.setImageResource(R.drawable.ic_remove_social)
        } else {
            ivFacebook.setImageResource(R.drawable.ic_facebook_inactive)
            ivFbEdit.setImageResource(R.drawable.ic_add_social)
        }
    }

    override fun onProfileSaved() {
        // Any exception from dismiss is printed and ignored, so finishing a save never crashes the
        // screen.
        try {
            loadingDialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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

    companion object {
        const val defaultRequestCode = 0
    }

}
