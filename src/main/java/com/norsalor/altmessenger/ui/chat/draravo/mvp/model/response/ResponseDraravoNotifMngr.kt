/*
 * Maps notification settings with action and category lists.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, which gives a no-arg constructor, so -1 survives a missing
 * ntfStat.
 */
data class ResponseDraravoNotifMngr(
        @SerializedName("ntfStat")
        var notificationStatus:Int = -1,
        @SerializedName("act")
        var actions:ArrayList<DraravoNotifMngrAction>? = null,
        @SerializedName("cat")
        var categories:ArrayList<DraravoNotifMngrCategory>? = null
)
