/*
 * Saves the presenter's current bitmap as a PNG at the task's path, creating the images directory
 * first if needed. It returns compress's result, or false when there is no bitmap. If the file
 * cannot be opened or written, it prints the stack trace and returns false.
 */
package app.bot.presenter

import android.graphics.Bitmap
import app.util.FilePaths
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Callable

internal class BitmapSaveCallable(private val task: BotPresenter.BitmapSaveTask) : Callable<Boolean> {

    override fun call(): Boolean {
        val mediaStorageDir = File(FilePaths.imagesDirectory)
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }
        try {
            val fOut = FileOutputStream(task.path)
            val output = task.presenter.bitmap?.compress(Bitmap.CompressFormat.PNG, 100, fOut) ?: false
            fOut.flush()
            fOut.close()
            return output
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }
}
