package app.xmpp.iq

import com.norsalor.altmessenger.enums.PollStatus

/**
 * Has no fields. The status read in init stays local to it.
 */
class PollStatusHolder {
    init {
        val pollStatus = PollStatus.CLOSED
    }
}
