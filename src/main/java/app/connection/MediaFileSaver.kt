/*
 * Decodes a Base64 media payload into a file under FilePaths.root, passes the file's path back
 * through the shared ref, and reports whether the file exists. A missing name or content, a
 * directory that cannot be created, or a name that resolves outside that directory yields false.
 */
package app.connection

import android.util.Base64
import app.util.FilePaths
import app.util.Logger
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaFileData
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

/**
 * creating a Callable which writes the Base64 encoded media file to local storage
 * and tells whether the file exists afterwards
 */
class MediaFileSaver(private val data: DraravoMediaFileData,
                     private val ref: Ref.ObjectRef<String?>) : Callable<Boolean?> {
    override fun call(): Boolean {
        val fileName = data.fileName
        val fileByteStr = data.fileByteStr
        if (fileName != null
                && fileByteStr != null) {
            val dir = File(FilePaths.root)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            if (dir.exists()) {
                val imageFile = File(dir, fileName)
                if (!isInsideDir(dir, imageFile)) {
                    Logger.warn("ORLANDO", "returning false")
                    return false
                }
                // The path is set before the existence check, so the caller gets it for an already
                // stored file as well as for a fresh write.
                ref.element = imageFile.getPath()
                if (imageFile.exists()) return true
                val imageFileBytes = Base64.decode(fileByteStr, 0)
                FileOutputStream(imageFile.getPath()).use { output -> output.write(imageFileBytes) }
                return imageFile.exists()
            } else
                Logger.warn("ORLANDO", "returning false")
        }
        return false
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        // The trailing separator stops a sibling such as /data/mx from matching /data/m, and
        // /data/m/../x canonicalises to /data/x, which fails.
        val prefix = if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }
}
