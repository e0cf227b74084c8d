/*
 * Gson model of the group creation response, in which success defaults to false.
 */
package app.group.create

import com.google.gson.annotations.SerializedName

data class ResCreateGroup(@SerializedName("success")
                          var success: Boolean = false,
                          @SerializedName("group_jid") private var groupJid: String? = null)
