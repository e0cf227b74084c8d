/*
 * Stores a fetched member list for a group, then chains into SavedGroupRefresher so that the
 * stored member hash is brought up to date. It emits false when the response is unusable.
 */
package app.messagesync

import app.api.response.ApiResponse
import app.chat.data.DataManager
import app.api.model.ResGroupMembers
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import retrofit2.Response

internal class GroupMembersSyncMapper(val dataManager: DataManager,
                                      val groupJid: String,
                                      val serverMemberHash: Long) : Function<Response<ApiResponse<ResGroupMembers>>, ObservableSource<Boolean>> {
    override fun apply(response: Response<ApiResponse<ResGroupMembers>>): ObservableSource<Boolean> {
        // The data is null unless the status is successful, the body is present and not failed,
        // and responseData is set.
        val responseData: ResGroupMembers? =
            if (response.isSuccessful && response.body() != null && !response.body()!!.isFailed
                && response.body()!!.responseData != null
            ) {
                response.body()!!.responseData as ResGroupMembers
            } else {
                null
            }
        // Admins, participants, exited members and moderators are passed through separately; the
        // save result goes to SavedGroupRefresher.
        return if (responseData != null) dataManager.updateGroupMembers(groupJid,
            responseData.admins, responseData.getParticipants(),
            responseData.exitedMembers, responseData.moderators)
            .switchMap(SavedGroupRefresher(this)) else Observable.just(
            false)
    }
}
