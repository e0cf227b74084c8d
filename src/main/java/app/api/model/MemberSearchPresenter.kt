/*
 * Loads pages of member search results for the view's jid, 50 per page, and passes each list to
 * the view.
 */
package app.api.model

import android.content.Context

import app.chat.data.DataManager
import app.connection.searchMessages
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

import com.norsalor.altmessenger.data.entity.ResGroupMember

import io.reactivex.disposables.Disposable

class MemberSearchPresenter(val context: Context) : BasePresenter<MemberSearchView>() {

    lateinit var dataManager: DataManager

    private var searchDisposable: Disposable? = null
    var loadDisposable: Disposable? = null

    var isLoading = false

    fun searchMembers(page: Int, searchText: String) {

        // Disposing the previous search first stops results of an older query from arriving after
        // a newer one starts.
        disposeQuietly(searchDisposable)

        val observable = dataManager.searchMessages(view.jid, page, 50, searchText)

        subscribeAsync(observable, object : BaseObserver<Any>(this@MemberSearchPresenter) {
            // The handle is kept in searchDisposable and still added to the presenter's
            // disposables, so clearing the presenter cancels it too.
            override fun onSubscribe(d: Disposable) {
                basePresenter.disposables.add(d)
                this@MemberSearchPresenter.searchDisposable = d
            }

            override fun onNext(t: Any) {
                t as ArrayList<ResGroupMember>

                view.showMembers(t)
            }

            override fun onError(e: Throwable) {
                Logger.logError(e)

                view.showLoading()
            }
        })
    }
}
