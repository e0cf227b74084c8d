package app.chat.history

import app.dialog.MuteFragment
import com.norsalor.altmessenger.ui.dashboard.HowLong

class HowLongSelectionListener(
    private val chatFragment: ChatHistoryFragment,
    private val selectedChats: ArrayList<ChatHistory>
) : MuteFragment.MuteListener {
    override fun onDurationSelected(duration: HowLong) {
        chatFragment.presenter!!.updateMuteStatus(selectedChats, duration, true)
        chatFragment.muteBottomSheet!!.dismiss()
    }

    override fun onDismiss() {
        // Nothing to do.
    }
}
