/*
 * Runs as a foreground service that pulls the user's contact directory from the server page by
 * page, stores each page locally, then walks the user's group JIDs one at a time to fetch and
 * reconcile group details. onStartCommand either goes straight to syncGroups or starts a small
 * timed download whose result goes to ConnectionQualityObserver. A page that yields employees is
 * handed to ContactUpdateObserver after storing; any other outcome moves on to syncGroups. Group
 * progress lives in groupJids, groupsSynced and totalGroups, and each group's success calls
 * syncNextGroup, so groups are processed strictly one after another. Every stream delivers its
 * results on the main thread, and each path ends in stopSync.
 */
package com.norsalor.altmessenger.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.api.response.ApiResponse
import app.config.UserConfigManager
import app.connection.AppEvents
import app.connection.SilentDisposableObserver
import app.chat.data.DataManager
import app.di.component.SettingsModule
import app.chat.notify.ConnectionQualityObserver
import app.chat.notify.NetworkQualityMapper
import app.messagesync.ContactSyncRetryRunnable
import app.core.main.sync.ContactUpdateObserver
import app.messagesync.GroupSyncMapper
import app.messagesync.HashCalculator
import app.messagesync.HashResponseMapper
import app.messagesync.NetworkQualityListener
import app.api.model.ReqGetGroupHash
import app.chat.history.ChatHistory
import app.dashboard.home.HomeFragment
import search.request.EmployeeListResponse
import search.request.SearchRequest
import app.util.AppUtils
import app.util.Logger
import io.reactivex.observers.DisposableObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.utilities.NetworkQuality
import java.security.SecureRandom
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale
import retrofit2.Response

/**
 * Owns the paging and group counters that the observers handed `this` may read or update between
 * steps.
 */
class ContactSyncService : Service() {
    lateinit var dataManager: DataManager
    var syncStartTime: Long = 0

    // Contact sync page tracking
    var currentPage: Int = 0
    /**
     * DEFAULT_VALUE (0) marks "not yet known"; the totals are taken from the first page that has
     * employees and later pages never overwrite them.
     */
    var totalRecords: Int = DEFAULT_VALUE
    var totalPages: Int = DEFAULT_VALUE
    /**
     * Sent as the page size on every contact request.
     */
    var pageSize = 100

    // Group tracking
    private val groupJids = ArrayList<String>()
    private var totalGroups: Int = 0
    private var groupsSynced = 0
    private lateinit var context: Context
    private lateinit var notificationManager: NotificationManager

    /**
     * Requests the page numbered currentPage and never advances currentPage itself; the log shows
     * the number plus one, so page 0 is logged as page 1.
     */
    fun syncNextContactPage() {
        Logger.d("ContactSyncService", "Syncing page: ${currentPage + 1}")
        val version = dataManager.versionCode
        val request = SearchRequest(currentPage, UserConfigManager.userid, UserConfigManager.domainName)
        request.setPageSize(pageSize)
        val disposable = dataManager.doFetchContacts(version, request)
        subscribeAndObserve(
            disposable,
            object : SilentDisposableObserver<Response<ApiResponse<EmployeeListResponse>>>() {
                // A failed contact request is not retried; the sync moves on to groups.
                override fun onError(throwable: Throwable) {
                    Logger.e(throwable)
                    syncGroups()
                }
                override fun onNext(response: Response<ApiResponse<EmployeeListResponse>>) {
                    // The page counts as usable only if HTTP 200, a body that is not null, not
                    // marked failed, and response data that is not null; anything else falls
                    // through to syncGroups.
                    if (response.code() == 200 && response.body() != null && !response.body()?.isFailed()!! && response.body()?.getResponseData() != null) {
                        val employeesResponse = response.body()?.getResponseData() as EmployeeListResponse
                        employeesResponse.let {
                            // Both totals must be positive and the list non-empty; for example a
                            // response with totalCount 0 or an empty employee list is treated as
                            // the end of contacts.
                            if (it.getTotalCount() > 0 && it.getTotalPages() > 0){
                                it.getEmployeeList()?.let { employeeList ->
                                    if (employeeList.isNotEmpty()) {
                                        if (totalRecords == DEFAULT_VALUE) totalRecords = employeesResponse.getTotalCount()
                                        if (totalPages == DEFAULT_VALUE) totalPages = employeesResponse.getTotalPages()
                                        val list = employeesResponse.getEmployeeList()!!
                                        // One generator serves the whole page rather than one per
                                        // employee.
                                        val rand = SecureRandom()
                                        list.forEach{
                                            val colorCode = AppUtils.pickRandomString(rand)
                                            // When pickRandomString gives an empty string the
                                            // contact keeps whatever color code it already had.
                                            if (!TextUtils.isEmpty(colorCode)) {
                                                it.setColorCode(colorCode)
                                            }
                                            // Every fetched contact is stored as able to reply and
                                            // not blocked, whatever the server sent.
                                            it.setCanReply(true)
                                            it.setBlocked(false)
                                        }
                                        val disposable = dataManager.updateContacts(list)
                                        subscribeAndObserve(
                                            disposable,
                                            ContactUpdateObserver(this@ContactSyncService)
                                        )
                                        // Returning here skips syncGroups, so what happens after
                                        // the store is left to ContactUpdateObserver.
                                        return
                                    }
                                }
                            }
                        }
                    }
                    syncGroups()
                }
            }
        )
    }

