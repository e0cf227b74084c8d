/*
 * Holds per-domain feature switches and limits read from JSON, with each property's key given by
 * its @SerializedName. Every constructor parameter has a default, so Kotlin also emits a
 * no-argument constructor, and a parser that uses it leaves any absent key at its default. Several
 * keys differ from the property names: storyLine fills botStoryLineEnabled and goal_create fills
 * createGoalEnabled. Renaming a property therefore keeps the wire format, but changing a key
 * breaks it.
 */
package app.config2

import app.util.AppUtils
import com.google.gson.annotations.SerializedName

/**
 * Every property is a var, so a parsed instance can be changed in place. botName and
 * bottomNavigationOptions are the only nullable fields. The searchOptions default calls
 * AppUtils.getContactFieldsJoined() each time an instance is built without that value.
 */
data class DomainConfig(
    @SerializedName("botEnabled") var botEnabled: Boolean = false,
    @SerializedName("botName") var botName: String? = null,
    @SerializedName("botWelcomeMessage") var botWelcomeMessage: String = "",
    @SerializedName("storyLine") var botStoryLineEnabled: Boolean = false,
    @SerializedName("botVoiceEnabled") var botVoiceEnabled: Boolean = false,
    @SerializedName("botNotifMngrEnabled") var botNotifMngrEnabled: Boolean = false,
    @SerializedName("intelligenceEnabled") var intelligenceEnabled: Boolean = false,
    @SerializedName("muteEnabled") var muteEnabled: Boolean = false,
    @SerializedName("taskVersion") var taskVersion: Int = 1,
    @SerializedName("messengerEnabled") var messengerEnabled: Boolean = false,
    @SerializedName("threadEnabled") var threadEnabled: Boolean = false,
    @SerializedName("maxImageSize") var maxImageSize: Int = 20,
    @SerializedName("maxVideoSize") var maxVideoSize: Int = 20,
    @SerializedName("maxDocSize") var maxDocSize: Int = 20,
    @SerializedName("maxMessageType") var maxMessageType: Int = 120,
    @SerializedName("optionsAllowed") var optionsAllowed: String = "",
    @SerializedName("bottomNavigationOptions") var bottomNavigationOptions: String? = null,
    @SerializedName("goal_create") var createGoalEnabled: Boolean = false,
    @SerializedName("invite_user") var inviteUserEnabled: Boolean = false,
    @SerializedName("copyTaskEnabled") var copyTaskEnabled: Boolean = false,
    @SerializedName("maxUserAllowedToCopyTaskAtOnce") var maxUserAllowedToCopyTaskAtOnce: Int = 1,
    @SerializedName("deleteForEveryoneDuration") var deleteForEveryoneDuration: Long = 1800000,
    @SerializedName("lang_change") var langChangeEnabled: Boolean = false,
    @SerializedName("task_reopen_interval") var taskReopenIntervalInDays: Int = 30,
    @SerializedName("share_appreciation") var shareAppreciationEnabled: Boolean = false,
    @SerializedName("share_audio") var audioRecordingEnabled: Boolean = false,
    @SerializedName("anonymous_poll") var anonymousPoll: Boolean = false,
    @SerializedName("group_size") var groupSize: Int = 256,
    @SerializedName("edit_fame_time_period") var editFameTimePeriodInHr: Int = 1,
    @SerializedName("search_options") var searchOptions: String = AppUtils.getContactFieldsJoined()
)
