/*
 * Builds a file message whose file FileUtil imported from a temporary .pdf, then shows it through
 * NotificationHelper. It reads back the text of the posted notification, which must be a fixed
 * prefix followed by Document.
 */
package app.chat.notify;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import app.util.FileUtil;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.enums.MessageType;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A file message is notified under the kind FileUtil gave its file. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    @Test
    public void pdfIsNotifiedAsDocument() throws Exception {
        // Points the static app context at the Robolectric application before any app code runs in
        // this test.
        ApplicationLoader.appContext = RuntimeEnvironment.getApplication();
        ChatMessage m = new ChatMessage();
        m.setMsgToOrFromJid("bob@acme.alpha.example");
        m.setMsgToOrFromUserName("Bob Brown");
        m.setMessageType(MessageType.FILE.getVal());
        MessageFile file = FileUtil.importFile(File.createTempFile("report", ".pdf").getPath());
        file.setFileId(1L);
        m.setMessageFile(file);
        NotificationHelper.INSTANCE.showMessageNotification(((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings(), m, 1);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; each test runs in a fresh Robolectric application,
        // so the list holds only this one.
        Notification shown = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("\uD83D\uDCCE Document", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
