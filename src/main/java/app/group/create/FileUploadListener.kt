/*
 * Turns upload callbacks into view updates. Progress ticks are ignored, while errors and responses
 * both hide the progress indicator and then show either the returned text or a generic failure
 * message.
 */
package app.group.create

import android.text.TextUtils
import app.api.response.ApiResponse
import app.upload.ResponseData
import app.util.FileUploader
import com.norsalor.altmessenger.R
import retrofit2.Response

class FileUploadListener(private val presenter: CreateGroupPresenter) : FileUploader.UploadCallback {

    override fun onProgress(progress: Double) {}

    override fun onError(t: Throwable) {
        t.printStackTrace()
        presenter.view!!.hideProgress()
        presenter.view!!.showMessage(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onResponse(response: Response<ApiResponse<ResponseData>>) {
        presenter.view!!.hideProgress()
        val myResponse = response.body()
        // Only a body with response data and non-empty text counts as success; a null body,
        // missing data or empty text all fall through to the generic message.
        if (myResponse != null && myResponse.responseData != null) {
            val data = myResponse.responseData
            if (!TextUtils.isEmpty(data.text)) {
                presenter.view!!.showAppreciatedBy(data.text)
                return
            }
        }
        presenter.view!!.showMessage(presenter.context.getString(R.string.something_went_wrong))
    }
}
