/*
 * Creates a new user group from a form with a name, objective and goals, plus an optional photo
 * that is picked, checked, cropped and then uploaded through the presenter. Pressing Next stores
 * the group name and opens the member picker. When the picker returns, the activity builds a
 * ContactDetail and a GroupActionRequest from the form, the stored name and the stored image URL.
 * It adds the creator as an admin member and subscribes the presenter to the server call chain.
 * The presenter is created in onSessionReady, and every lifecycle and result callback after that
 * relies on it; showContactDetail opens the chat for a saved group and closes this screen.
 */
package com.norsalor.altmessenger.ui.chat.group.create

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.axmpp.iq.IQGroup
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.group.addmember.AddMembersActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageView
import com.google.android.material.textfield.TextInputEditText

import de.hdodenhof.circleimageview.CircleImageView

import app.group.create.AppreciatedUserDetailsView
import app.group.create.CreateGroupPermissionListener
import app.group.create.CreateGroupPresenter
import app.group.create.GoalsInputFilter
import app.group.create.GoalsTextWatcher
import app.group.create.GroupActionRequest
import app.group.create.GroupCreateObserver
import app.group.create.IsContactInDbMapper
import app.group.create.ObjectiveTextWatcher
import app.group.create.ResponseSuccessMapper
import app.group.create.SaveContactIfAbsentMapper

import chat.message.task.ChatParams
import app.chat.history.CropHelper
import app.config.UserConfigManager
import app.util.AppUtils
import app.util.FileUtil

import app.permission.PermissionRequestRunner
import app.permission.request.PermissionAction

import java.io.File
import java.security.SecureRandom

/**Activity responsible for creating a new user group.
 *
 * This class manages the UI and interaction logic for creating a group,
 * including setting group name, uploading an image, and media permissions handling.
 *
 * Implements [View.OnClickListener] for UI interactions and [AppreciatedUserDetailsView]
 * for feedback and updates.
 */
class CreateGroupActivity : BaseActivity() ,AppreciatedUserDetailsView,View.OnClickListener{
    /**
     * Assigned only in onSessionReady; onStart, onStop, onDestroy and every result branch
     * dereference it, so they must not run before that method.
     */
    lateinit var presenter: CreateGroupPresenter
    /**
     * Set to this in setupSession and later read with !!, so it is null only before setupSession
     * runs.
     */
    var activityContext: Context? = null
    /**
     * Captured when Next is pressed and read later, when the member picker returns, as the new
     * group's name.
     */
    private var groupName: String? = null
    /**
     * Replaced only by showAppreciatedBy with a non-empty valid URL; whatever it holds is sent as
     * the group image.
     */
    private var imageUrl:String =" "
    var photoPaths: Array<String> = emptyArray()
    var selectedIndex = -1
    var isLoading = false
    override fun getLayoutResId(): Int {
        return R.layout.activity_create_group
    }

    // The input filter and text watchers in app.group.create reach the activity's views by id.
    fun findViewByIdCached(id: Int): View? = findViewById(id)

