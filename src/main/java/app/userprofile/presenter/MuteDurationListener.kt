/*
 * Receives the mute duration picked in the bottom sheet, asks the activity's presenter to mute the
 * user's conversation for that long, then closes the sheet. Both presenter and muteBottomSheet
 * must be set, or the !! throws.
 */
package app.userprofile.presenter

import app.dialog.MuteFragment
import com.norsalor.altmessenger.ui.dashboard.HowLong
import com.norsalor.altmessenger.ui.userorgroupprofile.user.UserProfileActivity

class MuteDurationListener(val activity: UserProfileActivity) : MuteFragment.MuteListener {
    override fun onDurationSelected(howLong: HowLong) {
        activity.presenter!!.muteConversation(activity.userJid, howLong, true)
        activity.muteBottomSheet!!.dismiss()
    }

    override fun onDismiss() {
    }

}
