package app.connection

import app.presence.PresenceUtil
import app.util.Logger

/**
 * logs the result of the presence IQ and sets the presence afterwards
 */
class PresenceObserver : SilentDisposableObserver<Any>() {
    public override fun onNext(o: Any) {
        // The value must be a Boolean. Presence is set after every response, whatever its value.
        Logger.debug("ConnectionManager", "setPresenceByIQ()->onNext()->" + o as Boolean)
        PresenceUtil.setPresence(0)
    }
}
