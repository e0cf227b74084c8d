/*
 * Turns one chosen contact into a network appreciation call. Each ContactDetail is combined with
 * the fixed group, sender and text into an AppreciationRequest. The data manager sends it with its
 * version code, and the resulting observable HTTP response is handed on for a later mapper to
 * parse.
 */
package app.appreciate.presenter

import app.api.response.ApiResponse
import io.reactivex.Observable
import io.reactivex.functions.Function
import app.network.dto.AppreciationRequest
import app.network.dto.StanzaHolder
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import retrofit2.Response

class ContactFameMapper(
        private val presenter: PollCreatePresenter,
        private val groupJid: String,
        private val groupType: GroupType,
        private val senderJid: String,
        private val text: String
) : Function<ContactDetail, Observable<Response<ApiResponse<StanzaHolder>>>> {

    override fun apply(value: ContactDetail): Observable<Response<ApiResponse<StanzaHolder>>> {

        // The chat type is always GROUP here, whatever groupType holds.
        val request = AppreciationRequest(groupJid, groupType, ChatType.GROUP, senderJid, value, text)
        return presenter.dataManager.appreciate(presenter.dataManager.versionCode, request)
    }
}
