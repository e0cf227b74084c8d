package app.chat.task.view

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.MessagePoll

/**
 * Both show methods take ArrayList rather than List, so callers must pass that concrete type.
 */
interface PollResultView : BaseView {
    /**
     * Show loading
     */
    fun showLoading()

    /**
     * Show Poll Ids
     *
     * @param pollIds Poll Ids List
     */
    fun showIds(pollIds: ArrayList<String>)

    /**
     * Show Poll data
     *
     * @param mPolls Poll Data
     */
    fun showPolls(mPolls: ArrayList<MessagePoll>)
}
