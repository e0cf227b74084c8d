/*
 * Handles clicks on a group profile screen by an integer type fixed at construction: muting or
 * unmuting the group, toggling its favorite state on the server, or opening the group editor.
 * Every branch casts the target to GroupProfileActivity, which supplies contactDetail, presenter,
 * groupJid, groupName and isAdmin. A favorite toggle is sent as an IQ wrapped in an Observable and
 * handed to the presenter's subscribe, with a response mapper and an observer that both get the
 * requested state.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.group

import android.content.Intent
import android.view.View
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.group.updategroup.UpdateGroupActivity
import com.norsalor.altmessenger.ui.dashboard.HowLong
import app.dialog.MuteFragment
import app.api.model.MuteDurationListener
import app.api.model.FavoriteObserver
import app.api.model.FavoriteResponseMapper
import app.api.model.SendIqTask
import app.xmpp.iq.FavoriteRequest
import io.reactivex.Observable

class ClickListener
/**
 * Create a new ClickListener with the given target.
 */
(
    /**
     * Return the type of this ClickListener.
     */
    private val type: Int, //specifies the type of clicklistener...
    /**
     * Return the target object of this ClickListener.
     */
    private val target: Any //object that may be anything...
) : View.OnClickListener {
    // Any type other than the three constants throws, and a target that is not a
    // GroupProfileActivity fails its cast, so both constructor arguments must match one of these
    // branches.
    override fun onClick(v: View) {
        when (type) {
            MUTE -> {
                (target as GroupProfileActivity).apply {
                    // While contactDetail is still null the click does nothing.
                    contactDetail?.let { groupInfo ->
                        if (groupInfo.isMute) {
                            // A muted group goes straight to presenter.muteGroup with
                            // HowLong.FOREVER and false, with no sheet shown; only an unmuted
                            // group opens the duration picker.
                            presenter.muteGroup(
                                groupJid,
                                HowLong.FOREVER, false
                            )
                        } else {
                            val sheet = MuteFragment()
                            // The sheet is stored before show() because the next lines read it
                            // back through muteFragment!!.
                            muteFragment = sheet
                            // The listener wraps the activity, so the duration picked in the sheet
                            // is delivered back to it.
                            sheet.listener = MuteDurationListener(this)
                            muteFragment!!.show(supportFragmentManager, "Mute BottomSheet")
                        }
                    }
                }
            }
            FAVORITE -> {
                if (NetworkUtil.isConnected()) {
                    (target as GroupProfileActivity).apply {
                        val groupPresenter = presenter
                        // The requested state is the inverse of the current one; nothing
                        // happens until contactDetail is loaded.
                        val favorite = contactDetail?.isFavorite?.not() ?: return@apply
                        // Toggles the favorite state of the group on the server
                        if (!NetworkUtil.isConnected()) {
                            // Errors in this branch go through the presenter's view, not the
                            // activity's own showError used in the offline branch below.
                            groupPresenter.view.showError(
                                groupPresenter.context.getString(R.string.no_internet_connection)
                            )
                        } else if (ApplicationLoader.connectionManager.isDisconnected()) {
                            // Being online is not enough: the shared connection manager must also
                            // report a live server connection.
                            groupPresenter.view.showError(
                                groupPresenter.context.getString(R.string.not_connected_to_server)
                            )
                        } else {
                            val connection = ApplicationLoader.connectionManager
                            // The request is addressed with the presenter view's jid, not
                            // groupJid, and carries the inverted favorite flag.
                            val request = FavoriteRequest(groupPresenter.view.getJid(), favorite)
                            // fromCallable defers SendIqTask, so nothing is sent until the
                            // presenter subscribes.
                            val observable = Observable.fromCallable(
                                SendIqTask(connection, request, 60000L)
                            )
                            // switchMap replaces each IQ result with the mapper's stream for the
                            // same favorite value, and that stream is what FavoriteObserver
                            // receives.
                            groupPresenter.subscribe(
                                observable.switchMap(FavoriteResponseMapper(groupPresenter, favorite)),
                                FavoriteObserver(groupPresenter, favorite, groupPresenter)
                            )
                        }
                    }
                } else {
                    (target as GroupProfileActivity).apply {
                        showError(getString(R.string.no_internet_connection))
                    }
                }
            }
            EDIT -> {
                if (NetworkUtil.isConnected()) {
                    (target as GroupProfileActivity).apply {
                        // Non-admins or a blank group name make the click a silent no-op; past
                        // this check contactDetail must be loaded, or the !! reads throw.
                        if (isAdmin && groupName.isNotBlank()) {
                            val intent = Intent(this, UpdateGroupActivity::class.java)
                            intent.putExtra("param_name", groupName)
                            intent.putExtra(
                                "param_color_code",
                                contactDetail!!.colorCode
                            )

                            intent.putExtra(
                                "param_image_url",
                                contactDetail!!.imageOriginalUrl
                            )
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            // The editor's result comes back to the activity under request code
                            // 1003.
                            startActivityForResult(intent, 1003)
                        }
                    }
                } else {
                    (target as GroupProfileActivity).apply {
                        showError(getString(R.string.no_internet_connection))
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }

    // These are private, so code outside this class must pass the raw values 0, 1 or 2 as the
    // type.
    companion object {
        /**
         * Type of clicks.
         */
        private val MUTE = 2
        private val EDIT = 1
        private val FAVORITE = 0
    }
}
