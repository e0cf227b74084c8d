/*
 * Turns a fetch IQ reply into its contact list; an IQ of any type other than result gives an empty
 * list.
 */
package app.appreciate.model

import app.xmpp.iq.WfcFetchIq
import io.reactivex.functions.Function
import org.jivesoftware.smack.packet.IQ

object IqResultMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val iq=t as IQ
        if (iq.type==IQ.Type.result){
            iq as WfcFetchIq
           return iq.contacts
        }else return  ArrayList<AppreciatedUser>()
    }
}
