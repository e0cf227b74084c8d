/*
 * Reacts to the end of a forward operation. On success it hides progress and shows details for the
 * SendableMedia list given at construction. On error it logs the throwable, hides progress and
 * shows the loading view.
 */
package app.media.preview

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage

class ForwardResultObserver(
    val owner: MediaPresenter,
    val messages: ArrayList<SendableMedia>,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onError(e: Throwable) {

        Logger.logError(e)

        owner.view.hideProgress()
        owner.view.showLoading()
    }

    /**
     * The emitted value is ignored.
     */
    override fun onNext(t: Any) {

        owner.view.hideProgress()
        (owner.view as MediaView).showMediaDetails(messages)
    }

}
