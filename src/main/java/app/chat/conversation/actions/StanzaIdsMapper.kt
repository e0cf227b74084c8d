/*
 * Pairs emitted stanza ids with the captured triple's message string. This yields the Pair of ids
 * and message that SendTripleMapper's success path returns.
 */
package app.chat.conversation.actions

import io.reactivex.functions.Function as ObservableMapper
import kotlin.Pair
import kotlin.Triple

class StanzaIdsMapper(private val triple: Triple<Boolean, String, Any?>) :
    ObservableMapper<ArrayList<String>, Pair<ArrayList<String>, String>> {

    @Throws(Exception::class)
    override fun apply(stanzaIds: ArrayList<String>): Pair<ArrayList<String>, String> {
        return Pair(stanzaIds, triple.second)
    }

}
