/*
 * Takes the photo file produced upstream and starts its upload with FileUploader. The work runs on
 * the io scheduler and its events are delivered on the main thread. The upload's result reaches
 * the view through ProfileUploadCallback, and a failure before the upload hides progress and shows
 * a generic error.
 */
package app.profile.update

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.FileUploader
import app.util.Logger
import app.util.UploadCompleteAction
import app.util.UploadErrorConsumer
import app.util.UploadNextConsumer
import com.norsalor.altmessenger.R
import java.io.File
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfilePhotoUploadSubscriber(val presenter: ProfilePresenter, basePresenter: BasePresenter<*>): BaseObserver<File>(basePresenter) {
    override fun onNext(file: File) {
        val fileUploader = FileUploader(presenter.account, ProfileUploadCallback(presenter))
        val uploadDisposable = fileUploader.upload(file, null, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                UploadNextConsumer(fileUploader),
                UploadErrorConsumer(fileUploader),
                UploadCompleteAction(fileUploader))
        // Adding the upload to the presenter's disposables ties its subscription to that
        // composite's lifetime.
        presenter.disposables.add(uploadDisposable)
    }

    override fun onError(e: Throwable) {
        presenter.view.hideProgress()
        Logger.logThrowable(e)
        presenter.view.showToast(presenter.context.getString(R.string.something_went_wrong))
    }
}
