/*
 * Holds the DataManager for the selection screen, which must be assigned before use.
 */
package app.ui.selectindividual

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter

class SelectIndividualPresenter(context: Context) : BasePresenter<SelectIndividualView>() {

    lateinit var dataManager: DataManager

}
