/*
 * Holds the context and lateinit DataManager that LanguageChangeObserver reads; reading
 * dataManager before it is assigned throws.
 */
package settings.language.model

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter

class LanguageListPresenter(val context: Context) : BasePresenter<LanguageListView>()
{
    lateinit var dataManager: DataManager
}
