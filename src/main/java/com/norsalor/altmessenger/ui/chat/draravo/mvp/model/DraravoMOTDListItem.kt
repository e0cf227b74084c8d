/*
 * Gson-mapped list row with a nullable title and description and a separator flag that defaults to
 * false. JvmName names the Java getter showSeparator() rather than getShowSeparator().
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.google.gson.annotations.SerializedName

class DraravoMOTDListItem() {

    @SerializedName("title")
    var title: String? = null

    @SerializedName("desc")
    var description: String? = null

    @SerializedName("sep")
    @get:JvmName("showSeparator")
    var showSeparator: Boolean = false

}
