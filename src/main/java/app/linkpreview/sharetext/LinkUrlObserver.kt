/*
 * For each emitted text, extracts a URL. When the URL differs from presenter.shownUrl, it hides
 * the current preview and starts a LinkPreviewTask on the thread pool, whose result comes back to
 * the presenter's onPreviewReady. Text without a URL just hides the preview.
 */
package app.linkpreview.sharetext

import android.os.AsyncTask
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.AppUtils
import app.util.LinkPreviewTask

class LinkUrlObserver(private val presenter: LinkPreviewPresenter, untypedPresenter:BasePresenter<*>) :
        BaseObserver<Any>(untypedPresenter) {

    override fun onNext(t: Any) {
        val text=t as String
        val url = AppUtils.extractUrl(text)

        if (AppUtils.isNotBlank(url)) {
            // An unchanged URL does nothing, so repeated emissions of the same text neither hide
            // the preview nor refetch it.
            if (presenter.shownUrl != url) {
                presenter.view.hideLinkPreview()

                LinkPreviewTask(presenter)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)
            }
        } else {
            presenter.view.hideLinkPreview()
        }
    }
}
