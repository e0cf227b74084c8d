/*
 * Compresses a chosen photo. It returns the compressed file when a path comes back, and the
 * original file when the path is null or empty.
 */
package app.profile.update

import android.text.TextUtils
import app.util.AppUtils
import java.io.File
import java.util.concurrent.Callable

class ProfilePhotoFileResolver(val file: File): Callable<File> {
    override fun call(): File {
        val profilePhotoPath = AppUtils.compressImage(file)
        return if(TextUtils.isEmpty(profilePhotoPath)) {
            file
        } else File(profilePhotoPath!!)
    }
}
