/*
 * Holds the signed-in user's connection details, identity, feature flags, limits and
 * bottom-navigation tabs as mutable process-wide fields on a singleton, which callers read and
 * write directly. loadUserConfig copies values from PreferenceStore's domainConfig into these
 * fields and passes the navigation JSON to parseTabs, which rebuilds tabList. getLocalConfig
 * separately decrypts and parses the "user_config" preference to set groupsEnabled. clearConfig
 * resets most fields to their declared starting values under configLock. clearConfig is the only
 * method here that takes that lock.
 */
package app.config

import android.content.Context
import android.util.Log
import com.norsalor.altmessenger.application.ApplicationLoader
import app.prefs.PreferenceStore
import app.config2.ExternalSharingConfig
import app.auth.model.BottomNavigation
import app.util.AppUtils
import app.util.Encryptor
import app.util.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Collections

/**
 * Manages user-specific configuration
 * Stores JID, user profile info, and user preferences
 */
object UserConfigManager {

    /**
     * Monitor held by clearConfig during its reset. No other method in this object synchronizes on
     * it, so readers get no guard unless they take it themselves.
     */
    @JvmField
    val configLock = Any()

    // Connection state
    @JvmField
    var connected: Boolean = false
    @JvmField
    var host: String? = null
    @JvmField
    var domain: String? = null
    @JvmField
    var password: String? = null
    @JvmField
    var port: Int = 5222
    @JvmField
    var resource: String? = null
    @JvmField
    var loginStatus: Int = 0

    // User identity
    @JvmField
    var jid: String? = null
    @JvmField
    var username: String? = null
    @JvmField
    var nickname: String? = null
    @JvmField
    var avatarUrl: String? = null

    // Settings
    @JvmField
    var notificationsEnabled = false
    @JvmField
    var soundEnabled = false
    @JvmField
    var vibrateEnabled = false
    /**
     * Starts true, unlike its neighbours. clearConfig restores true, and loadUserConfig overwrites
     * it with configData.botEnabled.
     */
    @JvmField
    var readReceiptsEnabled = true
    @JvmField
    var typingIndicatorEnabled = false
    @JvmField
    var onlineStatusEnabled = false
    @JvmField
    var lastSeenEnabled = false
    /**
     * loadUserConfig replaces this only with a non-blank botWelcomeMessage, so a blank server
     * value keeps the previous text.
     */
    @JvmField
    var statusMessage = ""
    @JvmField
    var autoDownloadEnabled = true

    // Server limits
    @JvmField
    var pageSize: Int = 20
    @JvmField
    var maxCacheSize: Int = 100
    @JvmField
    var batchSize: Int = 20
    /**
     * These three flags come from substring checks on optionsAllowed. When that string is blank,
     * all three keep their prior values.
     */
    @JvmField
    var todoEnabled: Boolean = false
    @JvmField
    var pollEnabled: Boolean = false
    @JvmField
    var appreciationEnabled: Boolean = false

    // Tabs
    @JvmField
    var tabList = AppUtils.getDefaultTabs()
    /**
     * parseTabs sets this to the displayName of the kept tab whose identifier is "Chat". It stays
     * unchanged if there is no such tab.
     */
    @JvmField
    var chatTabName: String = "Chats"

    // Feature flags
    @JvmField
    var premiumEnabled: Boolean = false
    @JvmField
    var refreshMode: Int = 1
    @JvmField
    var darkModeEnabled: Boolean = false
    @JvmField
    var syncEnabled: Boolean = false
    @JvmField
    var hideDeletedEnabled: Boolean = false
    /**
     * Derived in parseTabs. It is true only when the de-duplicated tabs include "Home" but not
     * "Goals".
     */
    @JvmField
    var goalsEnabled: Boolean = false
    /**
     * Only getLocalConfig assigns this here, from the decrypted config's enabled flag.
     */
    @JvmField
    var groupsEnabled: Boolean = false
    @JvmField
    var dashboardEnabled: Boolean = false
    @JvmField
    var draravoEnabled: Boolean = false
    @JvmField
    var zippiEnabled: Boolean = false

    // Settings
    @JvmField
    var retryCount: Int = 1
    /**
     * 1800000 ms is 30 minutes. loadUserConfig replaces it with deleteForEveryoneDuration widened
     * to Long.
     */
    @JvmField
    var refreshIntervalMillis: Long = 1800000
    @JvmField
    var sessionFlag: Boolean = false
    @JvmField
    var autoSaveEnabled: Boolean = false
    @JvmField
    var sessionTimeoutMinutes: Int = 30
    @JvmField
    var bufferSize: Int = 256
    @JvmField
    var logLevel: Int = 1

