/*
 * A Gson pair of a value, read from the JSON key "val", and its label.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.google.gson.annotations.SerializedName

class DraravoOutlookMeetingAction {
    @SerializedName("val")
    var value: String? = null

    @SerializedName("label")
    var label: String? = null
}
