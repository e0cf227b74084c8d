/*
 * Deletes the file at path if it exists and returns true whether or not the delete worked.
 */
package app.forward

import java.io.File
import java.util.concurrent.Callable

class DeleteFileCallable<V>(private val path: String) : Callable<Boolean> {
    override fun call(): Boolean {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
        return true
    }
}
