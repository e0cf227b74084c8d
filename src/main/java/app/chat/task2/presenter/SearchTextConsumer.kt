package app.chat.task2.presenter

import io.reactivex.functions.Consumer

class SearchTextConsumer<T : Any>(private val presenter: Task2Presenter) : Consumer<T> {
    override fun accept(t: T) {
        // Emitted values must be Strings; anything else throws ClassCastException. The searched
        // text filters the list (it was shown as an error).
        presenter.view.onSearched(t as String)
    }
}
