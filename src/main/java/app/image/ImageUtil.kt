package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import androidx.exifinterface.media.ExifInterface
import app.util.Logger
import java.io.File

object ImageUtil {

    //Decodes a scaled down bitmap of requested size
    fun decodeScaledBitmap(imageFile: File, reqWidth: Int, reqHeight: Int): Bitmap {
        var finalWidth = reqWidth
        var finalHeight = reqHeight

        val options = BitmapFactory.Options()
        var bmp: Bitmap? = null

        // Decode only bounds of the image without loading resources into memory.
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight.
        bmp = BitmapFactory.decodeFile(imageFile.absolutePath, options)
        val actualHeight = options.outHeight
        val actualWidth = options.outWidth
        Logger.d("ImageUtil", "actual width: $actualWidth, actual height: $actualHeight")
        val imgRatio = actualWidth.toFloat() / actualHeight
        Logger.d("ImageUtil", "imgRatio $imgRatio")

        // The target never exceeds the source, and the ratio then fixes the shorter side. For
        // example, 4000x3000 gives 1280x960, and 3000x4000 gives 960x1280.
        if (actualWidth < finalWidth) finalWidth = actualWidth
        if (actualHeight < finalHeight) finalHeight = actualHeight

        if (imgRatio > 1.0f) {
            finalHeight = (finalWidth / imgRatio).toInt()
        } else {
            finalWidth = (finalHeight * imgRatio).toInt()
        }
        Logger.d("ImageUtil", "new width: $finalWidth, new height: $finalHeight")

        var inSampleSize = 1
        if (actualHeight > finalHeight || actualWidth > finalWidth) {
            // Stops at the largest sample size that keeps both sides at or above the target.
            // 4000x3000 stops at 3, decoding about 1333x1000, which the matrix then reduces to 1280x960.
            while (actualHeight / (inSampleSize + 1) >= finalHeight && actualWidth / (inSampleSize + 1) >= finalWidth) {
                ++inSampleSize
            }
        }
        options.inSampleSize = inSampleSize

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        options.inTempStorage = ByteArray(16 * 1024)
        try {
            bmp = BitmapFactory.decodeFile(imageFile.absolutePath, options)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }
        // Set scaledBitmap bounds and scaling matrix
        var scaledBitmap: Bitmap? = null
        try {
            scaledBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }

        // After the full decode, outWidth and outHeight hold the sampled size, so these ratios
        // stretch the decoded bitmap to exactly the target.
        val ratioX = finalWidth.toFloat() / options.outWidth
        val ratioY = finalHeight.toFloat() / options.outHeight
        val middleX = finalWidth / 2.0f
        val middleY = finalHeight / 2.0f
        val scaled99Matrix = Matrix()
        scaled99Matrix.setScale(ratioX, ratioY, middleX, middleY)

        // Draw the decoded bitmap scaled into scaledBitmap
        val canvas = Canvas(scaledBitmap!!)
        canvas.setMatrix(scaled99Matrix)
        // Drawn centred on the point the scale pivots on, so the scaled image fills the target.
        canvas.drawBitmap(bmp!!, middleX - bmp.width / 2, middleY - bmp.height / 2, Paint(Paint.FILTER_BITMAP_FLAG))

        // Check for the rotation tag and rotate image if needed
        val exif = ExifInterface(imageFile.absolutePath)
        // A missing tag reads as 0 and leaves the matrix as identity; only the three rotations
        // change it.
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)

        val rotateMatrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateMatrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateMatrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateMatrix.postRotate(270f)
        }
        // Rotation comes after scaling. 90 or 270 swaps the output size, so 1280x960 becomes
        // 960x1280.
        return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, rotateMatrix, true)
    }


}
