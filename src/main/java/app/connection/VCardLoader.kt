package app.connection

import com.norsalor.altmessenger.data.entity.ContactDetail
import app.config.UserConfigManager
import app.util.Logger
import app.util.AppUtils
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smackx.vcardtemp.VCardManager
import java.util.concurrent.Callable

/**
 * creating a Callable which loads the vCard of given jid and converts it to a ContactDetail
 */
class VCardLoader(private val manager: ContactVCardSync, private val jid: String?) : Callable<ContactDetail> {
    /**
     * Never throws. A disconnected manager, a missing connection or any failure during loading all
     * end in an empty ContactDetail.
     */
    override fun call(): ContactDetail {
        try {
            return if (manager.connectionManager.isDisconnected())
                ContactDetail()
            else {
                val connection = manager.connectionManager.connection!!
                // bare jid of the contact whose vCard is loaded
                val remote = org.jxmpp.jid.impl.JidCreate.entityBareFrom(jid)
                val vCard = VCardManager.getInstanceFor(connection).loadVCard(remote)
                manager.toContactDetail(UserConfigManager.domain!!, vCard)
            }
        } catch (notConnectedException: SmackException.NotConnectedException) {
            // Only a lost connection is logged and reported through notifySubject; it then falls
            // through to the empty result.
            Logger.error(notConnectedException)
            AppUtils.notifySubject()
        } catch (e: Exception) {
        }
        return ContactDetail()
    }

}
