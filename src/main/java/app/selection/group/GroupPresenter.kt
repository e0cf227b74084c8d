/*
 * Presenter for the group list; dataManager must be assigned before it is read.
 */
package app.selection.group

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter

class GroupPresenter(context: Context) : BasePresenter<GroupView>() {

  lateinit var dataManager: DataManager
}
