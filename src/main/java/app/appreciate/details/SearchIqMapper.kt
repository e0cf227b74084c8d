/*
 * Turns a search IQ reply into its item list; an IQ of any type other than result gives an empty
 * list.
 */
package app.appreciate.details

import app.messaging.iq.WfdfIq
import io.reactivex.functions.Function
import org.jivesoftware.smack.packet.IQ

object SearchIqMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val iq=t as IQ
        if (iq.type==IQ.Type.result){
            iq as WfdfIq
           return iq.items
        }else return  ArrayList<AppreciatedUserDetails>()
    }
}
