package app.chat.task.view

import app.search.BaseView

/**
 * pollId may be null, so implementations must handle a missing id.
 */
interface PollDetailView : BaseView {

    /**
     * Show Poll Id.
     *
     * @param pollId id of Poll.
     */
    fun showPollId(pollId: Long?)

    /**
     * Show Error.
     *
     * @param error error.
     */
    fun showError(error: String)
}
