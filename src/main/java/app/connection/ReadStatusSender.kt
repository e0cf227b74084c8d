/*
 * Sends pending delivery, read and thread-read receipts stored by sendMessageStatusController over
 * the XMPP connection. Each send method loads the saved requests and emits them one at a time.
 * While connected, it runs a callable against the connection for each request. For requests whose
 * IQ succeeded it calls back into the controller by id; every other request maps to false.
 * markThreadRead clears a chat's stored read status and continues through ReconnectStepMapper. It
 * subscribes on the IO scheduler and delivers results on the Android main thread.
 */
package app.connection

import app.chat.data.DataManager
import app.util.Logger
import com.norsalor.altmessenger.data.entity.DeliveryStatusReq
import com.norsalor.altmessenger.data.entity.ReadStatusReq
import com.norsalor.altmessenger.data.entity.ThreadReadStatusReq
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function as ObservableMapper
import io.reactivex.schedulers.Schedulers

class ReadStatusSender(val connectionManager: ConnectionManager,
                                val dataManager: DataManager) {

    companion object {

        /**
         * These are identity functions: flatMapIterable needs a function that returns the list,
         * and returning it unchanged makes a list of three requests come out as three separate
         * items. The two mappers below do the same for their request types.
         */
        object DeliveryStatusListMapper: ObservableMapper<ArrayList<DeliveryStatusReq>, ArrayList<DeliveryStatusReq>> {
            override fun apply(deliveryStatusReqs: ArrayList<DeliveryStatusReq>): ArrayList<DeliveryStatusReq> = deliveryStatusReqs
        }

        object ReadStatusListMapper : ObservableMapper<ArrayList<ReadStatusReq>, ArrayList<ReadStatusReq>> {
            override fun apply(arrayList: ArrayList<ReadStatusReq>): ArrayList<ReadStatusReq> {
                return arrayList
            }
        }

        object ThreadReadStatusListMapper : ObservableMapper<ArrayList<ThreadReadStatusReq>,ArrayList<ThreadReadStatusReq>> {
            override fun apply(arrayList: ArrayList<ThreadReadStatusReq>): ArrayList<ThreadReadStatusReq> {
                return arrayList
            }
        }

        /**
         * Observer used by markThreadRead; it adds no overrides to SilentDisposableObserver.
         */
        class ThreadReadStatusObserver : SilentDisposableObserver<Boolean>()
    }

    fun sendDeliveryStatuses(): Observable<Boolean> {
        return dataManager.sendMessageStatusController.getDeliveryStatusRequests()
                .flatMapIterable(DeliveryStatusListMapper)
                .switchMap(object : ObservableMapper<DeliveryStatusReq, Observable<DeliveryStatusReq>> {
                    override fun apply(deliveryStatusReq: DeliveryStatusReq): Observable<DeliveryStatusReq> {
                        // Connectivity is checked per request, so if the connection drops partway
                        // through a list, the remaining requests take the blank path. A freshly
                        // built DeliveryStatusReq moves on to the next step, where its success
                        // flag decides the outcome.
                        return if (connectionManager.isConnected())
                            Observable.fromCallable(DeliveryStatusCallable(connectionManager.connection!!, deliveryStatusReq))
                        else Observable.just<DeliveryStatusReq>(DeliveryStatusReq())
                    }
                })
                .switchMap(object : ObservableMapper<DeliveryStatusReq, Observable<Boolean>> {
                    override fun apply(deliveryStatusReq: DeliveryStatusReq): Observable<Boolean> {
                        // Only a request whose IQ succeeded reaches the controller, by its id. Any
                        // other request yields false without touching the controller.
                        return if (deliveryStatusReq.isIqSuccess)
                            dataManager.sendMessageStatusController.markReadStatusSent(deliveryStatusReq.id)
                        else Observable.just<Boolean>(false)
                    }
                })
    }

    fun sendSavedReadStatuses(): Observable<Boolean> {
        return dataManager.sendMessageStatusController.getReadStatusRequests()
                .flatMapIterable(ReadStatusListMapper)
                .switchMap(object : ObservableMapper<ReadStatusReq, Observable<ReadStatusReq>> {
                    override fun apply(readStatusReq: ReadStatusReq): Observable<ReadStatusReq> {
                        if (connectionManager.isConnected()) {
                            Logger.logInfo("SendReadStatus", readStatusReq.toString())
                            return Observable.fromCallable(ReadStatusCallable(connectionManager.connection!!, readStatusReq))
                        }
                        Logger.logInfo("SendReadStatus","notConnected")
                        return Observable.just<ReadStatusReq>(ReadStatusReq())
                    }
                })
                .switchMap(object : ObservableMapper<ReadStatusReq, Observable<Boolean>> {
                    override fun apply(readStatusReq: ReadStatusReq): Observable<Boolean> {
                        // A read request follows the same rule: a successful IQ leads to
                        // hasReadStatus for its id, and anything else emits false.
                        return if (readStatusReq.isIqSuccess) dataManager.sendMessageStatusController.hasReadStatus(readStatusReq.id) else Observable.just<Boolean>(false)
                    }
                })
    }

    fun sendThreadReadStatuses(): Observable<Boolean> {
        return dataManager.sendMessageStatusController.getThreadReadStatusRequests()
                .flatMapIterable(ThreadReadStatusListMapper)
                .switchMap(object : ObservableMapper<ThreadReadStatusReq, Observable<ThreadReadStatusReq>> {
                    override fun apply(threadReadStatusReq: ThreadReadStatusReq): Observable<ThreadReadStatusReq> {
                        return if (connectionManager.isConnected())
                            Observable.fromCallable(ThreadReadStatusCallable(connectionManager.connection!!, threadReadStatusReq))
                        else Observable.just<ThreadReadStatusReq>(ThreadReadStatusReq())
                    }
                })
                .switchMap(object : ObservableMapper<ThreadReadStatusReq, Observable<Boolean>> {
                    override fun apply(threadReadStatusReq: ThreadReadStatusReq): Observable<Boolean> {
                        // After a successful thread-read IQ, the stored request is removed by its
                        // id through deleteReadStatus.
                        return if (threadReadStatusReq.isIqSuccess)
                            dataManager.sendMessageStatusController.deleteReadStatus(threadReadStatusReq.id)
                        else Observable.just<Boolean>(false)
                    }
                })
    }

    /**
     * Returns nothing to the caller; results and errors reach only ThreadReadStatusObserver.
     */
    fun markThreadRead(conversationId: String) {
        Logger.logInfo("message status", "sending thread read status")
        val threadReadProcess = dataManager.deleteReadStatusByChat(conversationId).switchMap(ReconnectStepMapper(this))
        subscribeTo(threadReadProcess, ThreadReadStatusObserver())
    }

    /**
     * Work runs on the IO scheduler and the observer receives results on the Android main thread.
     * The in T bound lets an observer of a supertype consume the stream.
     */
    fun <T> subscribeTo(observable: Observable<T>, consumer: SilentDisposableObserver<in T>) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer)
    }
}
