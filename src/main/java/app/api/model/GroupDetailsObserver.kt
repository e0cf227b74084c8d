/*
 * Handles the HTTP response to a group-details change. parseResponse yields a success flag, an
 * error text and the body. A successful BaseResponse makes the presenter refresh the contact, and
 * anything else shows an error.
 */
package app.api.model

import app.api.response.BaseResponse
import app.search.BasePresenter
import app.chat.notify.HttpErrorMessages
import app.util.BaseObserver
import com.norsalor.altmessenger.R
import retrofit2.Response

class GroupDetailsObserver(
    @JvmField val presenter: GroupSettingsPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Response<*>>(basePresenter) {

    override fun onNext(t: Response<*>) {
        val triple = HttpErrorMessages.parseResponse(presenter.context, t, true)
        if (triple.first) {
            // When the flag is set, the body must be a non-null BaseResponse, or the !! or the
            // cast throws.
            val body = triple.third!!
            if ((body as BaseResponse).isSuccess()) {
                presenter.refreshContact(true)
            } else {
                presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
            }
        } else {
            presenter.view.showError(triple.second)
        }
    }
}
