/*
 * Presenter for the user profile screen. It loads the last message time and sends mute or unmute
 * requests, pushing results to the attached UserProfileView. muteConversation chains a server call
 * to a local update. The server reply supplies a timestamp, kept in a local variable, that is
 * later passed both to markContactsRead and to the view.
 */
package app.userprofile.presenter

import android.content.Context
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.model.ReqMute
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.Observable
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.dashboard.HowLong

class UserProfilePresenter(val context: Context) : BasePresenter<UserProfileView>() {
    /**
     * Must be assigned before any method runs; otherwise access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager
    fun loadLastMessageId(conversationId: String) {
        subscribeAsync(dataManager.getLastMessageTime(conversationId), object : BaseObserver<Any>(this) {
            override fun onNext(o: Any) {
                // Converting through Number accepts any numeric emission, for example an Int or a
                // Long.
                val messageId = (o as Number).toLong()
                view.showLastMessageId(messageId)
            }
        })
    }

    fun muteConversation(jid: String, howLong: HowLong, isMuted: Boolean) {
        // When offline it only shows a toast, with no progress indicator and no request.
        if (!NetworkUtil.isConnected()) {
            view.showToast(context.getString(R.string.no_internet_connection))
            return
        }

        view.showProgress()
        val fromJid = UserConfigManager.jid
        val durationId = howLong.value
        val versionCode = dataManager.versionCode

        // fromJid!! throws if no user jid is configured. The mute flag is sent as 1 or 0.
        val req = ReqMute(fromJid!!, jid, mute = if (isMuted) 1 else 0, howLongId = durationId)

        // Written in the map step and read in switchMap and onNext. This works because, for the
        // same emission, both run after map.
        var unmuteTime = 0L

        val goal = dataManager.markMuteOrUnmute(versionCode, req)
                .map {
                    // Success requires all of these: an HTTP 2xx, a body with isSuccess, and
                    // non-null responseData. Any other case maps to false.
                    if (it.isSuccessful) {
                        val body = it.body()
                        return@map if (body != null && body.isSuccess) {
                            val responseData = body.responseData
                            if (responseData != null) {
                                unmuteTime = responseData.muteUntilTs
                                true
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                    }
                    // Reached only when the HTTP call itself was unsuccessful.
                    false
                }
                .switchMap { status ->
                    return@switchMap if (status) {
                        dataManager.markContactsRead(arrayListOf(jid), unmuteTime)
                    } else {
                        Observable.just(status)
                    }
                }

        subscribeAsync(goal, object : BaseObserver<Any>(this) {
            // Errors only hide progress; no toast is shown.
            override fun onError(e: Throwable) {
                Logger.error(e)
                view.hideProgress()
            }

            override fun onNext(o: Any) {
                val status = o as Boolean
                view.hideProgress()
                if (status) {
                    val message = if (isMuted) {
                        context.resources.getString(R.string.notifications_muted)
                    } else {
                        context.resources.getString(R.string.notifications_unmuted)
                    }
                    view.run {
                        showToast(message)
                        // The value passed is the server's muteUntilTs taken from the mute reply.
                        updateLastMessageId(unmuteTime)
                    }
                } else {
                    view.showToast(context.getString(R.string.something_went_wrong))
                }
            }
        })
    }
}