    /**
     * Runs only when group data has been fetched and not yet fully synced; either preference gate
     * stops the service instead.
     */
    fun syncGroups() {
        Logger.i("ContactSyncService", "startGroupSyncing()")
        if (dataManager.appPreferences.isAllGroupsSynced) {
            Logger.i("ContactSyncService", "All groups Data is already synced")
            stopSync()
            return
        }
        if (!dataManager.appPreferences.isGroupsSynced) {
            Logger.i("ContactSyncService", "Groups not yet fetched from server")
            stopSync()
            return
        }
        val groupChats: Observable<ArrayList<String>> =
            dataManager.getForwardableChats().map(GroupJidCollector)
        val allJids =
            Observable.zip(groupChats, dataManager.getGroupIds(), UniqueJidMerger)
        subscribeAndObserve(
            allJids,
            object : SilentDisposableObserver<ArrayList<String>>() {
                override fun onNext(list: ArrayList<String>) {
                    Logger.v("ContactSyncService", list.size.toString() + " groups to sync")
                    // Cleared first so a second run does not append to a stale list.
                    groupJids.clear()
                    if (list.size > 0) {
                        groupJids.addAll(list)
                        totalGroups = groupJids.size
                        groupsSynced = 0
                        Logger.v(
                            "ContactSyncService",
                            totalGroups.toString() + " groups to sync"
                        )
                        // Starts the sequential walk at index 0.
                        syncNextGroup()
                    } else {
                        stopSync()
                    }
                }

                override fun onError(throwable: Throwable) {
                    Logger.e(throwable)
                    stopSync()
                }
            })
    }

    /**
     * Fetches one group per call; the guards stop the service when the account details are blank,
     * every group is done, or the index falls outside groupJids.
     */
    fun syncNextGroup() {
        if (AppUtils.isBlank(UserConfigManager.domainName) || AppUtils.isBlank(UserConfigManager.jid)) {
            stopSync()
            return
        }
        // For example, with totalGroups 3 and groupsSynced 3 the walk is complete.
        if (groupsSynced >= totalGroups) {
            stopSync()
            return
        }
        if (groupsSynced < 0 || groupsSynced >= groupJids.size) {
            stopSync()
            return
        }
        val groupJid = groupJids[groupsSynced]
        if (AppUtils.isBlank(groupJid)) {
            stopSync()
            return
        }
        val dataManager = this.dataManager
        var disposable: Observable<Boolean>
        try {
            disposable = if (AppUtils.isBlank(UserConfigManager.jid)) {
                Observable.just(false)
            } else {
                // Fetches the server hash for the group's username, combines it with local group
                // info through HashCalculator, and switches to the Boolean stream GroupSyncMapper
                // builds for this JID.
                dataManager.doFetchGroupHash(
                    dataManager.versionCode,
                    ReqGetGroupHash(UserConfigManager.jid!!, AppUtils.getUsername(groupJid))
                )
                    .map(HashResponseMapper)
                    .zipWith(
                        dataManager.getGroupInfo(groupJid),
                        HashCalculator
                    )
                    .switchMap(
                        GroupSyncMapper(
                            dataManager,
                            groupJid
                        )
                    )
            }
        } catch (e: Exception) {
            // A failure while building the chain still emits false, so this group is counted as
            // processed and the walk continues.
            disposable = Observable.just(false)
        }
        subscribeAndObserve(
            disposable,
            object : SilentDisposableObserver<Boolean>() {
                override fun onNext(response: Boolean) {
                    // Advances on true and false alike; only onError halts the walk.
                    groupsSynced++
                    val notificationContentText = String.format(
                        Locale.US,
                        "%d of %d",
                        groupsSynced,
                        totalGroups
                    )
                    // Shows determinate progress, for example "2 of 5" with the bar at 2 out of 5.
                    showNotification(
                        false,
                        getString(R.string.group_details_syncing),
                        notificationContentText,
                        groupsSynced,
                        totalGroups
                    )
                    if (HomeFragment.isActive) {
                        // The ready flag is posted at most once, and only while HomeFragment
                        // reports itself active.
                        if (AppEvents.readyState.isReadyFlagNotPosted()) {
                            AppEvents.postReadyFlag()
                            AppEvents.readyState.readyFlagPosted = true
                        }
                    }
                    // After the last group, all-groups-synced and verifiedEnabled are set, and
                    // ContactSyncRetryRunnable runs one second later on the main looper, because
                    // onNext runs on the main thread and Handler() binds to the current thread's
                    // looper.
                    if (groupsSynced >= totalGroups) {
                        dataManager.setAllGroupsSynced(true)
                        UserConfigManager.verifiedEnabled = true
                        Logger.i(
                            "ContactSyncService",
                            "Group members and Info synced successfully ${UserConfigManager.verifiedEnabled}"
                        )
                        Handler().postDelayed(ContactSyncRetryRunnable(this@ContactSyncService), (1 * 1000).toLong())
                    } else {
                        syncNextGroup()
                    }
                }

                override fun onError(throwable: Throwable) {
                    Logger.e(throwable)
                    // An error abandons the remaining groups without advancing groupsSynced and
                    // stops the service after one second.
                    Handler().postDelayed({ stopSync() }, (1 * 1000).toLong())
                }
            }
        )
    }

