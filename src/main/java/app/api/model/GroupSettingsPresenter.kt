/*
 * Drives the group settings screen: it loads contact details and the tagged message, poll and task
 * counts, and sends group IQs, setting IQs and mute requests whose Boolean results update the
 * view. Each stream goes through subscribeAsync with a BaseObserver subclass, which reaches the
 * view through the presenter. refreshContact(true) chains into refreshMembers, which zips a
 * fetched group hash with local group info before syncing. The initialized flag stops
 * subscribeEvents from adding its event subscriptions twice until clearDisposables resets it.
 */
package app.api.model

import android.content.Context

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.axmpp.iq.IQGroup
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.dashboard.HowLong

import app.chat.data.DataManager
import app.chat.query.MessageActionsRepository
import app.connection.AppEvents
import app.messagesync.GroupSyncMapper
import app.messagesync.HashCalculator
import app.messagesync.HashResponseMapper
import app.model.ReqMute
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.AppUtils
import app.util.Logger
import app.config.UserConfigManager
import app.xmpp.iq.GroupInfoUpdateIQ

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class GroupSettingsPresenter(@JvmField val context: Context) : BasePresenter<GroupSettingsView>() {

    /**
     * Must be assigned before any load, refresh, mute or subscribeEvents call, since lateinit
     * throws if it is read first.
     */
    lateinit var dataManager: DataManager
    /**
     * subscribeEvents sets this once its subscriptions are added, and clearDisposables clears it
     * so the subscriptions can be added again.
     */
    var initialized = false

    var initDisposable: Disposable? = null
    var muteDisposable: Disposable? = null
    /**
     * Created lazily either here or by GroupRequestMapper; clearDisposables disposes it but leaves
     * the reference set.
     */
    var memberSyncHelper: MessageActionsRepository? = null

    @JvmField
    val refreshObserver = object : BaseObserver<Any>(this@GroupSettingsPresenter) {
        override fun onNext(t: Any) {

            if (t as Boolean) {
                refreshContact(true)
            } else {
                view.showError(context.getString(R.string.something_went_wrong))
            }
        }

        override fun onError(e: Throwable) {
            Logger.logError(e)

            view.showError(context.getString(R.string.something_went_wrong))
        }
    }

    override fun clearDisposables() {
        super.clearDisposables()


        if (memberSyncHelper != null) {
            memberSyncHelper!!.dispose()
        }

        initialized = false
    }

    /**
     * Every UserConfigManager value is asserted non-null, so a missing one throws when this method
     * is called, before any observable exists.
     */
    fun sendGroupIq(action: IQGroup.Action, members: ArrayList<ResGroupMember>?): Observable<Boolean> {
        val observable: Observable<Boolean>

        val iq = IQGroup(UserConfigManager.domainName!!, UserConfigManager.jid!!,
                UserConfigManager.nickname!!,
                view.jid, view.groupJid, action)

        // Members are attached only for a non-empty list; null or empty leaves the IQ's members
        // untouched.
        if (members != null && !members.isEmpty()) {
            iq.members = members
        }

        // fromCallable delays sending until subscription; the callable waits up to 60000 ms, and
        // GroupResultMapper turns its response into the IQ flag or false.
        observable = Observable.fromCallable(GroupRequestCallable(ApplicationLoader.connectionManager, iq, 60000))
                .map(GroupResultMapper)

        return observable
    }

    fun loadTaggedMessageCount(conversationId: String) {
        subscribeAsync(dataManager.getTaggedMessageCount(conversationId), object : BaseObserver<Any>(this@GroupSettingsPresenter) {

            override fun onNext(t: Any) {
                val count = (t as Long)

                view.showTaggedMessageCount(count)
            }
        })
    }

    /**
     * With forceReload true, every contact detail emission also starts a member refresh.
     */
    fun refreshContact(forceReload: Boolean) {

        val jid = view.jid
        val observable = dataManager.getContactDetail(jid)

        subscribeAsync(observable, object : BaseObserver<Any>(this@GroupSettingsPresenter) {

            override fun onNext(t: Any) {
                val detail = t as ContactDetail
                view.showContact(detail)

                if (forceReload) {
                    refreshMembers()
                }
            }
        })
    }

    private fun refreshMembers() {
        // When offline, nothing is subscribed and the view gets no feedback.
        if (NetworkUtil.isConnected()) {
            val groupJid = view.jid

            var observable: Observable<Boolean>

            try {
                // Without a user jid the hash request cannot be built, so the chain is a single
                // false.
                if (AppUtils.isBlank(UserConfigManager.jid)) {
                    observable = Observable.just(false)
                } else {
                    // zip pairs the server hash with local group info and HashCalculator combines
                    // the two; switchMap cancels any sync still running for an older pair when a
                    // newer pair arrives.
                    observable = Observable.zip(dataManager.doFetchGroupHash(dataManager.getVersionCode(),
                            ReqGetGroupHash(UserConfigManager.jid!!, AppUtils.getUsername(groupJid))).map(
                            HashResponseMapper),
                            dataManager.getGroupInfo(groupJid),
                            HashCalculator)
                            .switchMap(GroupSyncMapper(dataManager, groupJid))
                }
            } catch (e: Exception) {
                // Any exception thrown while building the chain falls back to a single false
                // instead of propagating.
                observable = Observable.just(false)
            }

            subscribeAsync(observable, BaseObserver<Any>(this@GroupSettingsPresenter))
        }
    }

    fun loadPollCount() {
        // Emits only the number of polls, not the polls themselves.
        subscribeAsync(dataManager.getGroupPolls(view.jid).map { it.size }, object : BaseObserver<Any>(this@GroupSettingsPresenter) {

            override fun onNext(t: Any) {
                view.showCount((t as Int))
            }
        })
    }

    fun loadTaskCount() {
        subscribeAsync(dataManager.getMessageCountByChat(view.jid), object : BaseObserver<Any>(this@GroupSettingsPresenter) {

            override fun onNext(t: Any) {
                view.showTaskCount((t as Long))
            }
        })
    }

    fun muteGroup(groupJid: String, howLong: HowLong, mute: Boolean) {

        // Returns before showProgress, so this path has no progress to hide.
        if (!NetworkUtil.isConnected()) {
            view.showError(context.getString(R.string.no_internet_connection))
            return
        }

        view.showProgress()

        // The mute flag is sent as 1 or 0, and the duration as the HowLong value.
        val muteRequest = ReqMute(UserConfigManager.jid!!, groupJids = groupJid, mute = if (mute) 1 else 0,
                howLongId = howLong.value)
        // MuteResponseMapper writes this on success; the mapper and the observer below read it,
        // and both run only after that mapping.
        val unmuteTime = Ref.LongRef()

        val versionCode = dataManager.getVersionCode()
        val muteObs = dataManager.markMuteOrUnmute(versionCode, muteRequest).map(MuteResponseMapper(unmuteTime))

        // On success, marks the group read using the returned unmute time; on failure, passes
        // false on without making a second request.
        val mapper = object : Function<Boolean, Observable<Boolean>> {
            override fun apply(t: Boolean): Observable<Boolean> {
                if (t) {
                    return dataManager.markContactsRead(ArrayList(listOf(groupJid)), unmuteTime.element)
                } else {
                    return Observable.just(t)
                }
            }
        }

        subscribeAsync(muteObs.switchMap(mapper), object : BaseObserver<Any>(this@GroupSettingsPresenter) {

            override fun onNext(t: Any) {
                val result = t as Boolean

                view.hideProgress()
                if (result) {
                    val taskStatus = if (mute) R.string.notifications_muted else R.string.notifications_unmuted
                    val muteUnmuteMessage = context.resources.getString(taskStatus)
                    // The success text is also shown through showError.
                    view.showError(muteUnmuteMessage)
                    view.showMuteUntil(unmuteTime.element)
                } else {
                    view.showError(context.getString(R.string.something_went_wrong))
                }
            }

            // An error only hides progress; unlike a false result, it shows no message.
            override fun onError(e: Throwable) {
                Logger.logError(e)
                view.hideProgress()
            }
        })
    }

    fun subscribeEvents() {
        // Created here unless GroupRequestMapper has already made it.
        if (memberSyncHelper == null) {
            memberSyncHelper = MessageActionsRepository(context, dataManager)
        }

        if (!initialized) {

            subscribeAsync(AppEvents.jidListSubject, MemberNamesSubscriber(this@GroupSettingsPresenter, this@GroupSettingsPresenter))

            subscribeAsync(AppEvents.groupJidSubject, SearchNamesSubscriber(this@GroupSettingsPresenter, this@GroupSettingsPresenter))
            subscribeAsync(AppEvents.chatMessageBatchSubject, StanzaIdsSubscriber(this@GroupSettingsPresenter, this@GroupSettingsPresenter))

            subscribeAsync(AppEvents.composingJidSubject, JidMuteSubscriber(this@GroupSettingsPresenter, this@GroupSettingsPresenter))

            disposeQuietly(initDisposable)
            // Each login event switches to a fresh PresenterRefreshFunction stream and cancels the
            // previous one; MuteUntilMapper converts its result for TimestampSubscriber.
            subscribeAsync(AppEvents.loginSubject.switchMap(PresenterRefreshFunction(this@GroupSettingsPresenter))
                    .map(MuteUntilMapper),
                    TimestampSubscriber(this@GroupSettingsPresenter, this@GroupSettingsPresenter))

            initialized = true
        }
    }

    /**
     * Like sendGroupIq, nothing is sent until subscription and the wait is 60000 ms;
     * IqResultMapper yields the reply's notify value or false.
     */
    fun sendSettingIq(notification: String, muteUntil: String, muteHistory: String): Observable<Boolean> {
        val iq = GroupInfoUpdateIQ(UserConfigManager.jid!!, UserConfigManager.nickname!!,
                view.jid, notification, muteUntil, muteHistory)

        val observable = Observable.fromCallable(IqRequestCallable(ApplicationLoader.connectionManager, iq, 60000))
                .map(IqResultMapper)

        return observable
    }
}
