/*
 * Reports a finished upload to the image presenter's view. Progress is hidden first. The URL is
 * then shown if the response, its body, its response data and a non-empty URL are all present. Any
 * missing link, or a thrown error, shows the generic failure message instead.
 */
package app.chat.groupupdate

import android.text.TextUtils
import app.api.response.ApiResponse
import app.upload.ResponseData
import app.util.FileUploader
import com.norsalor.altmessenger.R
import retrofit2.Response

class UploadCallback(val imagePresenter: ImagePresenter) : FileUploader.UploadCallback {
    override fun onResponse(response: Response<ApiResponse<ResponseData>>?) {

        imagePresenter.view.hideProgress()

        if (null != response) {

            // Retrofit's body() is null for a non-success HTTP status, which leads to the generic
            // error branch.
            val apiResponse = response.body()

            if (null != apiResponse) {

                val responseData = apiResponse.responseData

                if (null != responseData && !TextUtils.isEmpty(responseData.url)) {

                    val imageURL = responseData.url
                    imagePresenter.view.showImageUrl(imageURL)

                } else {
                    imagePresenter.view.showError(imagePresenter.context.getString(R.string.something_went_wrong))
                }
            } else {
                imagePresenter.view.showError(imagePresenter.context.getString(R.string.something_went_wrong))
            }

        } else {

            imagePresenter.view.showError(imagePresenter.context.getString(R.string.something_went_wrong))
        }

    }

    override fun onError(t: Throwable) {

        t.printStackTrace()

        imagePresenter.view.hideProgress()
        imagePresenter.view.showError(imagePresenter.context.getString(R.string.something_went_wrong))
    }

    /**
     * Progress updates are ignored, so the view learns only of completion or failure.
     */
    override fun onProgress(percentage: Double) {}
}
