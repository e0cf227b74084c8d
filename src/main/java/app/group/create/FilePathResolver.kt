package app.group.create

import android.text.TextUtils
import app.util.AppUtils
import java.io.File
import java.util.concurrent.Callable

/**
 * Wrapped as a Callable so compression runs only when the Observable is subscribed.
 */
class FilePathResolver internal constructor(private val file: File) : Callable<File?> {

    // Falls back to the original file when no path is returned
    override fun call(): File? {
        val path = AppUtils.compressImage(file)
        return if (TextUtils.isEmpty(path)) file else File(path)
    }
}
