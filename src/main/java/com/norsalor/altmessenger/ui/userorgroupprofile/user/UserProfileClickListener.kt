/*
 * Handles every click on the user profile screen in one listener, choosing the action by the kind
 * index that UserProfileActivity assigns. It reads and writes the activity's public state
 * (contactDetail, presenter, userJid, chatType, dialogs) by casting target on each use. The
 * actions toggle favorite through an XMPP request, open the chat, avatar, tagged-message and media
 * screens, start mute or unmute, or show the clear-chat confirmation. Most actions first require
 * contactDetail to be loaded.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.user

import android.content.Intent
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.dashboard.HowLong
import com.norsalor.altmessenger.ui.media.view.MediaActivity
import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity
import com.norsalor.altmessenger.ui.tagged.TaggedActivity
import chat.message.task.ChatParams
import app.dialog.GenericTwoActionDialog
import app.dialog.MuteFragment
import app.userprofile.presenter.FavoriteObserver
import app.userprofile.presenter.FavoriteSwitchMapper
import app.userprofile.presenter.MuteDurationListener
import app.userprofile.presenter.SendIqCallable
import app.xmpp.iq.FavoriteRequest
import io.reactivex.Observable

/**
 * target is typed as Any but cast to UserProfileActivity on every use, so any other target fails
 * on click. Kinds outside 0 to 6 do nothing.
 */
class UserProfileClickListener(
    private val kind: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: android.view.View) {
        when (kind) {
            // Requests the opposite of the current favorite flag. Device connectivity is checked
            // before the server connection; either failure shows a toast and sends nothing.
            0 -> {
                if ((target as UserProfileActivity).contactDetail != null) {
                    val presenter = (target as UserProfileActivity).presenter!!
                    val favorite = !(target as UserProfileActivity).contactDetail!!.isFavorite
                    if (!NetworkUtil.isConnected()) {
                        presenter.view.showToast(presenter.context.getString(R.string.no_internet_connection))
                    } else if (ApplicationLoader.connectionManager.isDisconnected()) {
                        presenter.view.showToast(presenter.context.getString(R.string.not_connected_to_server))
                    } else {
                        val connectionManager = ApplicationLoader.connectionManager
                        val request = FavoriteRequest(presenter.view.conversationJid, favorite)
                        // Sends the request with a 60 second timeout
                        val observable = Observable.fromCallable(SendIqCallable(connectionManager, request, 60000L))
                        // The request result is switch-mapped through FavoriteSwitchMapper and
                        // observed by FavoriteObserver, both given the intended favorite value.
                        // The subscription is held by the presenter.
                        presenter.subscribe(
                            observable.switchMap(FavoriteSwitchMapper(presenter, favorite)),
                            FavoriteObserver(presenter, favorite, presenter))
                    }
                }
            }
            // Opens a one-to-one chat with the loaded contact's jid, name, color and image.
            1 -> {
                if ((target as UserProfileActivity).contactDetail != null) {
                    (target as UserProfileActivity).startActivity(
                        ChatActivity.createIntent(
                            (target as UserProfileActivity).context,
                            ChatParams(
                                ChatType.ONE_TO_ONE,
                                GroupType.NONE,
                                (target as UserProfileActivity).contactDetail!!.jid,
                                (target as UserProfileActivity).contactDetail!!.name,
                                (target as UserProfileActivity).contactDetail!!.colorCode,
                                (target as UserProfileActivity).contactDetail!!.imageOriginalUrl)))
                }
            }
            // Opens the full picture only when the contact has a non-blank image URL. The tapped
            // view becomes the shared element named "icon" for the transition.
            2 -> {
                val contactDetail = (target as UserProfileActivity).contactDetail
                if (contactDetail != null) {
                    val imageOriginalUrl = contactDetail.imageOriginalUrl
                    if (!imageOriginalUrl.isNullOrBlank()) {
                        val pairs = arrayOf(Pair.create(v, "icon"))
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(target as UserProfileActivity, *pairs)
                        (target as UserProfileActivity).startActivity(
                            ProfilePicActivity.newIntent(
                                (target as UserProfileActivity).context,
                                (target as UserProfileActivity).contactDetail!!.name,
                                imageOriginalUrl), options.toBundle())
                    }
                }
            }
            // A muted contact is unmuted at once through the presenter with HowLong.FOREVER and
            // false. Otherwise a duration bottom sheet is shown, with a MuteDurationListener bound
            // to the activity.
            3 -> {
                val contactDetail = (target as UserProfileActivity).contactDetail
                if (contactDetail != null) {
                    if (contactDetail.isMute) {
                        val presenter = (target as UserProfileActivity).presenter
                        presenter!!.muteConversation(
                            (target as UserProfileActivity).userJid, HowLong.FOREVER, false)
                    } else {
                        (target as UserProfileActivity).muteBottomSheet = MuteFragment()
                        (target as UserProfileActivity).muteBottomSheet!!.listener =
                            MuteDurationListener(target as UserProfileActivity)
                        (target as UserProfileActivity).muteBottomSheet!!.show(
                            (target as UserProfileActivity).supportFragmentManager,
                            "Mute BottomSheet")
                    }
                }
            }
            // Unlike most kinds, this does not check contactDetail. The OK and Cancel buttons get
            // ClearChatDialogClickListener with kinds 0 and 1, and the dialog is stored on the
            // activity.
            4 -> {
                (target as UserProfileActivity).clearChatDialog = GenericTwoActionDialog(
                    (target as UserProfileActivity).context,
                    (target as UserProfileActivity).getString(R.string.clear_chat_q))
                (target as UserProfileActivity).clearChatDialog!!.positiveText =
                    (target as UserProfileActivity).getString(R.string.ok)
                (target as UserProfileActivity).clearChatDialog!!.positiveListener =
                    ClearChatDialogClickListener(0, target)
                (target as UserProfileActivity).clearChatDialog!!.negativeText =
                    (target as UserProfileActivity).getString(R.string.cancel)
                (target as UserProfileActivity).clearChatDialog!!.negativeListener =
                    ClearChatDialogClickListener(1, target)
                (target as UserProfileActivity).clearChatDialog!!.show()
            }
            // Passes the activity's chatType and userJid as the "chat_type" and "receiver_jid"
            // extras.
            5 -> {
                val intent = Intent((target as UserProfileActivity).context, TaggedActivity::class.java)
                intent.putExtra("chat_type", (target as UserProfileActivity).chatType)
                intent.putExtra("receiver_jid", (target as UserProfileActivity).userJid)
                (target as UserProfileActivity).startActivity(intent)
            }
            // Always passes ONE_TO_ONE, whereas the media grid's "more" action uses the activity's
            // chatType field.
            6 -> {
                (target as UserProfileActivity).startActivity(
                    MediaActivity.createIntent(
                        (target as UserProfileActivity).context,
                        ChatType.ONE_TO_ONE,
                        (target as UserProfileActivity).userJid))
            }
        }
    }
}
