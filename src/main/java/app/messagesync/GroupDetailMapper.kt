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

/**
 * Turns a group info response into a saved group contact, then passes the server info hash on
 * through ContactSyncMapper.
 */
internal class GroupDetailMapper(val groupJid: String,
                                 val dataManager: DataManager,
                                 val serverInfoHash: Long) : Function<Response<ApiResponse<ResGroupInfo>>, ObservableSource<Boolean>> {
    override fun apply(response: Response<ApiResponse<ResGroupInfo>>): ObservableSource<Boolean> {
        var cd: ContactDetail? = null
        // A failed, flagged or empty response saves nothing and emits false.
        if (response.isSuccessful && response.body() != null && !response.body()!!.isFailed && response.body()!!.responseData != null) {
            val responseData = response.body()?.responseData as ResGroupInfo
            cd = ContactDetail()
            cd.chatType = ChatType.GROUP
            cd.groupType = GroupType.getEnum(
                responseData.groupType)
            cd.jid = groupJid
            // Name, objectives and goals arrive URL-encoded and are decoded before they are
            // stored.
            cd.name = AppUtils.urlDecode(
                responseData.displayName)
            cd.imageOriginalUrl = responseData.groupIconUrl
            cd.canReply = responseData.canReply
            // A non-member is stored as blocked.
            cd.isBlocked = !responseData.isMember
            cd.active = true
            cd.isAdmin = responseData.isAdmin
            // An admin is always stored as a moderator too.
            cd.isModerator = responseData.isAdmin || responseData.isModerator
            cd.objective = AppUtils.urlDecode(
                responseData.objectives)
            cd.goals = AppUtils.urlDecode(
                responseData.goals)
        }
        return if (cd != null) {
            dataManager.saveContactDetail(cd).switchMap(
                ContactSyncMapper(
                    this))
        } else Observable.just(false)
    }
}
