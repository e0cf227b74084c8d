/*
 * Per-address invite result that Gson fills from the success, email, description and rc keys. The
 * class has a no-argument constructor, so any key missing from the JSON leaves its field at false
 * or null.
 */
package app.invite

import com.google.gson.annotations.SerializedName

class ResSendInvites {
    @SerializedName("success")
    var success = false

    @SerializedName("email")
    var email: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("rc")
    var responseCode: String? = null

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other !is ResSendInvites) return false
            return success == other.success
                && email == other.email
                && description == other.description
                && responseCode == other.responseCode
        }
        return true
    }

    override fun hashCode(): Int {
        // Starts from 1 or 0 for success, then folds in each nullable field with multiplier 31,
        // counting null as 0. This covers the same four fields that equals compares.
        var result = if (success) 1 else 0
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (responseCode?.hashCode() ?: 0)
        return result
    }

    /**
     * The labels errorMsg and rcForDescription differ from the property names description and
     * responseCode, so log output must be searched by these labels.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("ResSendInvites(success=").append(success).append(", email=").append(
            email
        ).append(", errorMsg=").append(description).append(", rcForDescription=")
            .append(responseCode).append(")")
        return sb.toString()
    }
}
