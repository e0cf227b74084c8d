/*
 * Produces the file to upload: the compressed copy of the image when compression yields a path,
 * otherwise the original file.
 */
package app.chat.groupupdate

import app.util.AppUtils
import java.io.File
import java.util.concurrent.Callable

class FileCheckCallable(private val file: File) : Callable<File> {

    override fun call(): File {

        // first try to compress image.
        val compressedFilePath = AppUtils.compressImage(file)

        if (compressedFilePath.isNullOrBlank()) {
            return file
        } else {
            return File(compressedFilePath)
        }
    }
}
