/*
 * Holds one notification item read from the annotated JSON keys; the key freq is stored as
 * timeInterval.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response

import com.google.gson.annotations.SerializedName

data class DraravoNotifMngrCategoryItem(
        @SerializedName(value = "id")
        var id: Int = -1,
        @SerializedName(value = "lbl")
        var label: String? = null,
        @SerializedName(value = "freq")
        var timeInterval: String? = null,
        @SerializedName(value = "stat")
        var status: Int = -1
) {
    /**
     * Returns null when timeInterval is null or empty; otherwise a value x becomes "Time Interval
     * : x".
     */
    val timeIterval: String?
        get() = if (timeInterval.isNullOrEmpty()) null else "Time Interval : $timeInterval"
}
