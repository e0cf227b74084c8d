/*
 * Holds the chat counters: visible message count, unread count, and a map from thread parent
 * stanza id to that thread's count. Equality and hashing cover all three fields, and the map is
 * compared by content.
 */
package app.chat.listeners

class MessageCounterSummary(
        val totalVisibleCount: Int,
        val totalUnreadMessages: Int,
        val threadParentStanzaIdTotalCountMap: HashMap<String, Int>
) {
    override fun toString(): String {
        return "MessageCounterSummary(totalVisibleCount=$totalVisibleCount, totalUnreadMessages=$totalUnreadMessages, threadParentStanzaIdTotalCountMap=$threadParentStanzaIdTotalCountMap)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is MessageCounterSummary) {
            return this.totalVisibleCount == other.totalVisibleCount &&
                    this.totalUnreadMessages == other.totalUnreadMessages &&
                    this.threadParentStanzaIdTotalCountMap == other.threadParentStanzaIdTotalCountMap
        }

        return false
    }

    override fun hashCode(): Int {
        // For example, counts 2 and 3 with an empty map (hash 0) give (2*31 + 3)*31 = 2015.
        return (totalVisibleCount * 31 + totalUnreadMessages) * 31 + threadParentStanzaIdTotalCountMap.hashCode()
    }
}
