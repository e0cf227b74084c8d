/*
 * A Gson model holding story-line options, with each option's fields mapped from short JSON keys.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.google.gson.annotations.SerializedName

class DraravoStoryLine {
    @SerializedName("slOpts")
    var options: ArrayList<DraravoStoryLineItem>? = null

    /**
     * Declared inner, so each item keeps a reference to its outer DraravoStoryLine.
     */
    inner class DraravoStoryLineItem {
        @SerializedName("lbl")
        var label: String? = null

        @SerializedName("val")
        val value: String? = null

        @SerializedName("ic")
        var iconUrlStr: String? = null
            /**
             * Outside this class, only seticonUrlStrL can change the icon.
             */
            private set

        @SerializedName("intent")
        val intent: String? = null

        fun seticonUrlStrL(icon: String) {
            iconUrlStr = icon
        }
    }
}
