/*
 * Rx mapping step that clears a contact's selection flag in place and passes on the same object.
 */
package app.chat.contacts

import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.Function

object DeselectContactMapper : Function<Any, Any> {

    override fun apply(obj: Any): Any {
        obj as ContactDetail
        obj.isSelected = false
        return obj
    }
}
