/*
 * Stateless mapper shared as one instance, turning the IQ reply of a group info update into the
 * Boolean notify flag that the presenter passes to its view.
 */
package app.chat.groupupdate;

import app.xmpp.iq.GroupInfoUpdateIQ;

import io.reactivex.functions.Function;

import org.jivesoftware.smack.packet.IQ;

public final class IqResultMapper implements Function {
    public static final IqResultMapper INSTANCE=new IqResultMapper();

    @Override
    public final Object apply(Object obj) {
        IQ mapped = (IQ) obj;
        // only a result IQ carries a usable flag
        return mapped.getType() == IQ.Type.result ? Boolean.valueOf(((GroupInfoUpdateIQ) mapped).notify) : Boolean.FALSE;
    }
}
