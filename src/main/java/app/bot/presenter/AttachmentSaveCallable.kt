/*
 * Writes the first generic attachment of a bot message into the attachments directory, decoding
 * its Base64 payload, and reports whether the file exists afterwards. The result is false when
 * there is no attachment, when the fileName or fileByteArray key is missing, when the directory
 * cannot be created, or when the name resolves outside the directory. A file that already exists
 * is kept as it is and counts as success.
 */
package app.bot.presenter

import android.util.Base64
import app.util.FilePaths
import com.norsalor.altmessenger.data.entity.BotMessage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Callable

internal class AttachmentSaveCallable(private val presenter: BotPresenter, private val message: BotMessage) : Callable<Boolean> {


    @Throws(IOException::class)
    override fun call(): Boolean {
        if (message.designObject != null && message.designObject!!.genericArray != null && message.designObject!!.genericArray!!.size > 0) {
            // Only element 0 is read, and it must be a map with string keys.
            val designAttachment = message.designObject!!.genericArray!![0] as Map<String, Any>

            if (designAttachment["fileName"] != null && designAttachment["fileByteArray"] != null) {
                val fileName = designAttachment["fileName"].toString()
                val fileByteArray = designAttachment["fileByteArray"].toString()

                val mediaStorageDir = File(FilePaths.attachmentsDirectory)
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs()
                }
                if (mediaStorageDir.exists()) {
                    val file = File(mediaStorageDir, fileName)
                    // A fileName such as "../x" resolves to the parent of the directory, so it
                    // fails this check and nothing is written.
                    if (!isInsideDirectory(mediaStorageDir, file)) {
                        return false
                    }
                    // An existing file with this name is not overwritten or checked against the
                    // payload.
                    return if (file.exists()) {
                        true
                    } else {
                        val bytes = Base64.decode(fileByteArray, Base64.DEFAULT)
                        FileOutputStream(file.path).use { outputStream ->
                            outputStream.write(bytes)
                        }
                        file.exists()
                    }
                } else {
                    return false
                }
            } else {
                return false
            }
        } else {
            return false
        }
    }

    @Throws(IOException::class)
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        val basePath = directory.canonicalPath
        // The trailing separator stops a sibling such as "attachments2/x" from matching the prefix
        // "attachments".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }
}
