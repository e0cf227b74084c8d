/*
 * Presenter for ContactsView that keeps a context and a later-assigned data manager.
 */
package app.chat.history.adapter

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter

class GroupPresenter(val context: Context) : BasePresenter<ContactsView>() {
	
	lateinit var dataManager: DataManager
}
