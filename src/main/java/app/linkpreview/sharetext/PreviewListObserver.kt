/*
 * On each emitted list, flushes chat messages through the application's connection manager first,
 * then tells the view to refresh its list.
 */
package app.linkpreview.sharetext

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader

class PreviewListObserver(val presenter: LinkPreviewPresenter, untypedPresenter:BasePresenter<*>) :
    BaseObserver<Any>(untypedPresenter) {

    override fun onNext(t: Any) {
        val m=t as ArrayList<*>

        ApplicationLoader.connectionManager.flushChatMessages()
        presenter.view.refreshList()

    }
}
