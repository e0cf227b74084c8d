/*
 * RxJava function that casts the incoming list to ContactDetail items. It returns an Observable
 * that runs ContactToForwardTask on them when subscribed.
 */
package app.forward

import io.reactivex.Observable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact

class ForwardListMapper<T, R>(val presenter: ForwardPresenter) : Function<ArrayList<*>, Observable<ArrayList<ForwardContact>>> {

    @Throws(Exception::class)
    override fun apply(chatList: ArrayList<*>) =
        Observable.fromCallable(ContactToForwardTask(chatList as List<ContactDetail>))
}
