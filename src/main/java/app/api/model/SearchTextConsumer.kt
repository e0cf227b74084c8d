package app.api.model

import io.reactivex.functions.Consumer

/**
 * Each debounced search text clears the member list and asks for its first page.
 */
class SearchTextConsumer(private val presenter: MemberSearchPresenter) : Consumer<CharSequence> {
    override fun accept(text: CharSequence) {
        presenter.view.hideLoading()
        presenter.searchMembers(0, text.toString())
    }
}
