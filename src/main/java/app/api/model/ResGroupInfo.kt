/*
 * Gson fills these vals by reflection from the JSON keys named in the annotations. A key that is
 * absent keeps its initializer, so the flags read false, groupType reads 0 and the text fields
 * read null.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class ResGroupInfo {
    @SerializedName("canReply")
    val canReply: Boolean = false

    @SerializedName("isMember")
    val isMember: Boolean = false

    @SerializedName("groupIconUrl")
    val groupIconUrl: String? = null

    @SerializedName("groupType")
    val groupType: Int = 0

    @SerializedName("isAdmin")
    val isAdmin: Boolean = false

    @SerializedName("displayName")
    val displayName: String? = null

    @SerializedName("objectives")
    val objectives: String? = null

    @SerializedName("goals")
    val goals: String? = null

    @SerializedName("isModerator")
    val isModerator: Boolean = false
}
