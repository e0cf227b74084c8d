/*
 * Takes a pair whose first element is a contact id string and loads that contact's detail. The
 * resulting observable pairs the detail with the original second element.
 */
package app.search.presenter

import io.reactivex.Observable
import io.reactivex.functions.Function

class ContactLookupMapper(val presenter: ContactPresenter) : Function<Any, Observable<*>> {
    override fun apply(item: Any): Observable<*> {
        val pair = item as Pair<*, *>
        return presenter.dataManager.getContactDetail(pair.first as String)
                .map(ContactPairMapper(pair))
    }
}
