package app.xmpp.iq

import com.norsalor.altmessenger.data.entity.PollChoice
import com.norsalor.altmessenger.enums.PollStatus

/**
 * The refreshed state of one poll, read by PollRefreshProvider. The status starts as CLOSED.
 */
class PollStatusHolder {
    var pollStatus = PollStatus.CLOSED
    var totalVotes = 0
    var expiryTime = 0L
    val choices = ArrayList<PollChoice>()
}
