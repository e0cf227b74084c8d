package app.chat.query

import com.norsalor.altmessenger.enums.DumpDataType
import io.reactivex.Observable

/**
 * Declares Observable lookups that return dump data as a String, selected by DumpDataType.
 */
interface DumpDataSource {
    fun getDumpData(dumpDataType: DumpDataType, data: String): Observable<String>
    fun getDumpDataByType(dumpDataType: DumpDataType): Observable<String>
}
