/*
 * Turns a photo upload's outcome into view updates. Progress is hidden on both a response and an
 * error. A response carrying a non-empty URL shows that photo, and every other case shows a
 * generic failure toast.
 */
package app.profile.update

import android.text.TextUtils
import app.api.response.ApiResponse
import app.upload.ResponseData
import app.util.FileUploader
import com.norsalor.altmessenger.R
import retrofit2.Response

class ProfileUploadCallback(val presenter: ProfilePresenter): FileUploader.UploadCallback {
    override fun onError(t: Throwable) {
        t.printStackTrace()
        presenter.view.hideProgress()
        presenter.view.showToast(presenter.context.getString(R.string.something_went_wrong))
    }

    override fun onResponse(response: Response<ApiResponse<ResponseData>>?) {
        presenter.view.hideProgress()
        response?.also { response1 ->
            val myResponse = response1.body()
            if (myResponse != null && myResponse.getResponseData() != null) {
                val responseData = myResponse.getResponseData()
                if (!TextUtils.isEmpty(responseData.getUrl())) {
                    presenter.view.showProfilePhoto(responseData.getUrl())
                    // Returning here keeps the failure toast below from also appearing after a
                    // successful upload.
                    return
                }
            }
        }
        presenter.view.showToast(presenter.context.getString(R.string.something_went_wrong))
    }

    /**
     * Upload progress updates are ignored.
     */
    override fun onProgress(progress: Double) {

    }
}
