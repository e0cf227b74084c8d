/*
 * Casts each emitted value to a nullable ArrayList<Long?> and passes it to
 * ThreadPresenter.syncMessages with false. A null value is passed on as null.
 */
package app.chat.screen

import app.search.BasePresenter
import app.util.BaseObserver

class LongListSubscriber(private val presenter: ThreadPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(ids: Any) {

        ThreadPresenter.syncMessages(presenter, ids as ArrayList<Long?>?, false)

    }


}
