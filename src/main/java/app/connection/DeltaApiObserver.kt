/*
 * First step of DeltaContactSync. True reads the stored contact count on the IO scheduler and
 * passes it to PageCountObserver. False or an error ends the sync through notifyFinished.
 */
package app.connection

import app.util.Logger

class DeltaApiObserver(private val owner: DeltaContactSync)
    : SilentDisposableObserver<Boolean>() {

    override fun onNext(take: Boolean) {
        if (take) {
            Logger.d("DeltaContactManager", "hitDeltaContactApi()")
            val contactDetailController = owner.dataManager.contactDetailController
            owner.subscribeOnIo(contactDetailController.getContactCount(), PageCountObserver(owner))
        } else {
            owner.notifyFinished()
        }
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
        owner.notifyFinished()
    }
}
