/*
 * Paging request for a contact list; all fields, page_size included, are nullable strings that the
 * caller sets after construction.
 */
package app.network.dto

import com.google.gson.annotations.SerializedName

class ContactListPageRequest {
    @SerializedName("contact_list")
    var contactList: String? = null

    @SerializedName("page_size")
    var pageSize: String? = null

    @SerializedName("gjid")
    var groupJid: String? = null

    @SerializedName("domain")
    var domain: String? = null

    @SerializedName("timestamp")
    var timestamp: String? = null

}
