/*
 * Screen contract that the login presenter and its observers drive.
 */
package app.signup

import app.search.BaseView

interface LoginView : BaseView {

    fun setLoading(loading: Boolean)

    fun onLoginSuccess()

    fun navigateHome(fetchInitialContacts: Boolean)

    fun showError(errorMessage: String)
}
