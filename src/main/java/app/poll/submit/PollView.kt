package app.poll.submit

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.MessagePoll

/**
 * Error text arrives already localized. Progress calls come from BaseView.
 */
interface PollView : BaseView {
    /**
     * Show Poll Data
     *
     * @param messagePoll Poll Data
     */
    fun showPoll(messagePoll: MessagePoll)

    /**
     * Show Error
     *
     * @param error error
     */
    fun showError(error: String)

    /**
     * Hide loading
     */
    fun hideLoading()
}
