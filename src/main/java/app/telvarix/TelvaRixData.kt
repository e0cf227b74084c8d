/*
 * Gson model holding three untyped lists from the "draravo", "dashboard" and "group" keys. Each
 * stays null when its key is absent and is exposed only through a getter.
 */
package app.telvarix

import com.google.gson.annotations.SerializedName

class TelvaRixData {

    @SerializedName("draravo")
    private var draravo: List<Any>? = null

    @SerializedName("dashboard")
    private var dashboard: List<Any>? = null

    @SerializedName("group")
    private var group: List<Any>? = null

    fun getDashboard(): List<Any>? {
        return dashboard
    }

    fun getGroup(): List<Any>? {
        return group
    }

    fun getDraravo(): List<Any>? {
        return draravo
    }
}
