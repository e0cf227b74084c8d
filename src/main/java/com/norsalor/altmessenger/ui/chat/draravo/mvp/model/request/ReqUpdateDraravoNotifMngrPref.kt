/*
 * Carries one user's notification preference update. Each constructor sets a different group of
 * optional fields, and the rest stay null.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

import com.google.gson.annotations.SerializedName

data class ReqUpdateDraravoNotifMngrPref(
        @SerializedName(value = "userId")
        var userId: String
) {
    @SerializedName(value = "ntfStat")
    var ntfStat: Int? = null
    @SerializedName(value = "actId")
    var actId: Int? = null
    @SerializedName(value = "catId")
    var catId: Int? = null
    @SerializedName(value = "stat")
    var stat: Int? = null
    @SerializedName(value = "id")
    var itemId: Int? = null

    /**
     * Sets only ntfStat and actId, so catId, stat and itemId remain null.
     */
    constructor(userId: String, ntfStat: Int, actId: Int?) : this(userId) {
        this.ntfStat = ntfStat
        this.actId = actId
    }

    /**
     * Sets catId, stat, itemId and actId, leaving ntfStat null.
     */
    constructor(userId: String, catId: Int?, itemId: Int?, stat: Int?, actId: Int?) : this(userId) {
        this.catId = catId
        this.stat = stat
        this.itemId = itemId
        this.actId = actId
    }
}
