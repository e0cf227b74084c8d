/*
 * Gson response that holds the message_list entries as raw strings.
 */
package app.chat.fetch

import com.google.gson.annotations.SerializedName

data class ResFetchNewDraravoMessages(
    @SerializedName("message_list")
    var messageList: ArrayList<String>? = null
) {
    /**
     * Labels the list msgObjectsAsString rather than messageList; a missing key prints as null.
     */
    override fun toString(): String {
        return "ResFetchNewDraravoMessages(msgObjectsAsString=$messageList)"
    }
}