    /** Initializes UI components.
     */
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        // The base setup runs first so the layout exists before the views below are looked up.
        super.setupSession(savedInstanceState, intent)
        activityContext = this
        setToolbarTitle(getString(R.string.create_new_group_title))
        showHomeAsUp()
        ResourcesCompat.getFont(this,R.font.my_font)
        ResourcesCompat.getFont(this,R.font.open_sans_semibold)
        findViewById<TextView>(R.id.tvMaxGoals).text = getString(R.string.max_goals_limit,50)// showing the max goals limit of 50
        // Assigning a new array replaces any filters the field already had, leaving
        // GoalsInputFilter as the only one.
        val filters = GoalsInputFilter(this)
        findViewById<TextInputEditText>(R.id.edtGoals).filters = arrayOf<InputFilter>(filters)
        findViewById<TextInputEditText>(R.id.edtGoals).addTextChangedListener(GoalsTextWatcher(this))
        findViewById<TextInputEditText>(R.id.edtObjective).addTextChangedListener(ObjectiveTextWatcher(this))
        findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relative_layout_camera).setOnClickListener(this)
    }

    /** Creates the presenter and wires its dependencies.
     */
    override fun onSessionReady() {
        val component = appComponent
        // The same settings object becomes the presenter's preferences, which later supplies
        // createGroup and the auth token.
        appData = component.settings
        presenter = CreateGroupPresenter(component.context).apply {
            view = this@CreateGroupActivity
            preferences = component.settings
        }
    }
    /** Stores a valid image URL and loads it into the group image view.
     *
     * @param imageUrl The URL of the image to be displayed.
     */
    override fun showAppreciatedBy(imageUrl: String) {
        // Empty or malformed URLs are ignored, so the last accepted URL (or the initial value)
        // stays in place.
        if (!TextUtils.isEmpty(imageUrl) && AppUtils.isValidUrl(imageUrl)){
            this.imageUrl = imageUrl
            AppUtils.loadUrlImage(findViewById<CircleImageView>(R.id.ivCircularImage), imageUrl)
        }
    }
    /**Displays a toast message and hides the progress bar.
     *
     * @param message The message to be shown.
     */
    override fun showMessage(message: String){
        // Hides the progress indicator first, so every error path that reports a message also
        // clears the spinner shown before the create call.
        hideProgress()
        AppUtils.showToast(this,message)
    }

    /** Handles results from image cropping, photo picking, or group member selection.
     * @param requestCode The request code to identify the source of activity result.
     * @param resultCode The result code from the activity (e.g., RESULT_OK, RESULT_CANCELED).
     * @param data The intent containing results, if any.
     */
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
         super.onActivityResult(requestCode, resultCode, data)
         // This check comes before the result code is read, so while offline even a cancelled
         // result shows the snackbar and is dropped.
         if (!NetworkUtil.isConnected()) {//checking internet connection
             showSnackbar(getString(R.string.no_internet_connection), 0)
             return
         }
         if (resultCode == Activity.RESULT_OK && data != null) { // make sure we got valid data
             if (requestCode == 203) {
                 try {
                     // A null URI path makes the !! throw; the catch below turns that, and any
                     // upload setup error, into a toast.
                     val result = CropHelper.getCropResult(data)
                     val uri = result.uri
                     val file = File(uri.path!!)
                     presenter.uploadFile(file)
                 } catch (e: Exception) {
                     e.printStackTrace()
                     showMessage(getString(R.string.not_able_to_create_and_save_file))
                 }
             }
             else if (requestCode == 233){
                 // Only the first path is used even if several photos come back; a null or empty
                 // list is reported as a failure.
                 val photos: ArrayList<String>? = data.getStringArrayListExtra("SELECTED_PHOTOS")
                 if (photos == null || photos.isEmpty()) {
                     showMessage(getString(R.string.not_able_to_create_and_save_file))
                     return
                 }
                 val file = File(photos[0])
                 // If the size check fails, nothing is shown here and no crop starts.
                 if (AppUtils.isFileSizeValid(activityContext!!, file.path, true)) {
                     when {
                         AppUtils.isBlank(photos[0]) -> {
                         }

                         else -> {
                             val file = File(photos[0])
                             val uri = Uri.fromFile(file)
                             val extension = FileUtil.helper.getFileExtension(file.name)
                             // Files whose extension does not map to FileType.IMAGE are rejected
                             // before cropping.
                             if (FileUtil.helper.getFileType(extension)!= FileType.IMAGE) {
                                 showMessage(getString(R.string.file_type_not_supported))
                             } else {
                                 // The crop screen is launched from this activity with guidelines
                                 // drawn over the image.
                                 CropHelper.createCropSource(uri)
                                     .apply { options.guidelines = CropImageView.Guidelines.ON }
                                     .start(this)
                             }
                         }
                     }
                 }
             }
             else if (requestCode == 1001) {
                 // 1001 is the request code used when Next opens AddMembersActivity; an empty or
                 // missing selection leaves the screen unchanged.
                 val selectedMembers = data.getParcelableArrayListExtra<ResGroupMember>("selected_members")
                 if (!selectedMembers.isNullOrEmpty()) {
                     val contactDetail = ContactDetail()
                     val fullUserId = UserConfigManager.jid
                     val serverDomain = UserConfigManager.domain
                     val userName = AppUtils.getUsername(fullUserId)
                     // If no username can be read from the jid, the literal "10010" is used as the
                     // prefix instead.
                     val username = if (TextUtils.isEmpty(userName)) "10010" else userName
                     val groupJid = "${username}${System.currentTimeMillis()}@conference.${serverDomain}"
                     contactDetail.jid = groupJid
                     contactDetail.name = groupName
                     try {
                         // If picking a color throws, the error is only logged, colorCode stays
                         // unset and creation continues.
                         contactDetail.colorCode = AppUtils.pickRandomString(SecureRandom())

                     } catch (e: Exception) {
                         e.printStackTrace()
                     }
                     contactDetail.chatType = ChatType.GROUP
                     contactDetail.groupType = GroupType.USER_GROUP
                     contactDetail.imageOriginalUrl = imageUrl
                     contactDetail.objective = findViewById<TextInputEditText>(R.id.edtObjective).text.toString().trim()
                     contactDetail.active = true
                     contactDetail.canReply = true
                     contactDetail.blocked = false
                     if (!TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.edtGoals).text)) {
                         val goalsString = findViewById<TextInputEditText>(R.id.edtGoals).text.toString()
                         // Splits on single spaces; dropLastWhile only removes trailing empty
                         // pieces, so inner empty pieces from double spaces still reach the loop.
                         val words = goalsString.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                         val stringBuilder = java.util.ArrayList<String>()
                         for (word in words) {
                             if (word.isNotEmpty()) {
                                 // Pieces that are empty or only one character long are dropped;
                                 // for example, "fit  run a" splits into fit, an empty piece, run
                                 // and a, and yields "fit,run".
                                 if (word.length > 1) {
                                     stringBuilder.add(word)
                                 }
                             }

                         }
                         // If no word survives, goals stays unset and is sent as an empty string
                         // below.
                         if (stringBuilder.isNotEmpty()) {
                             contactDetail.goals = TextUtils.join(",", stringBuilder).trim()
                         }
                     }
                     // Connectivity is checked again just before the request, because the earlier
                     // check ran before the form was read.
                     if (!NetworkUtil.isConnected()) {
                         // presenter.view is this activity, so showMessage also hides any progress
                         // indicator.
                         presenter.view!!.showMessage(presenter.context.getString(R.string.no_internet_connection))
                     } else {
                         presenter.view!!.showProgress()
                         val members = ArrayList<ResGroupMember>(selectedMembers)
                         // the creator joins the group as its admin
                         val owner = ResGroupMember()
                         owner.name = UserConfigManager.nickname
                         owner.designation = presenter.contactDetail.designation
                         owner.admin = true
                         owner.imageUrl = presenter.contactDetail.imageOriginalUrl
                         owner.userId = UserConfigManager.username
                         members.add(owner)
                         val context = presenter.context
                         // Schedules a slow-connection toast through the presenter, passing 30 as
                         // its delay argument, while the request is in flight.
                         presenter.showDelayedToast(context, context.getString(R.string.slow_internet_connection_request), 30)
                         // The request takes non-null text, so a missing objective or goals is
                         // sent as an empty string.
                         val objective = contactDetail.objective ?: ""
                         val goals = contactDetail.goals ?: ""
                         val request = GroupActionRequest(
                             contactDetail.jid,
                             contactDetail.name,
                             IQGroup.Action.CREATE_GROUP.value,
                             contactDetail.imageOriginalUrl,
                             objective,
                             goals,
                             members
                         )
                         val dataManager = presenter.preferences
                         // The create call carries the stored auth token; its result is mapped by
                         // ResponseSuccessMapper before the save step.
                         val response = dataManager.createGroup(dataManager.getAuthToken(), request)
                             .map(ResponseSuccessMapper(presenter))
                         // The mapped response is switched into the stream from
                         // SaveContactIfAbsentMapper for this contactDetail, mapped by
                         // IsContactInDbMapper, and delivered to GroupCreateObserver; the
                         // presenter holds the subscription.
                         presenter.subscribe(
                             response.switchMap(SaveContactIfAbsentMapper(presenter, contactDetail))
                                 .map(IsContactInDbMapper),
                             GroupCreateObserver(presenter, contactDetail, presenter)
                         )
                     }
                 }
             }
        }
    }
    /** Handles click events for camera and next button UI components.
     *
     * @param view The view that was clicked.
     */
    override fun onClick(view: View?) {
        view?.let {
            when (view.id) {
                R.id.btnNext -> {
                    // The name is stored even when blank, but a blank name stops here with a
                    // message before the picker opens.
                    val groupName = findViewById<TextInputEditText>(R.id.tiEtGroupName).text.toString()
                    this.groupName = groupName
                    if (AppUtils.isBlank(groupName)){
                        showMessage(getString(R.string.please_enter_group_name))
                        return
                    }
                    // A new group has no members and no jid yet, so the picker gets a count of 0
                    // and an empty group jid.
                    val intent = Intent(this, AddMembersActivity::class.java).apply {
                        putExtra("existing_members_count", 0)
                        putExtra("group_jid", "")
                        putExtra("focus_search", false)
                    }
                    startActivityForResult(intent, 1001)
                }
                R.id.relative_layout_camera -> {
                    // Storage and camera permissions are requested together, and
                    // CreateGroupPermissionListener receives the outcome.
                    val permissionRequest = PermissionAction(activityContext!!).apply {
                        callback = CreateGroupPermissionListener(this@CreateGroupActivity)
                        permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    }
                    PermissionRequestRunner(permissionRequest).request()
                }
            }
        }
    }

    override fun onDestroy() {
        // Subscriptions are cleared before the base teardown so that no callback reaches a
        // destroyed activity.
        presenter.clearDisposables()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Loading runs on every start; onStop disposes that update, so each visible period gets
        // its own load.
        presenter.loadContactDetail()
    }

    override fun onStop() {
        presenter.disposeUpdate()
        super.onStop()
    }
    /**
     * Displays contact detail and navigates to the chat screen if the contact is valid.
     *
     * @param contactDetail The contact details to be displayed and used for navigation.
     */
    override fun showContactDetail(contactDetail: ContactDetail) {
        val id = contactDetail.id
        // Only a stored contact with a positive id opens the chat; a null or zero id leaves this
        // screen open.
        if(id != null && id > 0L) {
            val context = activityContext!!
            val chatStartParams = ChatParams(
                contactDetail.chatType,
                contactDetail.groupType,
                contactDetail.jid,
                contactDetail.name,
                contactDetail.colorCode,
                contactDetail.imageOriginalUrl
            )

            val intent = Intent(context, ChatActivity::class.java).apply {
                putExtra("start_chat", chatStartParams)
                // If a ChatActivity is already in the back stack, CLEAR_TOP with SINGLE_TOP reuses
                // that instance and removes the activities above it instead of stacking a new
                // copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }

            startActivity(intent)
            // Finishing keeps Back in the chat from returning to the create form.
            finish()
        }

    }
    companion object{
        const val NO_REQUEST= 0
    }
}
