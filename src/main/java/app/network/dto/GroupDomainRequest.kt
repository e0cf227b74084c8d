package app.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field starts null, and Gson leaves null fields out of the JSON.
 */
class GroupDomainRequest {
    @SerializedName("gjid")
    private var groupJid: String? = null

    @SerializedName("appreciatee_jid")
    private var appreciateeJid: String? = null

    @SerializedName("domain")
    private var domain: String? = null

}
