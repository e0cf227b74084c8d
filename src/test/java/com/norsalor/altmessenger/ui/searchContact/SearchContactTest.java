/*
 * Drives the app through Host to check that typing in a search box narrows the list under it, on
 * two screens. The test signs in, opens the contacts search, types a query and waits for the
 * matching row. It then backs out, starts a new group and searches that screen's member list. The
 * servers start once for the class and stop after it, and sign-in and the contact lists are served
 * by them.
 */
package com.norsalor.altmessenger.ui.searchContact;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.addmember.AddMembersActivity;
import com.norsalor.altmessenger.ui.dashboard.fragment.contacts.ContactsTabTest;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Servers;

/** Search screens on SearchBaseActivity's animated toolbar: typing filters the list. */
@RunWith(RobolectricTestRunner.class)
public class SearchContactTest {
    /**
     * Shared by every test in the class: started once before the first and stopped after the last,
     * so the tests see one server state.
     */
    static Servers servers;

    @BeforeClass public static void start() throws Exception { servers = new Servers().start(); }
    @AfterClass public static void stop() { servers.stop(); }

    /** The names shown in a list's rows (tvName). */
    static List<String> names(View list) {
        List<String> out = new ArrayList<>();
        // Reads only the list's direct children, so only rows that are laid out count. A row
        // scrolled out of view is not returned. The cast throws ClassCastException if the view
        // passed is not a ViewGroup.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            TextView name = ((ViewGroup) list).getChildAt(i).findViewById(R.id.tvName);
            // A row with no tvName, a hidden one or one with empty text is skipped, so a blank
            // placeholder row adds no name.
            if (name != null && name.isShown() && name.length() > 0) out.add(name.getText().toString());
        }
        return out;
    }

    @Test public void typingFiltersContactsAndNewGroupMembers() {
        Host host = Host.launch().run(ContactsTabTest.SIGN_IN).run("tap Contacts", "wait 1", "menu action_search",
                "type search_src_text car", "wait 2");
        assertEquals(SearchContactActivity.class, host.top().getClass());
        // await retries until the supplier returns non-null. Mapping an empty list to null makes
        // it wait for filtered rows to be laid out, rather than asserting on a frame that is still
        // empty.
        assertEquals(List.of("Carol Chen"), host.await(() -> {
            List<String> shown = names(host.top().findViewById(R.id.recyclerView));
            return shown.isEmpty() ? null : shown; }, "no rows"));

        // Presses back at most three times and stops as soon as the search screen is no longer on
        // top, so it does not back out past the screen below.
        for (int i = 0; i < 3 && host.top() instanceof SearchContactActivity; i++) host.run("back", "wait 1");
        host.run("tap Groups", "wait 2", "tap Create new group", "type tiEtGroupName Lunch", "tap btnNext",
                "wait 2", "menu action_search", "type search_src_text da", "wait 2");
        assertEquals(AddMembersActivity.class, host.top().getClass());
        assertEquals(List.of("Dave Dias"), host.await(() -> {
            List<String> shown = names(host.top().findViewById(R.id.rvContacts));
            // Waits for exactly one row, not just any row. A list with more rows, as it is before
            // the query takes effect, is waited past instead of failing the assertion.
            return shown.size() == 1 ? shown : null; }, "not one row"));
    }
}
