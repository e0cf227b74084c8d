/*
 * Maps an emitted ContactDetail to its isExistInDB flag; input of any other type throws
 * ClassCastException.
 */
package app.group.create

import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.Function

object IsContactInDbMapper : Function<Any, Any> {
    override fun apply(value: Any): Any {
        val detail = value as ContactDetail
        return detail.isExistInDB
    }
}
