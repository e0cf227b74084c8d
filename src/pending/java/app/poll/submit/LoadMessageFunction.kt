package app.poll.submit

import io.reactivex.functions.Function as ObservableMapper

internal class LoadMessageFunction constructor(
    private val presenter: PollPresenter,
    private val stanzaId: String
) : ObservableMapper<Any, Any> {

    /**
     * The upstream item is ignored. Each call loads the poll stored under stanzaId.
     */
    @Throws(Exception::class)
    override fun apply(any: Any): Any {
        return presenter.dataManager.getMessagePoll(stanzaId)
    }

}
