/*
 * Presenter that loads filtered message data for a conversation and hashtag through dataManager
 * and pushes each result to QuariRoView. Every method wraps the view call in a BaseObserver bound
 * to this presenter, casts the untyped emission to the type it expects, and hands the source to
 * subscribeAsync. dataManager is lateinit and must be injected before any load method runs.
 */
package app.quariro.presenter

import android.content.Context
import app.chat.data.DataManager
import app.quariro.view.QuariRoView
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.chat.group.quariro.view.FilteredType
import javax.inject.Inject

class QuariRoPresenter(context: Context) : BasePresenter<QuariRoView>() {

    @Inject
    lateinit var dataManager: DataManager

    fun loadFilterCounts(conversationId: String, hashTag: String) {
        val observer = object : BaseObserver<Any>(this@QuariRoPresenter) {
            override fun onNext(t: Any) {
                val filterCounts = t as HashMap<FilteredType, Int>
                view.showFilterCounts(filterCounts)
            }
        }
        subscribeAsync(dataManager.getFilteredCounts(conversationId, hashTag), observer)
    }

    /**
     * When the view is ready, this fetches messages grouped by filter type and trims each group to
     * a preview; otherwise it only loads the counts.
     */
    fun loadFilteredMessages(conversationId: String, hashTag: String) {
        if (view.isViewReady) {
            view.showProgress()
            val observer = object : BaseObserver<Any>(this) {
                override fun onNext(t: Any) {
                    val groupedMessages =
                        t as ArrayList<Pair<FilteredType, ArrayList<ChatMessage>>>
                    view.hideProgress()
                    val result = ArrayList<Triple<FilteredType, List<ChatMessage>, Boolean>>()
                    for (item in groupedMessages) {
                        // Each triple keeps the first three messages and a flag that is true only
                        // when the group holds exactly four: 4 messages give 3 and true, while 3
                        // or 5 give 3 and false.
                        result.add(
                            Triple(
                                item.first,
                                item.second.take(3),
                                item.second.size == 4
                            )
                        )
                    }
                    view.showGroupedFilterResults(result)
                }
            }
            subscribeAsync(
                dataManager.getFilteredMessagesByType(conversationId, hashTag),
                observer
            )
        } else {
            loadFilterCounts(conversationId, hashTag)
        }
    }

    fun loadMoreFilteredMessages(
        conversationId: String,
        hashTag: String,
        filterType: FilteredType,
        offset: Int
    ) {
        // ALL is not paged here; the call returns without making a request.
        if (filterType == FilteredType.ALL) {
            return
        }
        val observer = object : BaseObserver<Any>(this) {
            override fun onNext(t: Any) {
                val filterMessages = t as ArrayList<ChatMessage>
                view.showFilteredMessages(filterType, filterMessages)
            }
        }
        // Passes 30 and the caller's offset for this type; the results go to showFilteredMessages
        // under the same filterType.
        subscribeAsync(
            dataManager.getFilteredMessages(
                conversationId,
                hashTag,
                filterType,
                true,
                true,
                30,
                offset
            ),
            observer
        )
    }

    fun loadHashTagMessages(hashTag: String) {
        view.showProgress()
        subscribeAsync(
            dataManager.getMessagesByChat(hashTag), object : BaseObserver<Any>(this) {
                override fun onNext(t: Any) {
                    val messages = t as ArrayList<ChatMessage>
                    view.hideProgress()
                    view.showHashTagMessages(messages)
                }

                // Only this observer overrides onError, where it logs the failure and hides the
                // progress shown above.
                override fun onError(e: Throwable) {
                    Logger.logException(e)
                    view.hideProgress()
                }
            }
        )
    }

    companion object {
        private val TAG = QuariRoPresenter::class.java.simpleName
    }

}
