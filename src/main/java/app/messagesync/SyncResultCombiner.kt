/*
 * Combines the info and member sync results, returning true only when both succeeded.
 */
package app.messagesync

import io.reactivex.functions.BiFunction

internal object SyncResultCombiner : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(groupInfoSynced: Boolean, groupMembersSynced: Boolean): Boolean {
        return groupInfoSynced && groupMembersSynced
    }
}
