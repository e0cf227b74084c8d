/*
 * Checks the HTTP response to a request about one member and reports the outcome to the
 * GroupInfoPresenter's view.
 */
package app.api.model

import app.api.response.BaseResponse
import app.search.BasePresenter
import app.chat.notify.HttpErrorMessages
import app.util.BaseObserver
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ResGroupMember
import retrofit2.Response

class MemberRequestObserver(
    @JvmField val presenter: GroupInfoPresenter,
    @JvmField val member: ResGroupMember,
    basePresenter: BasePresenter<*>
) : BaseObserver<Response<*>>(basePresenter) {

    override fun onNext(t: Response<*>) {
        // parseResponse gives a success flag, an error text and the body; the text is shown when
        // the flag is false.
        val triple = HttpErrorMessages.parseResponse(presenter.context, t, true)
        if (triple.first) {
            val body = triple.third!!
            // The body must then be a non-null BaseResponse, and only its isSuccess passes the
            // member on.
            if ((body as BaseResponse).isSuccess()) {
                presenter.view.onMemberRequestSuccess(member)
            } else {
                presenter.view.showMessage(presenter.context.getString(R.string.something_went_wrong))
            }
        } else {
            presenter.view.showMessage(triple.second)
        }
    }
}
