/*
 * Runs as a Callable that decodes the image scaled to fit within 1280x1280 and compresses it with
 * the format and quality from ImageCompressionSettings. It writes the result under the settings'
 * cache directory and returns the new file.
 */
package app.image

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Callable

class CompressImageTask(val imageFile: File, val compressedFileName: String): Callable<File> {

    override fun call(): File {
        val compressFormat = ImageCompressionSettings.compressFormat
        val quality = ImageCompressionSettings.quality

        // cacheDirPath is null until a SettingsInitializer is built; before that, Kotlin's
        // nullable string concatenation makes this path begin with the text "null".
        val compressedFilePath = ImageCompressionSettings.cacheDirPath +
                                    File.separator + compressedFileName

        val dir = File(compressedFilePath).parentFile
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // The stream is opened before decoding, so a failed decode still leaves a file at this
        // path; finally closes the stream either way.
        val outputStream = FileOutputStream(compressedFilePath)

        try {
            val reducedSizeBitmap = ImageUtil.decodeScaledBitmap(
                imageFile,
                1280,
                1280
            )

            reducedSizeBitmap.compress(compressFormat, quality, outputStream)
        } finally {
            outputStream.flush()
            outputStream.close()
        }

        return File(compressedFilePath)
    }
}
