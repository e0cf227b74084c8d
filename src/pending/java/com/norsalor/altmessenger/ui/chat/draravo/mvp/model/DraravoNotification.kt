package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import android.text.TextUtils
import e.j.d.x.b

class DraravoNotification {
    @b("action")
    var action: String? = null

    @b("body")
    var body: String? = null

    @b("redirectionUrl")
    var redirectionUrl: String? = null

    /**
     * Kept private and reached only through setShouldDisplay and shouldDisplay().
     */
    @b("ntfDisplay")
    private var shouldDisplay = false

    @b("title")
    var title: String? = null
        get() {
            // Strips HTML tags from the stored title
            if (!TextUtils.isEmpty(field)) {
                // The non-greedy pattern removes each tag, turning "<b>Hi</b> there" into "Hi
                // there", and the result is written back to the stored title.
                field = field.orEmpty().replace("<.*?>".toRegex(), "")
            }
            return field
        }

    @b("bannerUrl")
    var bannerUrl = ""

    fun setShouldDisplay(shouldDisplay: Boolean) {
        this.shouldDisplay = shouldDisplay
    }

    fun shouldDisplay(): Boolean {
        return shouldDisplay
    }
}
