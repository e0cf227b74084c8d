/*
 * Returns the given list unchanged as an Iterable, so flatMapIterable can emit each jid
 * separately.
 */
package app.messagesync

import io.reactivex.functions.Function

object IdentityListMapper : Function<ArrayList<String>, @kotlin.jvm.JvmSuppressWildcards Iterable<String>> {

    override fun apply(groupJidList: ArrayList<String>): Iterable<String> = groupJidList
}
