/*
 * Location-tracking request; lat and lng start as empty strings until set.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

data class ReqDraravoLocTracking(var userId:Int,var domain: String,var empCode:Int,var orgId:Int,var isLocEnabled:Boolean) {
    /**
     * Body properties are left out of the data class's equals, hashCode, toString and copy.
     */
    var lat : String = ""
    var lng : String = ""
    var os : String = "Android"
}
