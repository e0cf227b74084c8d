package app.api.model

import app.dialog.MuteFragment
import com.norsalor.altmessenger.ui.dashboard.HowLong
import com.norsalor.altmessenger.ui.userorgroupprofile.group.GroupProfileActivity

/**
 * Mute-duration choice for the group profile's mute sheet.
 */
class MuteDurationListener(val activity: GroupProfileActivity) : MuteFragment.MuteListener {
    override fun onDurationSelected(howLong: HowLong) {
        // Always requests a mute; unmuting does not go through the sheet.
        activity.presenter.muteGroup(activity.groupJid, howLong, true)
        activity.muteFragment!!.dismiss()
    }

    override fun onDismiss() {
    }

}
