/*
 * Sends one IQGroup request over the shared XMPP connection and blocks the thread that runs call()
 * until the reply arrives. The request is built from the stored user config, the view's group jid
 * and name, and the given action.
 */
package app.api.model

import app.config.UserConfigManager
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.axmpp.iq.IQGroup
import com.norsalor.altmessenger.data.entity.ResGroupMember
import org.jivesoftware.smack.packet.IQ
import java.util.concurrent.Callable

class GroupCreateTask(
    @JvmField val presenter: GroupInfoPresenter,
    @JvmField val action: IQGroup.Action,
    @JvmField val members: ArrayList<ResGroupMember>?
) : Callable<IQ> {

    override fun call(): IQ {
        val iq: IQ = try {
            val group = IQGroup(
                UserConfigManager.domainName!!,
                UserConfigManager.jid!!,
                UserConfigManager.nickname!!,
                presenter.view.getGroupJid(),
                presenter.view.getGroupName(),
                action
            )
            // A null members list leaves the IQGroup's own members value untouched.
            if (members != null) {
                group.members = members
            }
            val connection = ApplicationLoader.connectionManager.connection!!
            connection.createStanzaCollectorAndSend(group).nextResultOrThrow<IQ>(15000)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any Exception yields IQGroup(false) instead of propagating: a null config value or
            // connection from the !! checks, no reply within 15000 ms, or an error reply.
            IQGroup(false)
        }
        return iq
    }
}
