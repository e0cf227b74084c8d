/*
 * Holds process-wide compression settings that CompressImageTask reads; building a
 * SettingsInitializer points output at a "compressed" folder inside the context's cache directory.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import java.io.File

object ImageCompressionSettings {

    var compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    var quality: Int = 85
    var cacheDirPath: String? = null

    class SettingsInitializer(context: Context) {
        init {
            cacheDirPath = StringBuilder().append(context.cacheDir.path).append(File.separator).append("compressed").toString()
        }
    }
}
