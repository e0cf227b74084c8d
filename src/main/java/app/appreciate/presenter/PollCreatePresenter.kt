/*
 * Holds the context and a data manager that must be set before any mapper uses it.
 */
package app.appreciate.presenter

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter

class PollCreatePresenter(
        val context: Context
) : BasePresenter<AppreciateView>() {
    lateinit var dataManager: DataManager
}
