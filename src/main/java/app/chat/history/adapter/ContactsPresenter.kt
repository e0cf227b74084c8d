/*
 * Presenter for ContactsListView; its data manager is assigned after construction and must be set
 * before use.
 */
package app.chat.history.adapter

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter

class ContactsPresenter(context: Context) : BasePresenter<ContactsListView>() {

    internal lateinit var dataManager: DataManager
}
