/*
 * Runs two flows for the group screen: uploading a picked image and caching the user's contact
 * detail. An upload first shows progress and compresses the file through FilePathResolver. It then
 * hands the result to FileUploader, whose callbacks in FileUploadListener hide the progress and
 * show the outcome.
 */
package app.group.create

import android.content.Context
import app.config.UserConfigManager
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.FileUploader
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.Observable
import java.io.File

class CreateGroupPresenter(val context: Context) : BasePresenter<AppreciatedUserDetailsView>() {

    /**
     * Set by ContactDetailCacheObserver once loadContactDetail emits; because it is lateinit,
     * reading it before then throws.
     */
    lateinit var contactDetail: ContactDetail

    fun uploadFile(file: File) {
        view!!.showProgress()
        val observable = Observable.fromCallable(FilePathResolver(file))
        subscribeAsync(observable, object : BaseObserver<Any>(this) {
            override fun onNext(value: Any) {
                val compressedFile = value as File?
                val disposable = FileUploader(preferences, FileUploadListener(this@CreateGroupPresenter)).upload(compressedFile!!)
                // Kept in the presenter's disposables so that the upload subscription can be
                // disposed together with them.
                disposables.add(disposable)
            }

            override fun onError(e: Throwable) {
                view!!.hideProgress()
                Logger.log(e)
                view!!.showMessage(context.getString(R.string.something_went_wrong))
            }

        })
    }

    fun loadContactDetail() {
        val contactDetailObservable = preferences.getContactDetail(UserConfigManager.jid!!)
        subscribeAsync(contactDetailObservable, ContactDetailCacheObserver(this, this))
    }
}
