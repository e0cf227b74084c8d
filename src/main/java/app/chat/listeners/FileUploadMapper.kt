/*
 * Turns a ResponseBody into an Observable of Int values produced by FileDownloader from that body
 * and the target file.
 */
package app.chat.listeners

import okhttp3.ResponseBody
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File

class FileUploadMapper(private val file: File) : Function<ResponseBody, Observable<Int>> {

    override fun apply(source: ResponseBody): Observable<Int> {
        return Observable.create(FileDownloader<Any>(source, file))
    }
}
