package app.network.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, and Gson leaves null fields out of the JSON.
 */
class GroupDomainRequest(
    groupJid: String? = null,
    appreciateeJid: String? = null,
    domain: String? = null
) {
    @SerializedName("gjid")
    private var groupJid: String? = groupJid

    @SerializedName("appreciatee_jid")
    private var appreciateeJid: String? = appreciateeJid

    @SerializedName("domain")
    private var domain: String? = domain

}