    fun stopSync() {
        Logger.i("ContactSyncService", "Stop()")
        stopSelf()
    }

    /**
     * Does the work on the io scheduler and delivers callbacks on the main thread, so the counters
     * above are only changed from one thread.
     */
    fun <T> subscribeAndObserve(
        disposable: Observable<T>,
        subscriber: DisposableObserver<T>
    ) {
        disposable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    object GroupJidCollector : Function<ArrayList<ChatHistory>, ArrayList<String>> {
        override fun apply(chatHistories: ArrayList<ChatHistory>): ArrayList<String> {
            val jidKeys: ArrayList<String> = ArrayList()
            for (chatItem in chatHistories) {
                if (chatItem.chatType == ChatType.GROUP) {
                    jidKeys.add(chatItem.jid)
                }
            }
            return jidKeys
        }
    }

    /**
     * Joins the two lists in order, dropping repeats; for example [a, b] and [b, c] give [a, b,
     * c].
     */
    object UniqueJidMerger : BiFunction<ArrayList<String>, ArrayList<String>, ArrayList<String>> {
        override fun apply(
            groupJids: ArrayList<String>,
            friendJids: ArrayList<String>
        ): ArrayList<String> {
            val mergedJids = ArrayList<String>()
            val seenJids = HashSet<String>()
            for (jid in groupJids) {
                if (!seenJids.contains(jid)) {
                    seenJids.add(jid)
                    mergedJids.add(jid)
                }
            }
            for (jid in friendJids) {
                if (!seenJids.contains(jid)) {
                    seenJids.add(jid)
                    mergedJids.add(jid)
                }
            }
            return mergedJids
        }
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // dataManager must exist before onStartCommand, which uses it straight away.
        dataManager = SettingsModule.builder().dependencies((application as ApplicationLoader).appDependencies).build().getDataManager()
    }

    override fun onDestroy() {
        Logger.d("ContactSyncService", "onDestroy()")
        super.onDestroy()
    }

    /**
     * Both branches first show an indeterminate notification, which also puts the service in the
     * foreground through showNotification.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notificationTitle = getString(R.string.syncing_data)
        showNotification(true, notificationTitle)
        if (dataManager.isAllContactFetched())
            syncGroups()
        else {
            val notificationTitle = getString(R.string.syncing_contacts)
            showNotification(true, notificationTitle)
            val networkQualityListener = NetworkQualityListener(this@ContactSyncService)
            // Time a small download to estimate the network quality
            Logger.d("NetworkQuality", "checkNetworkQuality()")
            // The start time is stored on NetworkQuality just before the download begins.
            NetworkQuality.startTime = System.currentTimeMillis()
            val disposable =
                dataManager.downloadSmallFile(
                    "https://files.example/ic_home.png",
                    UserConfigManager.userid
                )
            disposable.map(NetworkQualityMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ConnectionQualityObserver(networkQualityListener))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Each call recreates the channel on Android O and later (creating one with an existing id
     * updates it) and re-posts the foreground notification.
     */
    @Suppress("SameParameterValue")
    fun showNotification(
        indeterminate: Boolean,
        notificationTitle: String,
        notificationContentText: String = "",
        progress: Int = 0,
        max: Int = 0
    ) {
        val CHANNEL_ID = context.getString(R.string.default_notification_channel_id)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val CHANNEL_NAME = context.getString(R.string.default_notification_channel_name)
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
            // The channel description is replaced by the current title on every call.
            mChannel.description = notificationTitle
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            notificationManager.createNotificationChannel(mChannel)
        }
        val packageName = context.packageName
        val contentView = RemoteViews(
            packageName,
            R.layout.notification_showing_progress
        )
        contentView.setTextViewText(R.id.tvTitle, notificationTitle)
        contentView.setTextViewText(R.id.tvCounter, notificationContentText)
        // When indeterminate is true the bar animates and ignores max and progress.
        contentView.setProgressBar(R.id.progressBar, max, progress, indeterminate)

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        val notification = (builder
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(true)
            .setTicker(notificationTitle)
            .setDefaults(0)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContent(contentView)).build()
        // The fixed id means every call replaces the same notification.
        startForeground(1102, notification)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        /**
         * Doubles as the "unknown" marker for totalRecords and totalPages.
         */
        private const val DEFAULT_VALUE = 0
    }
}
