/*
 * Stores and reads back one JSON string per DumpDataType through the DAO taken from the session.
 * Both methods wrap their database work in Observable.fromCallable, so the query only runs when
 * something subscribes, on whatever scheduler the subscriber uses.
 */
package app.chat.query

import com.norsalor.altmessenger.data.entity.DaoSession
import com.norsalor.altmessenger.data.entity.DumpData
import com.norsalor.altmessenger.data.entity.DumpDataDao
import com.norsalor.altmessenger.enums.DumpDataType
import io.reactivex.Observable

class DumpDataRepository(daoSession: DaoSession) : DumpDataSource {

    private val dumpDataDao: DumpDataDao = daoSession.dumpDataDao

    // Updates the stored entry of this type, or inserts a new one if none exists
    override fun getDumpData(dumpDataType: DumpDataType, json: String): Observable<String> {
        return Observable.fromCallable {
            val queryBuilder = dumpDataDao.queryBuilder()
            queryBuilder.where(DumpDataDao.Properties.DumpDataType.eq(dumpDataType.value))
            // Only the first matching row is used below; if several rows share this type, the
            // others stay unchanged.
            val dumpNotification = queryBuilder.build().list()

            if (!dumpNotification.isNullOrEmpty()) {
                val data = dumpNotification[0]
                data.json = json
                dumpDataDao.update(data)
            } else {
                val data = DumpData(dumpDataType, json)
                dumpDataDao.insert(data)
            }

            // Emits the JSON that was passed in, not a value read back from the database.
            return@fromCallable json
        }
    }

    override fun getDumpDataByType(dumpDataType: DumpDataType): Observable<String> {

        return Observable.fromCallable {
            val queryBuilder = dumpDataDao.queryBuilder()
            queryBuilder.where(DumpDataDao.Properties.DumpDataType.eq(dumpDataType.value))
            val dumpNotification = queryBuilder.build().list()

            // A type with no stored row emits an empty string instead of an error.
            val json = if (dumpNotification.isNotEmpty()) {
                dumpNotification[0].json
            } else {
                ""
            }

            return@fromCallable json
        }
    }
}
