package app.chat.history

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class ChatHistoryDelayMapper(private val presenter: ChatHistoryPresenter) : Function<Any, Observable<ArrayList<ChatHistory>>> {
    override fun apply(o: Any): Observable<ArrayList<ChatHistory>> {
        o as Boolean
        return presenter.dataManager.chatHistoryObservable.delay(500, TimeUnit.MILLISECONDS)
    }
}
