package app.search

import io.reactivex.functions.Consumer

/**
 * Passes a changed search query on to the activity.
 */
class SearchQueryConsumer(private val activity: SearchBaseActivity) : Consumer<String> {

    override fun accept(text: String) {
        // onQueryChanged runs only when the text differs from the stored query.
        if (activity.query != text) {
            activity.query = text
            activity.onQueryChanged(activity.query)
        }
    }

}
