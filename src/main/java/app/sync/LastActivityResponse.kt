/*
 * Holds one jid's availability and idle time, compared and hashed by value over all three fields;
 * idleTime defaults to -1 when it is not given.
 */
package app.sync

class LastActivityResponse(
    var jid: String,
    var available: Boolean = false,
    var idleTime: Long = -1
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LastActivityResponse) return false

        if (jid != other.jid) return false
        if (available != other.available) return false
        if (idleTime != other.idleTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = jid.hashCode()
        // Folds each field in with multiplier 31, counting available as 1 or 0, so equal responses
        // hash alike.
        result = 31 * result + (if (available) 1 else 0)
        result = 31 * result + idleTime.hashCode()
        return result
    }
    override fun toString(): String {
        return "LastActivityResponse(jid=$jid, available=$available, idleTime=$idleTime)"
    }
}
