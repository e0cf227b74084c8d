package app.linkpreview

import android.os.AsyncTask
import app.util.AppUtils
import app.util.LinkPreviewTask
import io.reactivex.functions.Consumer

/**
 * Extracts a URL from the typed text. When one is found, it cancels the presenter's previous
 * LinkPreviewTask, stores a new task and runs it on the shared AsyncTask thread pool. Text without
 * a URL leaves any running task untouched.
 */
class LinkPreviewConsumer(private val presenter: ComposePresenter) : Consumer<CharSequence> {
    override fun accept(t: CharSequence) {
        val url = AppUtils.extractUrl(t.toString())
        if (!AppUtils.isBlank(url)) {
            val previousTask = presenter.getLinkPreviewTask()
            previousTask?.cancel(true)
            val task = LinkPreviewTask(LinkPreviewCallback(presenter))
            presenter.setLinkPreviewTask(task)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)
        }
    }

}
