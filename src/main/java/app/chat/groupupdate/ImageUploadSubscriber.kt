/*
 * Receives the file to upload and starts a FileUploader whose UploadCallback reports to the
 * presenter's view. The returned disposable is recorded with the presenter. A stream error hides
 * progress and shows a generic message.
 */
package app.chat.groupupdate

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.FileUploader
import app.util.Logger
import com.norsalor.altmessenger.R
import java.io.File

class ImageUploadSubscriber(private val imagePresenter: ImagePresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {

        // Emissions must be a File; anything else throws on this cast.
        val file = t as File

        // upload the file.
        val disposable = FileUploader(imagePresenter.dataManager, UploadCallback(imagePresenter)).upload(file)

        // add disposable to our list.
        imagePresenter.disposables.add(disposable)
    }

    override fun onError(e: Throwable) {

        Logger.error(e)

        imagePresenter.view.hideProgress()
        imagePresenter.view.showError(imagePresenter.context.getString(R.string.something_went_wrong))

    }
}
