package app.media.preview

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.MessageFile

/**
 * Extends BaseView with the callbacks a media presenter uses to show selections, media lists,
 * message files and empty, loading or error states.
 */
interface MediaView : BaseView {

    fun showSelectedIds(ids: ArrayList<Long>)

    fun showMediaDetails(mediaDetails : ArrayList<SendableMedia>)

    fun showMessageFiles(messageFiles : ArrayList<MessageFile>)

    fun showEmptyState()

    fun showLoading()

    fun showError()
}
