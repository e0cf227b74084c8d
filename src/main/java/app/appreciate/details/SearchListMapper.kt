/*
 * Second search step: takes the mapped list, makes sure the presenter's user id is loaded, and
 * returns the data manager's filtered list for that user as an Observable.
 */
package app.appreciate.details

import io.reactivex.Observable
import io.reactivex.functions.Function

class SearchListMapper( private  val presenter: GroupSearchPresenter): Function<Any,Observable<ArrayList<AppreciatedUserDetails>>> {

    override fun apply(t: Any):Observable<ArrayList<AppreciatedUserDetails>> {
       val list = t as ArrayList<AppreciatedUserDetails>
       val dataManager = presenter.dataManager
       // load the user id once when it is not known yet
       if (presenter.userId.isNullOrBlank()) {
           presenter.userId = presenter.dataManager.getUserId()
       }
       return  dataManager.filterContacts(list, presenter.userId!!)
    }
}
