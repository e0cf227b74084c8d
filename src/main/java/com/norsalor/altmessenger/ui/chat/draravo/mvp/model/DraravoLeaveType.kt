/*
 * Gson model of a leave type with its allowed reasons and durations; the JSON key "val" fills
 * value.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.google.gson.annotations.SerializedName

data class DraravoLeaveType(
    @SerializedName("label"     ) val label      : String,
    @SerializedName("val"       ) val value      : String,
    @SerializedName("id"        ) val id         : String,
    @SerializedName("reasons"   ) val reasons    : List<DraravoLeaveReason>,
    @SerializedName("durations" ) val durations  : List<DraravoLeaveDuration>
) {
    /**
     * Returns the label alone, so any list of these shows names only.
     */
    override fun toString(): String {
        return  label
    }
    /**
     * Debug form: the label, the id in parentheses, then the reasons and durations lists, whose
     * items print as labels.
     */
    fun toMyString(): String {
        return "$label ($id) -> $reasons -> $durations"
    }
}
