/*
 * Screen callbacks; LanguageChangeObserver calls hideProgress, onLanguageChanged and
 * showLanguageError.
 */
package settings.language.model

import app.search.BaseView

interface LanguageListView : BaseView
{
    fun onLanguageChanged(langCode: String)

    fun showError(message: String?)

    fun showLanguageError()
}
