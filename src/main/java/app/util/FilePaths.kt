package app.util

import android.os.Environment

/**
 * The app's file directory, ".Alt Messenger": the internal files path when external storage is
 * writable, otherwise (or if the check throws) the same name on external storage. This is the
 * directory the logout cleanup and RemoveFilesWorkerRx delete and scan. Every name below is that
 * one directory, so a file saved under one name is found under the others.
 */
object FilePaths {

    private const val DIR_NAME = ".Alt Messenger"

    val root: String
        get() = try {
            if (Environment.getExternalStorageDirectory().canWrite()) {
                "/data/data/com.norsalor.altmessenger/files/$DIR_NAME"
            } else {
                Environment.getExternalStorageDirectory().toString() + "/" + DIR_NAME
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Environment.getExternalStorageDirectory().toString() + "/" + DIR_NAME
        }

    val basePath: String
        get() = root

    val mediaDir: String
        get() = root

    val mediaDirectory: String
        get() = root

    val imageDirectory: String
        get() = root

    val imagesDirectory: String
        get() = root

    val fileDirectory: String
        get() = root

    val attachmentsDirectory: String
        get() = root

    val downloads: String
        get() = root

    val downloadDir: String
        get() = root

    val wishImageDirectory: String
        get() = root
}
