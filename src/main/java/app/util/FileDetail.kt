package app.util

/**
 * creates a new FileDetail object
 * @param created FileDetail object has been created or not
 */
data class FileDetail(
    val created: Boolean
) {
    var filePath: String? = null
    var fileName: String? = null
    var mimeType: String? = null
    var size: Long = 0

    /**
     * Shows only created. The body properties are also left out of the generated equals and
     * hashCode.
     */
    override fun toString(): String = "FileDetail(created=$created)"
}
