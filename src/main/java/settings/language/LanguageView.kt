package settings.language

import app.search.BaseView

/**
 * View for the DND request; refreshDndSwitch ends every path of that request.
 */
interface LanguageView : BaseView
{
    fun navigateToLogin()
    fun showError(message: String?)
    fun refreshDndSwitch()
}
