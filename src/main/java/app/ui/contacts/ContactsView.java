/*
 * View contract through which a presenter delivers a list of contacts to display.
 */
package app.ui.contacts;

import com.norsalor.altmessenger.data.entity.ContactDetail;

import app.search.BaseView;

import java.util.List;

public interface ContactsView extends BaseView {

    void showContacts(List<ContactDetail> contactList);
}
