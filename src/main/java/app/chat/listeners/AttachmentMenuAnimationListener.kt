/*
 * Runs the attachment option picked from the attachment menu once the menu's closing animation
 * ends. The option is read from lastClickedViewId. This listener hides both attachment layouts,
 * then opens a picker or the camera, asks for a permission, or starts a create screen for a
 * result. It then resets the id to -1. Each screen started for a result gets its own request code,
 * so the activity can tell the returned results apart.
 */
package app.chat.listeners

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import app.chat.task.isTask2Enabled
import app.selection.model.SelectedGroup
import app.util.AnimationAdapter
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.Task2Action
import com.norsalor.altmessenger.ui.chat.group.appreciation.appreciate.AppreciateActivity
import com.norsalor.altmessenger.ui.chat.group.poll.CreatePollActivity
import com.norsalor.altmessenger.ui.chat.group.task.CreateTaskActivity
import com.norsalor.altmessenger.ui.chat.group.task2.CreateOrUpdateTaskActivity
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.location.LocationActivity
import com.microsoft.onedrivesdk.picker.LinkType

class AttachmentMenuAnimationListener(private val chatActivity: ChatActivity) : AnimationAdapter() {

    /**
     * Both menu layouts are hidden whatever was picked. An id that matches no branch, such as -1,
     * only hides the menu and resets the id.
     */
    override fun onAnimationEnd(animation: Animation) {
        chatActivity.findViewById<LinearLayout>(R.id.layoutAttachmentZippi).visibility = View.GONE
        chatActivity.findViewById<LinearLayout>(R.id.layoutAttachmentZippiParent).visibility = View.GONE
        // Assigned only in the task and location branches. The poll and appreciate branches
        // declare their own local intent, which shadows this one.
        val intent: Intent?

        when (chatActivity.lastClickedViewId) {
            // If write access is already held, the picker opens at once. Otherwise a storage
            // permission request is made, and StoragePermissionListener opens the picker only if
            // it is granted.
            R.id.layoutDocumentAttachmentOption -> if (AppUtils.hasPermission(chatActivity.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                chatActivity.openDocumentPicker()
            } else {
                com.androidfizz.fizzy.Fizzy(com.androidfizz.fizzy.Fizzy.Builder(chatActivity.mContext).apply {
                    singlePermissionListener = StoragePermissionListener(chatActivity)
                    permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }).request()
            }
            R.id.layoutGalleryAttachmentOption -> chatActivity.requestStoragePermission()
            R.id.layoutCameraAttachmentOption -> chatActivity.openCamera()
            R.id.layoutTaskAttachmentOption -> {
                // When chat info is missing, nothing is started, but the id is still reset below,
                // so the user has to pick the option again.
                if (!chatActivity.presenter!!.isChatInfoMissing()) {
                    chatActivity.presenter!!.shareMessage("User_Chat_UserAttachementTasks")
                    // Both screens need the chat's group type, id and name, and the non-null
                    // assertions throw if any of them is null. The newer screen also takes the
                    // chat type and a Create action, while the older one receives them as a
                    // SelectedGroup extra.
                    intent = if (isTask2Enabled()) {
                        CreateOrUpdateTaskActivity.createIntent(
                            chatActivity.mContext,
                            inputSource = "source_chat",
                            action = Task2Action.Create,
                            inputChatType = chatActivity.chatType!!,
                            inputGroupType = chatActivity.groupType!!,
                            inputOthersJid = chatActivity.chatId!!,
                            inputOthersName = chatActivity.chatName!!
                        )
                    }else{
                        val selectedGroup = SelectedGroup(
                            groupType = chatActivity.groupType!!,
                            jid = chatActivity.chatId!!,
                            name = chatActivity.chatName!!
                        )
                        Intent(chatActivity.mContext, CreateTaskActivity::class.java).apply {
                            putExtra("param_selected_group", selectedGroup)
                        }
                    }
                    // Task results come back under 1025, poll results under 1024 and appreciate
                    // results under 1026.
                    chatActivity.startActivityForResult(intent, 1025)
                }
            }
            // Unlike the task branch, this one does not check for missing chat info, and the group
            // fields are passed as extras even when they are null.
            R.id.layoutPollAttachmentOption -> {
                chatActivity.presenter!!.shareMessage("User_Chat_UserAttachementPoll")
                val intent = Intent(chatActivity.mContext, CreatePollActivity::class.java)
                intent.putExtra("group_type", chatActivity.groupType)
                intent.putExtra("group_jid", chatActivity.chatId)
                intent.putExtra("group_name", chatActivity.chatName)
                chatActivity.startActivityForResult(intent, 1024)
            }
            R.id.layoutAppreciateAttachmentOption -> {
                chatActivity.presenter!!.shareMessage("User_Chat_UserAttachementAppreciate")
                val intent = Intent(chatActivity.mContext, AppreciateActivity::class.java)
                intent.putExtra("group_type", chatActivity.groupType)
                intent.putExtra("group_jid", chatActivity.chatId)
                intent.putExtra("group_name", chatActivity.chatName)
                chatActivity.startActivityForResult(intent, 1026)
            }
            // Location needs a network connection. The slide-up transition is applied right after
            // the screen starts, so it replaces the default animation.
            R.id.layoutLocationAttachmentOption -> {
                if (AppUtils.isNetworkAvailable(chatActivity)) {
                    intent = Intent(
                        chatActivity.mContext,
                        LocationActivity::class.java)
                    chatActivity.startActivityForResult(intent, 1021)
                    chatActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                } else {
                    AppUtils.showToast(chatActivity, chatActivity.getString(R.string.no_internet_connection))
                    // the clicked option id is kept when offline
                    return
                }
            }
            R.id.layoutOneDriveAttachmentOption -> {
                if (AppUtils.isNetworkAvailable(chatActivity)) {
                    if (TextUtils.isEmpty("YOUR_ONEDRIVE_APP_ID")) {
                        throw IllegalArgumentException("appId")
                    }
                    // The picker is kept in an activity field rather than a local, so it outlives
                    // this callback.
                    chatActivity.oneDrivePicker = com.microsoft.onedrivesdk.picker.Picker("YOUR_ONEDRIVE_APP_ID")
                    chatActivity.oneDrivePicker!!.startPicking(chatActivity, LinkType.WebViewLink)
                } else {
                    AppUtils.showToast(chatActivity, chatActivity.getString(R.string.no_internet_connection))
                    // the clicked option id is kept when offline
                    return
                }
            }
        }
        // Reached after every branch except the offline returns, so a handled or unmatched click
        // is not replayed on the next animation end.
        chatActivity.lastClickedViewId = -1
    }
}
