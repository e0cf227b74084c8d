package app.network.dto

import com.google.gson.annotations.SerializedName

/**
 * page_size and timestamp are sent as strings, not numbers. Null fields are omitted.
 */
class ContactListPageRequest {
    @SerializedName("contact_list")
    private var contactList: String? = null

    @SerializedName("page_size")
    private var pageSize: String? = null

    @SerializedName("gjid")
    private var groupJid: String? = null

    @SerializedName("domain")
    private var domain: String? = null

    @SerializedName("timestamp")
    private var timestamp: String? = null

}
