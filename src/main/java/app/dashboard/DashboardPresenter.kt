/*
 * Presenter for the dashboard screen that holds the data manager and connects app-wide event
 * streams to the observers in this package. dataManager must be set before initSubscriptions runs,
 * because that method builds the MessageActionsRepository from it and the observers read it. The
 * initialized flag keeps the event streams from being subscribed more than once per presenter.
 * clearDisposables also disposes the repository.
 */
package app.dashboard

import android.content.Context
import app.chat.data.DataManager
import app.chat.query.MessageActionsRepository
import app.connection.AppEvents
import app.search.BasePresenter
import app.ui.appreciation.view.AppreciationView
import app.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DashboardPresenter(val context: Context) : BasePresenter<AppreciationView>() {

    companion object {
        val TAG: String = DashboardPresenter::class.java.getSimpleName()
    }

    /**
     * Must be assigned before initSubscriptions or observeBotMessages is called, because reading a
     * lateinit property earlier throws.
     */
    lateinit var dataManager: DataManager
    var syncManager: MessageActionsRepository? = null
    var subscription: Disposable? = null
    /**
     * Stops a second call to initSubscriptions from subscribing to the app events again; nothing
     * in this class resets it.
     */
    var initialized = false

    override fun clearDisposables() {
        syncManager?.dispose()
        super.clearDisposables()
    }

    fun observeBotMessages() {
        subscribeAsync(dataManager.botMessageController.getMessageCount(), object : BaseObserver<Any>(this) {
            override fun onNext(value: Any) {
                // The count can arrive as any Number and is converted to Long for the view.
                view.showUserId((value as Number).toLong())
            }
        })
    }

    fun initSubscriptions() {
        if (syncManager == null) syncManager = MessageActionsRepository(context, dataManager)

        if (!initialized) {
            subscribeAsync(AppEvents.connectionStateSubject, ConnectionStateObserver(
                this,
                this
            ))
            subscribeAsync(AppEvents.secondaryEventSubject, DomainConfigObserver(
                this,
                this
            ))
            // Subscribed directly, on the io scheduler with delivery on the main thread, rather
            // than through subscribeAsync like the other streams.
            AppEvents.messageEventSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EventNotificationObserver(
                    this,
                    this
                ))
            // A logout event triggers BotLoadObserver, which starts the bot message count
            // subscription.
            subscribeAsync(AppEvents.logoutSubject, BotLoadObserver(
                this,
                this
            ))
            initialized = true
        }
    }
}
