/*
 * A Gson model for a notification payload. The title getter strips HTML tags, and the display flag
 * is reached only through explicit methods.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class DraravoNotification {
    @SerializedName("action")
    var action: String? = null

    @SerializedName("body")
    var body: String? = null

    @SerializedName("redirectionUrl")
    var redirectionUrl: String? = null

    /**
     * This is filled from "ntfDisplay" and read or changed only through setShouldDisplay and
     * shouldDisplay.
     */
    @SerializedName("ntfDisplay")
    private var shouldDisplay = false

    @SerializedName("title")
    var title: String? = null
        get() {
            // Strips HTML tags from the stored title
            if (!TextUtils.isEmpty(field)) {
                // The lazy regex removes each tag, so "<b>Hi</b>" becomes "Hi", and the result is
                // written back so later reads see plain text.
                field = field.orEmpty().replace("<.*?>".toRegex(), "")
            }
            return field
        }

    @SerializedName("bannerUrl")
    var bannerUrl = ""

    fun setShouldDisplay(shouldDisplay: Boolean) {
        this.shouldDisplay = shouldDisplay
    }

    fun shouldDisplay(): Boolean {
        return shouldDisplay
    }
}
