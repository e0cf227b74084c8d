/*
 * Mapper that overwrites every contact's designation with the tap-to-chat string from the
 * presenter's context. It changes the list in place and returns that same list.
 */
package app.chat.history.adapter

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.Function

class TapToChatMapper(val presenter: GroupPresenter) : Function<Any, Any> {

    override fun apply(contacts: Any): Any {
        // Throws if the emitted value is not an ArrayList.
        val list = contacts as ArrayList<ContactDetail>
        for (contact in list) {
            contact.designation = presenter.context.getString(R.string.tap_to_chat)
        }
        return list
    }
}
