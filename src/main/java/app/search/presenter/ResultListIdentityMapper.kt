/*
 * Passes the filter list on as an Iterable, so flatMapIterable can emit one filter at a time.
 */
package app.search.presenter

import com.norsalor.altmessenger.ui.search.FilterBy
import io.reactivex.functions.Function

object ResultListIdentityMapper : Function<ArrayList<FilterBy>, Iterable<FilterBy>> {

    override fun apply(t: ArrayList<FilterBy>): Iterable<FilterBy> {
        return t
    }
}
