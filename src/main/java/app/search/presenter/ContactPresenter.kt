/*
 * Presenter for a ContactCountCallback view; dataManager must be assigned before anything reads
 * it.
 */
package app.search.presenter

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter
import app.search.chatsearch.ContactCountCallback

class ContactPresenter(context: Context) : BasePresenter<ContactCountCallback>() {

    lateinit var dataManager: DataManager


}
