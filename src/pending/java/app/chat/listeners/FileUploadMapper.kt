package app.chat.listeners

import g0.g0_2
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File

class FileUploadMapper<T, R>(private val file: File) : Function<g0_2, Observable<Int>> {

    override fun apply(source: g0_2): Observable<Int> {
        // Observable.create is lazy, so the upload emitter runs only once subscribed.
        return Observable.create(FileUploadEmitter(source, file))
    }
}
