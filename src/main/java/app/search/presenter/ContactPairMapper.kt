/*
 * Puts a loaded ContactDetail in place of a pair's first element and keeps its second, logging the
 * detail first.
 */
package app.search.presenter

import app.util.Logger
import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.Function

class ContactPairMapper(val pair: Pair<*, *>) : Function<ContactDetail, Pair<*, *>> {
    override fun apply(cd: ContactDetail): Pair<*, *> {
        Logger.log("Hash", cd.toString())
        return Pair(cd, pair.second)
    }
}
