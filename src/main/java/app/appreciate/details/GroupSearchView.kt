/*
 * Gives the search steps the jid and query and takes back results or errors.
 */
package app.appreciate.details

import app.search.BaseView

interface GroupSearchView : BaseView {


    fun showSearchResults(items:ArrayList<AppreciatedUserDetails>)
    fun showError(error:String)
    fun getJid():String
    fun getQuery():String


}
