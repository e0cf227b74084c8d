/*
 * Reports an HTTP member action response to a MemberSearchPresenter's view. The first value of the
 * parsed result picks the path. When it is true, the third value, a BaseResponse, leads to
 * onMemberDemoted on success or to a generic error otherwise. When it is false, the error text in
 * the second value is shown.
 */
package app.api.model

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ResGroupMember

import app.api.response.BaseResponse
import app.chat.notify.HttpErrorMessages
import app.search.BasePresenter
import app.util.BaseObserver

import retrofit2.Response

class MemberAddObserver(private val presenter: MemberSearchPresenter, private val member: ResGroupMember,
        basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        t as Response<*>

        val parsed = HttpErrorMessages.parseResponse(presenter.context, t, true)
        if (parsed.first) {
            if ((parsed.third!! as BaseResponse).isSuccess()) {
                presenter.view.onMemberDemoted(member)
            } else {
                presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
            }
        } else {
            presenter.view.showError(parsed.second!!)
        }
    }
}
