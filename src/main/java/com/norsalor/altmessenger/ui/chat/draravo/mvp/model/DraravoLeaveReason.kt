/*
 * Gson model of a leave reason made of an id and a label; toString yields the label alone, leaving
 * the id out.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.google.gson.annotations.SerializedName

data class DraravoLeaveReason(
    @SerializedName("id"    ) val id     : String,
    @SerializedName("label" ) val label  : String
) {
    override fun toString(): String {
        // Use label to display it
        return  label
    }
}
