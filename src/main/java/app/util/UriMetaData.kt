/*
 * Carries what was learned while reading one content Uri: its extension, FileType, name, size,
 * path and outcome flags for a null stream, a failed read, success and deletion after sending.
 * Every field except uri can be changed and starts out null, zero, false or FileType.NONE, and
 * equals and hashCode cover all ten fields.
 */
package app.util

import android.net.Uri
import com.norsalor.altmessenger.enums.FileType

class UriMetaData(
    val uri: Uri,
    var extension: String? = null,
    var fileType: FileType = FileType.NONE,
    var name: String? = null,
    var sizeInBytes: Long = 0,
    var path: String? = null,
    var inputStreamNull: Boolean = false,
    var readUriFailed: Boolean = false,
    var success: Boolean = false,
    var deleteAfterSend: Boolean = false
) {
    /**
     * Equality depends on fields that can change, so changing any of them after putting an
     * instance in a hash-based set or map changes its hash, and the instance can no longer be
     * found there.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UriMetaData) return false

        if (uri != other.uri) return false
        if (extension != other.extension) return false
        if (fileType != other.fileType) return false
        if (name != other.name) return false
        if (sizeInBytes != other.sizeInBytes) return false
        if (path != other.path) return false
        if (inputStreamNull != other.inputStreamNull) return false
        if (readUriFailed != other.readUriFailed) return false
        if (success != other.success) return false
        if (deleteAfterSend != other.deleteAfterSend) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + (extension?.hashCode() ?: 0)
        result = 31 * result + fileType.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + sizeInBytes.hashCode()
        result = 31 * result + (path?.hashCode() ?: 0)
        // Booleans count as 1 or 0 and null strings as 0 in the 31-based hash.
        result = 31 * result + (if (inputStreamNull) 1 else 0)
        result = 31 * result + (if (readUriFailed) 1 else 0)
        result = 31 * result + (if (success) 1 else 0)
        result = 31 * result + (if (deleteAfterSend) 1 else 0)
        return result
    }
    override fun toString(): String {
        return "UriMetaData(uri=$uri, extenstion=$extension, fileType=$fileType, name=$name, sizeInBytes=$sizeInBytes, path=$path, inputStreamNull=$inputStreamNull, readUriFailed=$readUriFailed, success=$success, deleteAfterSend=$deleteAfterSend)"
    }
}
