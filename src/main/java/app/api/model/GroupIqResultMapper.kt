/*
 * Maps an IQ reply to a Boolean: a result-type reply gives its IQGroup flag, and any other type
 * gives false.
 */
package app.api.model

import com.norsalor.altmessenger.axmpp.iq.IQGroup
import io.reactivex.functions.Function
import org.jivesoftware.smack.packet.IQ

object GroupIqResultMapper : Function<IQ, Boolean> {

    override fun apply(it: IQ): Boolean {
        return if (it.type == IQ.Type.result) (it as IQGroup).flag else false
    }
}
