/*
 * Gson model of one leave duration; the JSON key "count" fills value, and toString returns only
 * the label, so the id and value never show.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.google.gson.annotations.SerializedName

data class DraravoLeaveDuration(
    @SerializedName("id"    ) val id     : String,
    @SerializedName("label" ) val label  : String,
    @SerializedName("count" ) val value  : String
) {
    override fun toString(): String {
        // Use label to display it
        return  "$label"
    }
}
