/*
 * Checks that turning a voice-recording ChatMessage into an outgoing Smack Message attaches the
 * file-message extension. A helper builds the message around an audio MessageFile,
 * MessageConverter.INSTANCE.toXmppMessage converts it, and the stanza's extension is looked up by
 * its namespace.
 */
package app.connection;

import static org.junit.Assert.assertNotNull;

import app.config.UserConfigManager;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.MessageType;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Outgoing stanzas carry the extension the receiving parser requires for the message's type. */
@RunWith(RobolectricTestRunner.class)
public class MessageConverterTest {

    /**
     * UserConfigManager.nickname is a static field, so the value set here stays for any later test
     * in the same JVM.
     */
    private static ChatMessage voiceRecording(MessageFile file) {
        UserConfigManager.nickname = "Alice Archer";
        ChatMessage m = new ChatMessage();
        m.setStanzaId("alice-voice-1");
        m.setMsgToOrFromJid("bob@acme.alpha.example");
        m.setMsgToOrFromUserName("Bob Brown");
        m.setText("Audio");
        m.setMessageType(MessageType.VOICE_RECORDING.getVal());
        m.setMessageFile(file);
        return m;
    }

    @Test
    public void voiceRecordingGoesOutWithItsFile() {
        MessageFile file = new MessageFile();
        file.setFileId(1L);
        file.setFileType(FileType.AUDIO);
        // The lookup below goes by namespace alone, so the assertion holds whatever element name
        // the extension carries.
        Message stanza = MessageConverter.INSTANCE.toXmppMessage(voiceRecording(file), false);
        assertNotNull(stanza.getExtension("urn:xmpp:file_message"));
    }
}
