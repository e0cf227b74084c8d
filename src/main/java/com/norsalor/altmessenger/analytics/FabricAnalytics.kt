/*
 * Logs app events to Firebase Analytics, tagging each event with the domain it concerns, and holds
 * the enum keys for pages and events. Callers pass an EventType, and its short value string
 * becomes the Firebase event name. PageId constants serve only as keys for the pageNames label
 * map, which no method here reads.
 */
package com.norsalor.altmessenger.analytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import app.util.AppUtils

import java.util.HashMap

object FabricAnalytics {

     enum class PageId(val value: String) {
        ONE_TO_ONE_CHAT("OneToOneChat"),
        GROUP_CHAT("GroupChat"),
        BOT_CHAT("BotChat"),
        CREATE_GROUP("CreateGroup"),
        CREATE_TASK("CreateTask"),
        CREATE_POLL("CreatePoll"),
        USER_PROFILE("UserProfile"),
        GROUP_PROFILE("GroupProfile"),
        EDIT_MY_PROFILE("EditMyProfile"),
        EDIT_GROUP_INFO("EditGroupInfo"),
        MEDIA("Media")
    }
     /**
      * Each value is the event name sent to Firebase, so changing a value changes what appears in
      * analytics, while renaming a constant does not.
      */
     enum class EventType(val value: String) {
        GROUP_CREATED("group_c"),
        POLL_CREATED("poll_c"),
        TASK_CREATED("task_c"),
        FILE_UPLOADED("file_up"),
        MY_PROFILE_UPDATED("my_profile_u"),
        CONNECTION_BY_NOTIFICATION_INIT("conn_i"),
        CONNECTION_BY_NOTIFICATION_SUCCESS("conn_s"),
        CONNECTION_BY_NOTIFICATION_FAILED("conn_f"),
        CONNECTION_BY_SOCKET_INIT("soc_i"),
        CONNECTION_BY_SOCKET_SUCCESS("soc_s"),
        CONNECTION_BY_SOCKET_FAILED("soc_f"),
        NOTI_RECV_EXECUTED_BG("noti_recv"),
        NOTI_SERVICE_START("noti_s"),
        NOTI_SERVICE_DESTROYED("noti_d"),
        BACKGROUND_FETCHED_STARTED("bac_st"),
        BACKGROUND_FETCHED_SUCCESS("bac_s");
    }

    @JvmField
    val pageNames: HashMap<PageId, String> = HashMap()

    init {
        pageNames[PageId.ONE_TO_ONE_CHAT] = "One To One Chat"
        pageNames[PageId.GROUP_CHAT] = "Group Chat"
        pageNames[PageId.BOT_CHAT] = "Bot Chat"
        pageNames[PageId.CREATE_GROUP] = "Create Group"
        pageNames[PageId.CREATE_TASK] = "Create Task"
        pageNames[PageId.CREATE_POLL] = "Create Poll"
        pageNames[PageId.USER_PROFILE] = "User Profile"
        pageNames[PageId.GROUP_PROFILE] = "Group Profile"
        pageNames[PageId.EDIT_MY_PROFILE] = "Edit My Profile"
        pageNames[PageId.EDIT_GROUP_INFO] = "Edit Group Info"
        pageNames[PageId.MEDIA] = "Media"
    }

    @JvmStatic
    fun logEvent(context: Context, domain: String?, eventType: EventType) {
        // When AppUtils.isNotBlank rejects the domain, the event is dropped silently. Otherwise
        // the domain is the only bundle parameter, under the key domain.
        if (AppUtils.isNotBlank(domain)) {
            FirebaseAnalytics.getInstance(context).logEvent(eventType.value, Bundle().apply {
                putString("domain", domain)
            })
        }
    }
}
