/*
 * Pairs each Boolean result with the jid fixed at construction.
 */
package app.messagesync

import io.reactivex.functions.Function

class PairWithJidMapper(
    private val jid: String
) : Function<Boolean, Pair<Boolean, String>> {
    override fun apply(result: Boolean): Pair<Boolean, String> = Pair(result, jid)
}
