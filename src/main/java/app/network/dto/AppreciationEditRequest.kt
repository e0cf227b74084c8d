/*
 * Gson body for editing an appreciation: stanzaId is sent as appreciationId, userId as
 * appreciatorId and newRemark as remark, while domain goes out unchanged.
 */
package app.network.dto

import com.google.gson.annotations.SerializedName

class AppreciationEditRequest (
    stanzaId: String,
    userId: String,
    domain: String,
    newRemark: String
){
    @SerializedName("appreciationId")
    private val appreciationId: String = stanzaId

    @SerializedName("appreciatorId")
    private val appreciatorId: String = userId

    @SerializedName("domain")
    private val domain: String = domain

    @SerializedName("remark")
    private val remark: String = newRemark
}
