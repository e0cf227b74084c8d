/*
 * Turns a group info response into a group ContactDetail and saves it. The save is then chained
 * into ContactSyncMapper, which refreshes the stored group info hash.
 */
package app.messagesync

import app.api.response.ApiResponse
import app.chat.data.DataManager
import app.api.model.ResGroupInfo
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import retrofit2.Response

internal class GroupDetailMapper(val groupJid: String,
                                 val dataManager: DataManager,
                                 val serverInfoHash: Long) : Function<Response<ApiResponse<ResGroupInfo>>, ObservableSource<Boolean>> {
    override fun apply(response: Response<ApiResponse<ResGroupInfo>>): ObservableSource<Boolean> {
        var contactDetail: ContactDetail? = null
        // Any failure leaves contactDetail null: an unsuccessful HTTP status, a missing body, a
        // body flagged failed, or missing data. The result is then a plain false.
        if (response.isSuccessful && response.body() != null && !response.body()!!.isFailed && response.body()!!.responseData != null) {
            val responseData = response.body()?.responseData as ResGroupInfo
            contactDetail = ContactDetail()
            contactDetail.chatType = ChatType.GROUP
            contactDetail.groupType = GroupType.getEnum(
                responseData.groupType)
            contactDetail.jid = groupJid
            contactDetail.name = AppUtils.urlDecode(
                responseData.displayName)
            contactDetail.imageOriginalUrl = responseData.groupIconUrl
            contactDetail.canReply = responseData.canReply
            // A user who is no longer a member is stored as blocked.
            contactDetail.isBlocked = !responseData.isMember
            contactDetail.active = true
            contactDetail.isAdmin = responseData.isAdmin
            // Admins are always marked as moderators too, even when the server reports isModerator
            // as false.
            contactDetail.isModerator = responseData.isAdmin || responseData.isModerator
            contactDetail.objective = AppUtils.urlDecode(
                responseData.objectives)
            contactDetail.goals = AppUtils.urlDecode(
                responseData.goals)
        }
        return if (contactDetail != null) {
            // switchMap hands the save result to ContactSyncMapper, passing this mapper so that it
            // can read groupJid, dataManager and serverInfoHash.
            dataManager.saveContactDetail(contactDetail).switchMap(
                ContactSyncMapper(
                    this))
        } else Observable.just(false)
    }
}
