/*
 * Requests one page of receipts of one type for a message, then hands either an error text or the
 * parsed list with read and delivered totals to the view. dataManager must be injected before
 * loadMessageInfo is called, and MessageCountFunction also reads it through this presenter.
 */
package app.chat.messageinfo

import android.content.Context
import app.chat.data.DataManager
import app.chat.notify.HttpErrorMessages
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.ui.chat.messageinfo.MessageInfoTypeEnum
import javax.inject.Inject
import retrofit2.Response

class MessageInfoPresenter(private val context: Context) : BasePresenter<MessageInfoView>() {

    /**
     * Public because MessageCountFunction calls getGroupMemberCount through the presenter.
     */
    @Inject
    lateinit var dataManager: DataManager

    fun loadMessageInfo(
        stanzaId: String,
        type: MessageInfoTypeEnum,
        pageNo: Int,
        pageSize: Int
    ) {
        Logger.d("MessageInfoPresenter", "PageNo - $pageNo, type - $type")
        // stanzaId becomes the request's message id and userId keeps its default. type.value
        // selects which receipts the page holds.
        subscribeAsync(
            this.dataManager.fetchMessageInfo(dataManager.getVersionCode(),
                FetchMessageInfoRequest(stanzaId,
                    pageNo = pageNo,
                    pageSize = pageSize,
                    status = type.value
                )
            ), object : BaseObserver<Any>(this) {
                // The response is cast unchecked. parseResponse returns a success flag, an error
                // text and the payload in first, second and third.
                override fun onNext(response: Any) {
                    val result = HttpErrorMessages.parseResponse(context,
                        response as Response<app.api.response.ApiResponse<MessageReceiptInfo>>,
                        true)

                    if (!result.first) {
                        view.showError(result.second)
                        return
                    }

                    // A successful response with a null payload leaves the view untouched.
                    result.third?.let { model ->
                        view.showMessageInfo(model.buildMessageInfoList(),
                            model.getTotalReadCount(),
                            model.getTotalDeliveredCount())
                    }
                }
            }
        )
    }
}
