/*
 * Maps a stored ContactDetail to a SelectedMember, joining employee code and designation into one
 * field with AppUtils.joinNames.
 */
package app.chat.screen

import app.selection.model.SelectedMember
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.Function as ObservableMapper

internal object ContactDetailMapper : ObservableMapper<ContactDetail, SelectedMember> {
    override fun apply(it: ContactDetail): SelectedMember {
        // The sixth argument is always null, and the rest come straight from the contact.
        return SelectedMember(
            it.jid,
            it.name,
            AppUtils.joinNames(it.empCode, it.designation),
            it.colorCode,
            it.imageOriginalUrl,
            null,
            it.email
        )
    }
}
