package app.api.model

import android.content.Context
import app.search.BasePresenter
import io.reactivex.disposables.Disposable

/**
 * Presenter behind GroupChatView, called back by the group observers and mappers.
 */
abstract class GroupChatPresenter(val context: Context) : BasePresenter<GroupChatView>() {

    lateinit var repository: FavoriteDataSource

    /**
     * Kept by GroupMembersObserver so the members subscription can be disposed on its own.
     */
    var membersDisposable: Disposable? = null

    /**
     * GroupDetailsObserver and GroupUpdateObserver pass true after a successful update;
     * ReloadGroupObserver passes false.
     */
    abstract fun refreshGroup(force: Boolean)
}
