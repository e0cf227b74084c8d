package app.search.presenter

import io.reactivex.Observable
import io.reactivex.functions.Function

class ContactLookupMapper(val presenter: ContactPresenter) : Function<Pair<*, *>, Observable<*>> {
    override fun apply(pair: Pair<*, *>): Observable<*> {
        // The first value must be a String; any other type throws ClassCastException here.
        return presenter.dataManager.getContactDetail(pair.first as String)
                .map(ContactPairMapper(pair))
    }
}