    // Timestamps
    @JvmField
    var lastLoginTime: Long = 0
    @JvmField
    var lastSyncTime: Long = 0
    @JvmField
    var lastConfigTime: Long = 0
    @JvmField
    var lastUpdateTime: Long = 0
    @JvmField
    var lastFetchTime: Long = 0
    @JvmField
    var lastPollTime: Long = 0

    /**
     * loadUserConfig replaces this with the trimmed comma-separated entries of searchOptions.
     * Otherwise it keeps AppUtils.getContactFields().
     */
    @JvmField
    var allowedDomains = AppUtils.getContactFields()

    // Flags
    @JvmField
    var configLoaded: Boolean = false

    @JvmField
    var pendingUrl: String? = null

    // Session values loaded by ApplicationLoader.postApplicationInit and read by other callers
    @JvmField
    var socketHost: String? = null
    @JvmField
    var userName: String? = null
    @JvmField
    var orgId: Int = 0
    @JvmField
    var lastMessageSynced: Boolean = false
    @JvmField
    var muteLastSyncedTs: Long = 0
    @JvmField
    var zintelligLastSyncedTs: Long = 0
    /**
     * True once all groups are synced (is_all_groups_synced).
     */
    @JvmField
    var verifiedEnabled: Boolean = false
    @JvmField
    var authToken: String? = null
    @JvmField
    var sessionToken: String? = null
    @JvmField
    var userKey: String? = null
    @JvmField
    var customFilterLabel: String? = null
    @JvmField
    var locationTrackingEnabled: Boolean = false
    @JvmField
    var serverJid: String? = null

    // Other names callers use for the fields above (Kotlin callers only)
    var domainName: String?
        get() = domain
        set(value) { domain = value }
    var userid: String?
        get() = username
        set(value) { username = value }
    val isConnected: Boolean
        get() = connected
    var contactSyncToken: String? // DeltaContactsSyncObserver: a signed-in user's contacts sync
        get() = username
        set(value) { username = value }
    /**
     * Because this reads and writes vibrateEnabled, clearConfig's reset of vibrateEnabled also
     * sets this to false.
     */
    var deltaSyncEnabled: Boolean // every contact fetched once (is_all_contact_fetched): from then on only the changes
        get() = vibrateEnabled
        set(value) { vibrateEnabled = value }
    fun getJid(): String? = jid
    fun getNickname(): String? = nickname

