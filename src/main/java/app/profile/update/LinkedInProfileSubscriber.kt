/*
 * Passes the raw LinkedIn profile data from a fetched response to the profile view as a string.
 */
package app.profile.update

import app.search.BasePresenter
import app.util.BaseObserver
import com.linkedin.platform.listeners.ApiResponse
import retrofit2.Response

class LinkedInProfileSubscriber(val presenter: ProfilePresenter, basePresenter: BasePresenter<*>): BaseObserver<Response<*>>(basePresenter) {
    override fun onNext(response: Response<*>) {
        (response.body() as ApiResponse?)?.also { linkedInResponse ->
            presenter.view.showLinkedInProfile(linkedInResponse.responseDataAsString)
        }
    }
}
