/*
 * Stateless mapper that turns an IQ reply into its list of stanza ids.
 */
package app.chat.tags;

import io.reactivex.functions.Function;

import app.xmpp.iq.TagMessagesIq;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;

public final class TagsResultMapper implements Function {
    public static final TagsResultMapper INSTANCE = new TagsResultMapper();

    @Override
    public final Object apply(Object obj) {
        IQ messagesResponseIq = (IQ) obj;

        ArrayList<String> stanzaIds;
        // Replies of any type other than result, such as error, map to an empty list, so callers
        // always get a list.
        if (messagesResponseIq.getType() == IQ.Type.result) {
            stanzaIds = ((TagMessagesIq) messagesResponseIq).getStanzaIds();
        } else {
            stanzaIds = new ArrayList<String>();
        }

        return stanzaIds;
    }
}
