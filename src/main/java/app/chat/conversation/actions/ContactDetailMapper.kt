/*
 * Maps a ContactDetail to a SelectedMember as an RxJava Function. It copies jid, name, color code,
 * original image URL and email, and builds the subtitle by AppUtils.joinNames from empCode and
 * designation.
 */
package app.chat.conversation.actions

import app.selection.model.SelectedMember
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.Function as ObservableMapper

object ContactDetailMapper : ObservableMapper<ContactDetail, SelectedMember> {

    @Throws(Exception::class)
    override fun apply(contactDetail: ContactDetail): SelectedMember {
        return SelectedMember(
            contactDetail.jid,
            contactDetail.name,
            AppUtils.joinNames(contactDetail.empCode, contactDetail.designation),
            contactDetail.colorCode,
            contactDetail.imageOriginalUrl,
            email = contactDetail.email
        )
    }
}
