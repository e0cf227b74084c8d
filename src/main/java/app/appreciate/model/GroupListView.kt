/*
 * Gives the fetch steps the jid and current groups and takes back groups, typed results or an
 * error.
 */
package app.appreciate.model

import app.search.BaseView

interface GroupListView : BaseView {


    fun showResults(type:String, items:ArrayList<AppreciatedUser>)
    fun getGroups():ArrayList<AppreciatedUser>
    fun showError(error:String)
    fun getJid():String
    fun showGroups(contacts: ArrayList<AppreciatedUser>)

}
