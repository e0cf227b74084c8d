/*
 * Signs alice in, waits until the contact sync has stored at least five people and groups, then
 * checks the Contacts tab's two pages by the names in their rows. A tap on the first person's
 * picture must open ProfilePicActivity, and a tap on the row itself must open ChatActivity. The
 * sign-in steps kept in SIGN_IN are reused by the other dashboard tests.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.chat.data.DataManager;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import host.Host;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Servers;

/** The Contacts tab, reached from the Dashboard: its Individuals and Groups pages list the company, a tap opens the chat, one on a picture the picture. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    /**
     * Script steps for Host.run: pick the acme domain, sign in as alice and wait three seconds for
     * the dashboard.
     */
    public static final String[] SIGN_IN = {"type etDomainName acme", "tap btnActDomainNext", "type etUsername alice",
            "type etPassword Alice@123", "tap btnLogin", "wait 3"};
    /**
     * Started once in start and stopped once in stop, shared by every test in the class.
     */
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    /**
     * Searches the fragments of the top activity's support fragment manager, so the Dashboard must
     * be on top; with no ContactsFragment there the test fails with an AssertionError.
     */
    static ContactsFragment contactsTab(Host host) {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments())
            if (f instanceof ContactsFragment) return (ContactsFragment) f;
        throw new AssertionError("no Contacts tab");
    }

    /** The name shown in row n (from 0) of a page's list, once the list has that row. */
    static String rowName(Host host, RecyclerView list, int n) {
        // A row that is not yet bound, has no tvName view, or still shows an empty name yields
        // null, so await keeps polling until the adapter has filled row n.
        return host.await(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(n);
            TextView name = row == null ? null : row.itemView.findViewById(R.id.tvName);
            return name == null || name.getText().length() == 0 ? null : name.getText().toString();
        }, "no row " + n);
    }

    @Test public void pagesListPeopleAndGroupsAndATapOpensTheChat() {
        Host host = Host.launch().run(SIGN_IN);
        DataManager dm = ApplicationLoader.instance.getDataManager();
        // The tab is opened only after the data layer returns five or more entries, so the rows
        // checked below are already in the database.
        host.await(() -> dm.getContactList(true, true, null, null, false, 0, 50, false, false).blockingFirst().size() >= 5 ? true : null,
                "contact sync brought no people and groups");
        host.run("tap Contacts", "wait 2");
        // The tab bar must still be visible once the Contacts tab is shown.
        assertTrue("the tab bar stays on screen", host.top().findViewById(R.id.tabLayout).isShown());
        ContactsFragment tab = contactsTab(host);
        // The Individuals page is reached through the fragment's contactsFragment field and its
        // RecyclerView.
        RecyclerView people = tab.contactsFragment.requireView().findViewById(R.id.recyclerView);
        assertEquals("Bob Brown", rowName(host, people, 0));
        host.run("tap Groups", "wait 2");
        // The Groups page is taken as the ViewPager's second child, so it must already exist after
        // the tap on Groups.
        RecyclerView groups = tab.viewPager.getChildAt(1).findViewById(R.id.recyclerView);
        // Team Acme is expected at adapter position 1 of the groups list, not at position 0.
        assertEquals("Team Acme", rowName(host, groups, 1));
        host.run("tap Individuals");
        people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCircularImage).performClick(); // bob's picture
        // The click only asks for a new activity; settling for 500 ms lets it come to the top
        // before the class check.
        host.settle(500);
        assertEquals(com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity.class, host.top().getClass());
        // Back returns to the Dashboard, so the same people list can be clicked again.
        host.run("back");
        // The click on layoutParent, the whole row, opens the chat, while the click on
        // ivCircularImage above opens the picture.
        people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutParent).performClick();
        host.settle(500);
        assertEquals(ChatActivity.class, host.top().getClass());
    }
}
