/*
 * Saves rows through the app's own DataManager and database, both taken from the application's
 * dependencies, and reads them back through each stream's first value. It checks order and counts
 * per conversation, the contact list leaving out one jid, paging, text search, and group listing
 * by membership after a rename.
 */
package app.chat.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.data.entity.DaoSession;
import com.norsalor.altmessenger.data.entity.GroupMember;
import app.config.UserConfigManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private DataManager dataManager;
    private DaoSession session;

    @Before
    public void setUp() {
        dataManager = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.getSettings();
        session = ((ApplicationLoader) RuntimeEnvironment.getApplication()).appDependencies.daoSessionProvider.get();
    }

    private ChatMessage message(String stanzaId, String conversationId, long timeStamp) {
        // The conversation id fills two constructor arguments; only the stanza id, text and time
        // stamp differ per message.
        ChatMessage message = new ChatMessage(0, conversationId, "Bob", conversationId);
        message.setStanzaId(stanzaId);
        message.setText("hello " + stanzaId);
        message.setTimeStamp(timeStamp);
        return message;
    }

    private static List<String> names(List<ContactDetail> contacts) {
        List<String> names = new ArrayList<>();
        for (ContactDetail contact : contacts) names.add(contact.getName());
        return names;
    }

    /** Active contacts from (jid, name, designation) triples; the jid's domain is added. */
    private static ArrayList<ContactDetail> contacts(String domain, String... triples) {
        ArrayList<ContactDetail> contacts = new ArrayList<>();
        // Reads the varargs three at a time, with the domain appended to the jid. A count not
        // divisible by three throws on the last partial triple.
        for (int i = 0; i < triples.length; i += 3) {
            ContactDetail contact = new ContactDetail(triples[i] + domain, triples[i + 1], triples[i + 2]);
            contact.setActive(true);
            contacts.add(contact);
        }
        return contacts;
    }

    @Test
    public void savedMessageIsReadBackByItsConversation() {
        dataManager.saveChatMessage(message("s1", "bob@alpha.example", 1000L)).blockingFirst();
        dataManager.saveChatMessage(message("s2", "bob@alpha.example", 2000L)).blockingFirst();
        dataManager.saveChatMessage(message("s3", "carol@alpha.example", 3000L)).blockingFirst();

        List<ChatMessage> read = dataManager.getMessagesByConversation("bob@alpha.example").blockingFirst();
        // Carol's message belongs to another conversation, so two of the three come back, the one
        // at 2000 ahead of the one at 1000.
        assertEquals(2, read.size());
        // newest first
        assertEquals("s2", read.get(0).getStanzaId());
        assertEquals("hello s1", read.get(1).getText());
        assertEquals(Integer.valueOf(2), dataManager.countMessages("bob@alpha.example").blockingFirst());
    }

    @Test
    public void savedContactsAreListedByNameWithoutTheUser() {
        assertTrue(dataManager.updateContacts(contacts("@alpha.example", "zoe", "Zoe", "Engineer", "alice", "Alice", "Manager", "bob", "Bob", "Designer")).blockingFirst());

        // Bob's jid is passed as the one to leave out; the others come back sorted by name
        // although Zoe was saved first.
        List<ContactDetail> listed = dataManager.getContactList(true, false, "bob@alpha.example", null, true, 0, 20, false, true).blockingFirst();
        assertEquals(List.of("Alice", "Zoe"), names(listed));
    }

    @Test
    public void contactListPagesAndSearchesNameOrDesignation() {
        dataManager.updateContacts(contacts("@alpha.example", "ann", "Ann", "Tester", "ben", "Ben", "Engineer", "cid", "Cid", "Manager",
                "dan", "Dan", "Lead engineer", "eve", "Eve", "Tester")).blockingFirst();

        // Page 1 of size 2 over Ann to Eve gives Cid and Dan, not Ben and Cid: the page number is
        // zero-based and counts pages, not rows.
        assertEquals(List.of("Cid", "Dan"), names(dataManager.getContactList(true, false, null, null, true, 1, 2, false, true).blockingFirst()));
        // "ngine" hits two designations, and "ev" hits the name Eve although the case differs, so
        // both fields are searched without regard to case.
        assertEquals(List.of("Ben", "Dan"), names(dataManager.getContactList(true, false, null, "ngine", true, 0, 20, false, true).blockingFirst()));
        assertEquals(List.of("Eve"), names(dataManager.getContactList(true, false, null, "ev", true, 0, 20, false, true).blockingFirst()));
    }

    @Test
    public void savedGroupsAreListedWhereTheUserIsAMemberAndKeepTheirNewName() {
        // Listing groups is expected to depend on this static jid; the finally block resets it so
        // later tests in the JVM start without it.
        UserConfigManager.jid = "alice@alpha.example";
        try {
            session.getGroupMemberDao().insert(new GroupMember("team@conf.alpha.example", "alice@alpha.example", 0, 0));
            dataManager.saveContacts(contacts("@conf.alpha.example", "team", "Team", "", "other", "Other", "")).blockingFirst();
            // Saving team again renames the same row. Other has no member row for alice, so it
            // stays out of the listing.
            dataManager.saveContacts(contacts("@conf.alpha.example", "team", "Team 2", "")).blockingFirst();
            // Clearing the session's cache makes the listing read from the database rather than
            // from the entities held after saving.
            session.clear();

            assertEquals(List.of("Team 2"), names(dataManager.getContactList(false, true, null, null, true, 0, 20, false, true).blockingFirst()));
        } finally {
            UserConfigManager.jid = null;
        }
    }
}