    /**
     * Copies the cached domain config from PreferenceStore into the fields. A null domainConfig
     * changes nothing. An exception is logged and swallowed, leaving any fields assigned before
     * the failure with their new values and the rest as they were.
     */
    @JvmStatic
    fun loadUserConfig() {
        try {
            val store = PreferenceStore(ApplicationLoader.appContext)
            val configData = store.domainConfig
            if (configData != null) {
                Log.i("Config", "UserConfigData: $configData")
                readReceiptsEnabled = configData.botEnabled
                typingIndicatorEnabled = configData.botVoiceEnabled
                onlineStatusEnabled = configData.botNotifMngrEnabled
                lastSeenEnabled = configData.intelligenceEnabled
                val message = configData.botWelcomeMessage
                // A blank message is skipped so that the current statusMessage is kept.
                if (AppUtils.isNotBlank(message)) {
                    statusMessage = message
                }

                // UploadOptions
                autoDownloadEnabled = configData.threadEnabled

                pageSize = configData.maxDocSize
                maxCacheSize = configData.maxVideoSize
                batchSize = configData.maxImageSize

                val optionsAllowed = configData.optionsAllowed
                if (AppUtils.isNotBlank(optionsAllowed)) {
                    todoEnabled = optionsAllowed.contains("TODO")
                    pollEnabled = optionsAllowed.contains("POLL")
                    appreciationEnabled = optionsAllowed.contains("APPRECIATION")
                }

                // Tabs
                parseTabs(configData.bottomNavigationOptions)

                premiumEnabled = configData.muteEnabled
                refreshMode = configData.taskVersion
                darkModeEnabled = configData.createGoalEnabled
                syncEnabled = configData.inviteUserEnabled
                hideDeletedEnabled = configData.copyTaskEnabled

                retryCount = configData.maxUserAllowedToCopyTaskAtOnce
                // The config value is converted to Long to fit the millisecond field.
                refreshIntervalMillis = configData.deleteForEveryoneDuration.toLong()
                autoSaveEnabled = configData.langChangeEnabled
                sessionTimeoutMinutes = configData.taskReopenIntervalInDays
                dashboardEnabled = configData.shareAppreciationEnabled
                draravoEnabled = configData.audioRecordingEnabled
                zippiEnabled = configData.anonymousPoll
                bufferSize = configData.groupSize
                logLevel = configData.editFameTimePeriodInHr


                val domainsString = configData.searchOptions
                // Starts empty so that a blank searchOptions, or a split failure, leaves
                // allowedDomains untouched at the check below.
                var domains = java.util.ArrayList<String>()
                if (AppUtils.isNotBlank(domainsString)) {
                    try {
                        // Each piece is trimmed. For example, " a, b " splits into " a" and " b ",
                        // which become ["a", "b"].
                        domains = java.util.ArrayList(domainsString!!.split(",").map { it.trim() })
                    } catch (e: Exception) {
                        // Fall back to empty list if there is an error
                        Logger.logException(e)
                    }
                }
                // Only a non-empty result replaces the current allowedDomains.
                if (domains.isNotEmpty()) {
                    allowedDomains = domains
                }
            }

        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Reads the encrypted "user_config" string from the private "app_pref" preferences, decrypts
     * it with Encryptor and parses the JSON into ExternalSharingConfig to copy enabled into
     * groupsEnabled. A missing key yields "" and skips decryption. A failed decrypt is printed and
     * treated as blank. Blank data leaves groupsEnabled unchanged, and malformed JSON throws from
     * Gson into the outer catch, which logs it.
     */
    @JvmStatic
    fun getLocalConfig() {
        try {
            val context = ApplicationLoader.appContext
            val gson = Gson()
            val encryptor = Encryptor()

            val encryptedData =
                context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString(
                    "user_config",
                    ""
                )
            var config: ExternalSharingConfig?

            // Check if there is any encrypted data to decrypt
            val decryptedData = if (encryptedData != "") {
                synchronized(encryptor) {
                    // getString falls back to "", so null here comes only from the stored value.
                    // The thrown exception reaches the outer catch and is logged.
                    if (encryptedData == null) {
                        throw NullPointerException("Decrypted string is null")
                    }
                    try {
                        String(encryptor.decrypt(encryptedData))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            } else {
                ""
            }

            // A decrypt failure (null) becomes "" here, so the blank check below skips parsing.
            val decryptedStr: String = decryptedData ?: ""

            // Deserialize the decrypted JSON string into ExternalSharingConfig object if decryption was successful
            config = if (!AppUtils.isBlank(decryptedStr)) {
                gson.fromJson(decryptedStr, ExternalSharingConfig::class.java)
            } else {
                null
            }

            if (config != null) {
                Log.i("Config", "UserConfigData: $config")
                groupsEnabled = config.enabled
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Restores the field defaults while holding configLock, leaving the last*Time timestamps as
     * they are. Each value here must match the field's initializer, or a reset would differ from a
     * fresh start.
     */
    @JvmStatic
    fun clearConfig() {
        synchronized(configLock) {
            connected = false
            host = null
            domain = null
            password = null
            port = 5222
            resource = null
            loginStatus = 0

            jid = null
            username = null
            nickname = null
            avatarUrl = null

            notificationsEnabled = false
            soundEnabled = false
            vibrateEnabled = false
            readReceiptsEnabled = true
            typingIndicatorEnabled = false
            onlineStatusEnabled = false
            lastSeenEnabled = false
            statusMessage = ""
            autoDownloadEnabled = true

            pageSize = 20
            maxCacheSize = 100
            batchSize = 20

            todoEnabled = false
            pollEnabled = false
            appreciationEnabled = false

            // This uses a new call to AppUtils rather than keeping the tab list that parseTabs
            // built.
            tabList = AppUtils.getDefaultTabs()

            premiumEnabled = false
            refreshMode = 1
            darkModeEnabled = false
            syncEnabled = false
            hideDeletedEnabled = false

            retryCount = 1
            refreshIntervalMillis = 1800000
            autoSaveEnabled = false
            sessionFlag = false
            chatTabName = "Chats"
            goalsEnabled = false
            sessionTimeoutMinutes = 30

            groupsEnabled = false
            dashboardEnabled = false
            draravoEnabled = false
            zippiEnabled = false

            bufferSize = 256
            logLevel = 1

            allowedDomains = AppUtils.getContactFields()

            pendingUrl = null

            socketHost = null
            userName = null
            orgId = 0
            lastMessageSynced = false
            muteLastSyncedTs = 0
            zintelligLastSyncedTs = 0
            verifiedEnabled = false
            authToken = null
            sessionToken = null
            userKey = null
            customFilterLabel = null
            locationTrackingEnabled = false
            serverJid = null

            // Clear config loaded flag
            configLoaded = false
        }
    }

    /**
     * Rebuilds tabList from a JSON array of BottomNavigation entries. It first sets the defaults,
     * so blank input or an empty array leaves them in place. A later entry is dropped if its
     * non-blank position or identifier repeats one from an earlier kept entry. "Home" is then
     * forced to position "1" and its old slot is swapped, before a sort by BottomNavigation's own
     * ordering. A null element throws at tab!!, and malformed JSON throws from Gson; neither is
     * caught here.
     */
    @JvmStatic
    fun parseTabs(navigationOptions: String?) {
        tabList = AppUtils.getDefaultTabs()
        if (AppUtils.isNotBlank(navigationOptions)) {
            val gson = Gson()
            val tabs = gson.fromJson<MutableList<BottomNavigation?>>(
                navigationOptions,
                object : TypeToken<MutableList<BottomNavigation?>?>() {}.type
            )
            if (tabs != null && !tabs.isEmpty()) {
                val uniqueTabs = java.util.ArrayList<BottomNavigation>()

                // set of positions previously used in the tabs
                val usedPositions: MutableSet<String?> = HashSet<String?>()
                // set of identifiers of the tabs which is being used
                val usedTabs: MutableSet<String> = HashSet<String>()
                for (tab in tabs) {
                    // position of the current tab
                    val position = tab!!.position
                    // identifier of the current tab
                    val currentIdentifier = tab.identifier

                    // set to true if the current tab tries to override any of the previous tab's position
                    val isDupPos = AppUtils.isNotBlank(position) && usedPositions.contains(position)
                    // set to true if the current tab tries to replicate the previous tab itself
                    val isDupTab = AppUtils.isNotBlank(currentIdentifier) && usedTabs.contains(currentIdentifier)

                    // Blank positions and identifiers never count as duplicates, though they still
                    // go into the sets. For example, two tabs with blank positions and identifiers
                    // "A" and "B" are both kept.
                    if (!isDupPos && !isDupTab) {
                        // add the position to usedPositions
                        usedPositions.add(position)
                        // and usedTabs
                        usedTabs.add(currentIdentifier)
                        //add this tab to the list of tabs that will be used in the Bottom Navigation View
                        uniqueTabs.add(tab)
                    }
                }

                // The first entry is always kept because the sets start empty, so this holds
                // whenever tabs is non-empty.
                if (uniqueTabs.size > 0) {
                    var homePreviousPos = ""
                    var hasHomeTab = false
                    var hasGoalTab = false
                    for (currentTab in uniqueTabs) {
                        if ((currentTab.identifier == "Chat")) {
                            chatTabName = currentTab.displayName
                        }
                        // Identifiers are de-duplicated, so at most one tab is "Home". For
                        // example, with Home at "3" and Chat at "1", Home becomes "1",
                        // homePreviousPos becomes "3", and the loop below moves Chat to "3".
                        if ((currentTab.identifier == "Home") && currentTab.position != "1") {
                            homePreviousPos = currentTab.position
                            currentTab.position = "1"
                        }
                        if ((currentTab.identifier == "Home")) {
                            hasHomeTab = true
                        } else if ((currentTab.identifier == "Goals")) {
                            hasGoalTab = true
                        }
                    }

                    // Only the first other tab found at "1" takes Home's old position. A Home
                    // whose old position was blank skips this swap.
                    if (AppUtils.isNotBlank(homePreviousPos)) {
                        for (newTab in uniqueTabs) {
                            if (newTab.identifier != "Home" && newTab.position == "1") {
                                newTab.position = homePreviousPos
                                break
                            }
                        }
                    }

                    goalsEnabled = hasHomeTab && !hasGoalTab
                }

                // The order comes from BottomNavigation's own comparison. The sorted list then
                // replaces tabList.
                Collections.sort(uniqueTabs)
                // Sorted tabs for bottom navigation
                UserConfigManager.tabList = uniqueTabs
            }
        }
    }
}
