/*
 * Casts each emitted value to ArrayList<Long?> of stanza ids and passes it to
 * ThreadPresenter.syncMessages with false. Any other type throws ClassCastException.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver

class LongIdListSubscriber(private val presenter: ThreadPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(stanzaIds: Any) {

        ThreadPresenter.syncMessages(presenter, stanzaIds as java.util.ArrayList<Long?>, false)

    }

}
