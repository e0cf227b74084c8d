/*
 * Holds one notification action read from the JSON keys id and lbl; id defaults to -1.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response

import com.google.gson.annotations.SerializedName

data class DraravoNotifMngrAction(
        @SerializedName(value = "id")
        var id: Int = -1,
        @SerializedName(value = "lbl")
        var label: String? = null
)
