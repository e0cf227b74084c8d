package app.appreciate.details

import b0.b.z.n

/**
 * The presenter's dataManager must be set before the first list arrives.
 */
class SearchListMapper( private  val presenter: GroupSearchPresenter): n<Any,Any> {

    override fun apply(t: Any):Any {
       val list = t as ArrayList<AppreciatedUserDetails>
       val dataManager = presenter.dataManager
       // load the user id once when it is not known yet
       if (presenter.userId.isNullOrBlank()) {
           presenter.userId = presenter.dataManager.getUserId()
       }
       // Throws if getUserId returned null; a blank id is passed on.
       return  dataManager.filterContacts(list, presenter.userId!!)
    }
}
