/*
 * Sends a voice recording through MessageConverter and parses the resulting file extension back
 * with FileMessageExtension's provider. The test checks that the audio file type and the duration
 * text survive the XML round trip.
 */
package app.xmpp.extension;

import static org.junit.Assert.assertEquals;

import app.config.UserConfigManager;
import app.connection.MessageConverter;
import app.util.FileUtil;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.MessageType;
import java.io.File;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A voice recording goes out with its file type and duration, and the app's parser reads both back. */
@RunWith(RobolectricTestRunner.class)
public class FileMessageExtensionTest {
    @Test
    public void voiceRecordingKeepsTypeAndDuration() throws Exception {
        File wav = File.createTempFile("ALT_Audio_", ".wav");
        MessageFile file = FileUtil.importFile(wav.getPath()); // as ChatActivity sends a recording
        file.setFileId(1L);
        file.setFileUrl("https://files.alpha.example/" + wav.getName()); // set by the upload before the send
        file.setAudioDurationFormattedText("0:05");
        ChatMessage m = new ChatMessage();
        m.setStanzaId("alice-voice-2");
        m.setMsgToOrFromJid("bob@acme.alpha.example");
        m.setMsgToOrFromUserName("Bob Brown");
        // This is a static field, so the sender nickname set here stays set for any later test in
        // the same process.
        UserConfigManager.nickname = "Alice Archer";
        m.setText("Voice Message");
        m.setMessageType(MessageType.VOICE_RECORDING.getVal());
        m.setMessageFile(file);
        Message sent = MessageConverter.INSTANCE.toXmppMessage(m, false);

        // The file extension is looked up by its namespace alone and serialized to an XML string,
        // the form a receiving client parses.
        String xml = sent.getExtension("urn:xmpp:file_message").toXML(null).toString();
        // The provider reads from a pull parser positioned on that XML, and the parsed MessageFile
        // is taken from the extension's mFile field.
        MessageFile got = ((FileMessageExtension) new FileMessageExtension.FileMessageProvider().parse(PacketParserUtils.getParserFor(xml))).mFile;
        // No file type is set on the MessageFile in this test; AUDIO is what importing the .wav
        // file, sending and parsing produce together.
        assertEquals(FileType.AUDIO, got.getFileType());
        assertEquals("0:05", got.getAudioDurationFormattedText());
    }
}
