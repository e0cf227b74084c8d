/*
 * Gson parses server config JSON into ResConfig, which keeps four optional sections (domain, app
 * update, user and event notification) as raw nullable strings under their JSON keys. Callers turn
 * each section into a typed object through its own to* method, and that method returns null when
 * its section is missing from the JSON. Numeric and flag strings are converted through
 * parseIntOrDefault with a separate default for each field, and a flag counts as on only when it
 * parses to exactly 1. The raw fields are read-only vals, so the conversions can be called in any
 * order and each one builds a fresh object.
 */
package app.config2

import android.text.TextUtils
import app.auth.model.BottomNavigation
import app.util.AppUtils
import com.norsalor.altmessenger.models.config.AppUpdateConfig
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class ResConfig(
    @SerializedName("domain_config")
    private val domainConfig: DomainConfigRaw? = null,

    @SerializedName("app_update")
    private val appUpdateConfig: AppUpdateConfigRaw? = null,

    @SerializedName("user_config")
    private val userConfig: UserConfigRaw? = null,

    @SerializedName("event_notification")
    private val eventNotificationConfig: EventNotificationConfigRaw? = null
) {


    fun toAppUpdateConfig(): AppUpdateConfig? {
        return if (appUpdateConfig != null) {
            val updateTitle = appUpdateConfig.updateTitle
            val updateMessage = appUpdateConfig.updateMessage
            // Interval uses parseIntOrDefault, so "-5" or "abc" both become 0, while update_code
            // below goes through toIntOrNull and keeps a sign, e.g. "-1" stays -1.
            val updateInterval = parseIntOrDefault(appUpdateConfig.updateInterval, 0)
            // A null, blank or non-numeric update_code becomes 0, which gives DialogType NONE.
            val updateCode = appUpdateConfig.updateCode?.toIntOrNull() ?: 0
            val dialogType = AppUpdateConfig.DialogType.getEnum(updateCode)
            AppUpdateConfig("", dialogType, updateTitle, updateMessage, updateInterval)
        } else {
            null
        }
    }

    fun toAppSettings(): DomainConfig? {
        return if (domainConfig != null) {
            // Any digit string other than "1" turns the bot off, e.g. "0" or "2" gives false,
            // while a missing or non-numeric value falls back to 1 and leaves it on.
            val botEnabled = parseIntOrDefault(domainConfig.botEnabled, 1) == 1
            val maxDocSize = parseIntOrDefault(domainConfig.maxDocSize, 50)

            val botName = domainConfig.botName
            var welcomeMsgDraravo = domainConfig.welcomeMessageDraravo

            // Only null gets the default greeting with its ##FIRST_NAME## placeholder; an empty or
            // blank string from the server is kept as is.
            if (welcomeMsgDraravo == null) {
                welcomeMsgDraravo = "Hi ##FIRST_NAME##, I am draravo"
            }

            val storyLineEnabled =
                parseIntOrDefault(domainConfig.storyLine, 1) == 1 // default storyline is enabled
            val audioEnabled =
                parseIntOrDefault(domainConfig.anonymousPollEnabled, 1) == 1 // default is anonymous enabled
            val genuinePollEnabled =
                parseIntOrDefault(domainConfig.recordAudioEnabled, 1) == 1 // default is genuine enabled
            val notificationManagerEnabled =
                parseIntOrDefault(domainConfig.botNotifManagerEnabled, 1) == 1

            // main tabs from server as json
            val mainTabsJson = Gson().toJson(domainConfig.bottomNavigation)

            val voiceEnabled = parseIntOrDefault(domainConfig.botVoiceEnabled, 1) == 1
            val copyTaskEnabled = parseIntOrDefault(domainConfig.copyTaskEnabled, 1) == 1
            val goalCreateEnabled = parseIntOrDefault(domainConfig.goalCreateEnabled, 0) == 1

            val deleteTimePeriod = domainConfig.deleteForEveryoneDuration

            // Accepts only a non-blank, all-digit string, so "600000" gives 600000 ms (10
            // minutes), while "-1", "10m" or null fall back to the default.
            val deleteForEveryonePeriod = if (deleteTimePeriod != null
                && AppUtils.isNotBlank(deleteTimePeriod)
                && TextUtils.isDigitsOnly(deleteTimePeriod)
            ) {
                deleteTimePeriod.toLong() // keep it in milli seconds
            } else {
                // 30 * 60 * 1000 = 1800000 ms; the L suffix makes the product a Long.
                30L * 60 * 1000 // default is 30 min in milli seconds
            }

           val zippiIntelligenceEnabled = parseIntOrDefault(domainConfig.zippiIntelligenceEnabled, 0) == 1
            // Flags that default to 0 (this one, zippi intelligence and goal create) stay off
            // unless the server sends "1"; the flags that default to 1 stay on unless the server
            // sends some other digit string.
            val inviteUserEnabled = parseIntOrDefault(domainConfig.inviteUserEnabled, 0) == 1
            val langChangeEnabled = parseIntOrDefault(domainConfig.langChangeEnabled, 1) == 1
            val maxImageSize = parseIntOrDefault(domainConfig.maxImageSize, 20)
            val maxMessageType = parseIntOrDefault(domainConfig.maxMessageType, 124)
            val copyTaskUserCount = parseIntOrDefault(domainConfig.copyTaskUserCount, 5)
            val maxVideoSize = parseIntOrDefault(domainConfig.maxVideoSize, 100)
            val messengerEnabled = parseIntOrDefault(domainConfig.messengerEnabled, 1) == 1
            val muteEnabled = parseIntOrDefault(domainConfig.muteEnabled, 1) == 1
            // A null attachment options value becomes an empty string, so DomainConfig never
            // receives null here.
            val options = domainConfig.attachmentOptions ?: ""
            val shareAppreciationEnabled = parseIntOrDefault(domainConfig.shareAppreciationEnabled, 1) == 1
            val taskReopenInterval = parseIntOrDefault(domainConfig.taskReopenInterval, 30)
            val taskVersion = parseIntOrDefault(domainConfig.taskVersion, 2)
            val threadEnabled = parseIntOrDefault(domainConfig.threadEnabled, 1) == 1
            // Group size falls back to 256, and editFameTimePeriod below falls back to 1, when the
            // value is missing, blank or not all digits.
            val groupSize = parseIntOrDefault(domainConfig.groupSize, 256)
            val editFameTimePeriod = parseIntOrDefault(domainConfig.editFameTimePeriod, 1)

            // Only null takes the joined contact fields from AppUtils; an empty string from the
            // server is passed through unchanged.
            val searchOptions = domainConfig.searchOptions ?: AppUtils.getContactFieldsJoined()

            // Arguments are passed by position, so their order must match DomainConfig's parameter
            // order exactly; swapping two Booleans or two Ints here or in DomainConfig would still
            // compile but would set the wrong settings.
            DomainConfig(botEnabled, botName, welcomeMsgDraravo,
                storyLineEnabled, voiceEnabled, notificationManagerEnabled, zippiIntelligenceEnabled,
                muteEnabled, taskVersion, messengerEnabled, threadEnabled,
                maxImageSize, maxVideoSize, maxDocSize, maxMessageType, options,
                mainTabsJson, goalCreateEnabled, inviteUserEnabled, copyTaskEnabled,
                copyTaskUserCount, deleteForEveryonePeriod, langChangeEnabled,
                taskReopenInterval, shareAppreciationEnabled, genuinePollEnabled,audioEnabled,groupSize, editFameTimePeriod, searchOptions)
        } else {
            null
        }
    }

    /**
     * TextUtils.isDigitsOnly rejects signs and spaces, so "-3", " 3" and "3.0" all return
     * defaultValue. A digit string too long for an Int makes toInt throw NumberFormatException
     * instead of falling back.
     */
    fun parseIntOrDefault(value: String?, defaultValue: Int): Int {
        if (value != null && AppUtils.isNotBlank(value) && TextUtils.isDigitsOnly(value)) {
            return value.toInt()
        }
        return defaultValue
    }


    /**
     * Format and url are copied through without checks, so either one may reach
     * EventNotificationConfig as null.
     */
    fun toEventNotificationConfig(): EventNotificationConfig? {
        return if (eventNotificationConfig != null) {
            val format = eventNotificationConfig.format
            val url = eventNotificationConfig.url
            EventNotificationConfig(format, url)
        } else {
            null
        }
    }

    /**
     * Reads external_sharing from user_config, not the field of the same name in domain_config.
     * When user_config is present but the key is missing, the default 1 turns sharing on; when
     * user_config is absent, the result is null.
     */
    fun toExternalSharingConfig(): ExternalSharingConfig? {
        return if (userConfig != null) {
            ExternalSharingConfig(parseIntOrDefault(userConfig.externalSharing, 1) == 1)
        } else {
            null
        }
    }

    /**
     * Prints the four raw sections under short labels dc, ac, uc and ec, each through its own
     * toString.
     */
    override fun toString(): String {
        return "ResConfig(dc=$domainConfig, ac=$appUpdateConfig, uc=$userConfig, ec=$eventNotificationConfig)"
    }

    /**
     * Every field arrives as a nullable string, whatever type the server uses, and toAppSettings
     * converts them with a separate default for each field. A key missing from the JSON simply
     * leaves its field null.
     */
    data class DomainConfigRaw(
        @SerializedName("doc_size")
        val maxDocSize: String?,

        @SerializedName("jwm")
        val welcomeMessageDraravo: String?,

        @SerializedName("bot_voice_enabled")
        val botVoiceEnabled: String?,

        @SerializedName("external_sharing")
        val externalMediaSharing: String?,

        @SerializedName("bottomNavigation")
        val bottomNavigation: ArrayList<BottomNavigation>?,

        @SerializedName("dashboard_frequency")
        val dashboardFrequency: String?,

        @SerializedName("bot_enabled")
        val botEnabled: String?,

        @SerializedName("delete_for_everyone")
        val deleteForEveryoneDuration: String?,

        @SerializedName("anonymous_poll")
        val anonymousPollEnabled: String?,

        @SerializedName("video_size")
        val maxVideoSize: String?,

        @SerializedName("bot_notif_mngr_enabled") // notification manager
        val botNotifManagerEnabled: String?,

        @SerializedName("messenger_enabled")
        val messengerEnabled: String?,

        @SerializedName("task_reopen_interval")
        val taskReopenInterval: String?,

        @SerializedName("goal_create")
        val goalCreateEnabled: String?,

        @SerializedName("lang_change")
        val langChangeEnabled: String?,

        @SerializedName("nls")
        val nls: String?,

        @SerializedName("share_audio")
        val recordAudioEnabled: String?,

        @SerializedName("thread_enabled")
        val threadEnabled: String?,

        @SerializedName("group_size")
        val groupSize: String?,

        @SerializedName("copy_task")
        val copyTaskEnabled: String?,

        @SerializedName("story_line")
        val storyLine: String?,

        @SerializedName("max_msg_type")
        val maxMessageType: String?,

        @SerializedName("share_appreciation")
        val shareAppreciationEnabled: String?,

        @SerializedName("zippi_intelligence")
        val zippiIntelligenceEnabled: String?,

        @SerializedName("image_size")
        val maxImageSize: String?,

        @SerializedName("bot_name")
        val botName: String?,

        @SerializedName("invite_user")
        val inviteUserEnabled: String?,

        @SerializedName("files_per_request")
        val filesPerRequest: String?,

        @SerializedName("task_version")
        val taskVersion: String?,

        @SerializedName("copy_task_user_count")
        val copyTaskUserCount: String?,

        @SerializedName("options")
        val attachmentOptions: String?,

        @SerializedName("default_lang")
        val defaultLanguage: String?,

        @SerializedName("mute_enabled")
        val muteEnabled: String?,

        @SerializedName("edit_fame_time_period")
        val editFameTimePeriod: String? = null,

        @SerializedName("search_options")
        val searchOptions: String? = null
    ) {
        override fun toString(): String {
            return "DomainConfigRaw(maxDocSize=$maxDocSize, welcomeMessageDraravo=$welcomeMessageDraravo, botVoiceEnabled=$botVoiceEnabled, externalMediaSharing=$externalMediaSharing, bottomNavigation=$bottomNavigation, dashboardFrequency=$dashboardFrequency, botEnabled=$botEnabled, deleteForEveryoneDuration=$deleteForEveryoneDuration, anonymousPollEnabled=$anonymousPollEnabled, maxVideoSize=$maxVideoSize, botNotifManagerEnabled=$botNotifManagerEnabled, messengerEnabled=$messengerEnabled, taskReopenInterval=$taskReopenInterval, goalCreateEnabled=$goalCreateEnabled, langChangeEnabled=$langChangeEnabled, nls=$nls, recordAudioEnabled=$recordAudioEnabled, threadEnabled=$threadEnabled, groupSize=$groupSize, copyTaskEnabled=$copyTaskEnabled, storyLine=$storyLine, maxMessageType=$maxMessageType, shareAppreciationEnabled=$shareAppreciationEnabled, zippiIntelligenceEnabled=$zippiIntelligenceEnabled, maxImageSize=$maxImageSize, botName=$botName, inviteUserEnabled=$inviteUserEnabled, filesPerRequest=$filesPerRequest, taskVersion=$taskVersion, copyTaskUserCount=$copyTaskUserCount, attachmentOptions=$attachmentOptions, defaultLanguage=$defaultLanguage, muteEnabled=$muteEnabled, editFameTimePeriod=$editFameTimePeriod, searchOptions=$searchOptions)"
        }
    }

    /**
     * All four fields stay raw strings; toAppUpdateConfig parses interval and code, and passes
     * title and message through unchanged.
     */
    data class AppUpdateConfigRaw(
        @SerializedName("update_interval")
        val updateInterval: String?,

        @SerializedName("update_code")
        val updateCode: String?,

        @SerializedName("update_title")
        val updateTitle: String?,

        @SerializedName("update_message")
        val updateMessage: String?
    ) {
        /**
         * The update_code value is printed under the label dialogType.
         */
        override fun toString(): String {
            return "AppUpdateConfigRaw(updateInterval=$updateInterval, dialogType=$updateCode, updateTitle=$updateTitle, updateMessage=$updateMessage)"
        }
    }

    /**
     * Of these fields, only externalSharing is read by toExternalSharingConfig.
     */
    data class UserConfigRaw(
        @SerializedName("external_sharing")
        val externalSharing: String?,
        @SerializedName("timezone")
        val timezone: String?,
        @SerializedName("is_beta_user")
        val isBetaUser: String?,
        @SerializedName("lang")
        val lang: String?,
        @SerializedName("updatedTimestamp")
        val updatedTimestamp: String?
    ) {
        override fun toString(): String {
            // The labels externalMediaSharing and timeZone here print the externalSharing and
            // timezone fields.
            return "UserConfigRaw(externalMediaSharing=$externalSharing, timeZone=$timezone, isBetaUser=$isBetaUser, lang=$lang, updatedTimestamp=$updatedTimestamp)"
        }
    }

    /**
     * Holds the raw event_notification section, which toEventNotificationConfig copies into
     * EventNotificationConfig.
     */
    data class EventNotificationConfigRaw(
        @SerializedName("format")
        val format: String?,
        @SerializedName("url")
        val url: String?
    ) {
        override fun toString(): String {
            return "EventNotificationConfigRaw(format=$format, url=$url)"
        }
    }
}
