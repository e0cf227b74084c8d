/*
 * Holds a notification category and its items under the annotated JSON keys.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response

import com.google.gson.annotations.SerializedName

data class DraravoNotifMngrCategory(
        @SerializedName(value = "id")
        var id: Int = -1,
        @SerializedName(value = "lbl")
        var label: String? = null,
        @SerializedName(value = "stat")
        var status: Int = -1,
        @SerializedName(value = "items")
        var items: ArrayList<DraravoNotifMngrCategoryItem>? = null
) {
    /**
     * This is a body property, so equals, hashCode and copy ignore it, and it starts as false.
     */
    var expanded: Boolean = false
}
