/*
 * Holds the context, data manager and cached user id that the search mapper and subscriber use.
 */
package app.appreciate.details

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter

class GroupSearchPresenter(val context: Context) : BasePresenter<GroupSearchView>() {


    lateinit var dataManager: DataManager
    var userId:String?=null

}
