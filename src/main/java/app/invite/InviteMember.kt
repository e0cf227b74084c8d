/*
 * Holds a name and email pair that Gson serializes under those keys, plus a mutable errorMessage.
 * equals and hashCode both include errorMessage, so two members with the same name and email stop
 * being equal once only one of them carries an error. Changing any field while the object sits in
 * a hashed collection makes it impossible to find there.
 */
package app.invite

import com.google.gson.annotations.SerializedName

class InviteMember(
        @field:SerializedName("name") var name: String,
        @field:SerializedName("email") var email: String
) {
    var errorMessage: String? = null

    override fun equals(o: Any?): Boolean {
        if (this !== o) {
            if (o !is InviteMember) return false
            return name == o.name && email == o.email && errorMessage == o.errorMessage
        }
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + (if (errorMessage != null) errorMessage.hashCode() else 0)
        return result
    }

    override fun toString(): String {
        return "InviteMember(name=$name, email=$email, errorMessage=$errorMessage)"
    }
}
