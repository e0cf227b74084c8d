/*
 * RxJava mapping function over contact lists, where id picks the behaviour and the meaning of
 * value. For id 0, value is a query string: contacts are kept when an enabled field contains the
 * query, ignoring case, and kept contacts are marked FREQUENT. The enabled fields are name,
 * designation, email and employee code, as listed in UserConfigManager.allowedDomains. For id 1,
 * value is a ContactsPresenter, and contacts already in its frequentContacts are dropped. Other
 * ids throw.
 */
package com.norsalor.altmessenger.ui.searchContact;

import com.norsalor.altmessenger.data.entity.ContactDetail;
import app.config.UserConfigManager;
import app.search.contacts.ContactsPresenter;

import java.util.ArrayList;

public final class ContactFilter<T, R> implements io.reactivex.functions.Function {

    public final int id;
    public final Object value;

    @Override
    public final Object apply(Object arrayList) {
        if (this.id == 0) {
            ArrayList<ContactDetail> contactResponse = (ArrayList<ContactDetail>) arrayList;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contactResponse, "it");
            ArrayList<ContactDetail> results = new ArrayList<>();
            // Each allowedDomains entry is compared case-insensitively with NAME, EMPLOYEEID,
            // EMAIL and DESIGNATION. Unknown entries are ignored and repeats change nothing. If no
            // entry matches, every contact is rejected and the result is empty.
            Iterable<String> searchOptions = UserConfigManager.allowedDomains;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(searchOptions, "searchOptions");
            boolean isName = false;
            boolean isEmpId = false;
            boolean isEmail = false;
            boolean isDesignation = false;
            for (String x : searchOptions) {
                if (kotlin.text.StringsKt.equals(x, "NAME", true)) {
                    isName = true;
                }
                if (kotlin.text.StringsKt.equals(x, "EMPLOYEEID", true)) {
                    isEmpId = true;
                }
                if (kotlin.text.StringsKt.equals(x, "EMAIL", true)) {
                    isEmail = true;
                }
                if (kotlin.text.StringsKt.equals(x, "DESIGNATION", true)) {
                    isDesignation = true;
                }
            }
            for (ContactDetail contact : contactResponse) {
                String name;
                String designation;
                String email;
                String empCode;
                // Fields are tried in the order name, designation, email, employee code, and
                // evaluation stops at the first match, so a contact is added at most once. Null
                // fields never match. Example: with NAME and EMAIL enabled and query "ann", the
                // name "Joanne" matches, so email is not read.
                if ((isName && (name = contact.getName()) != null && kotlin.text.StringsKt.contains(name, (String) this.value, true))
                        || (isDesignation && (designation = contact.getDesignation()) != null && kotlin.text.StringsKt.contains(designation, (String) this.value, true))
                        || (isEmail && (email = contact.getEmail()) != null && kotlin.text.StringsKt.contains(email, (String) this.value, true))
                        || (isEmpId && (empCode = contact.getEmpCode()) != null && kotlin.text.StringsKt.contains(empCode, (String) this.value, true))) {
                    // This changes the input object itself, so the same contact seen through the
                    // source list also carries the FREQUENT view type.
                    contact.setViewType(ContactDetail.ViewType.FREQUENT);
                    results.add(contact);
                }
            }
            return results;
        } else if (this.id == 1) {
            // Id 1 returns the received contacts that are not in frequentContacts; frequentContacts is read again for each contact.
            ArrayList<ContactDetail> receivedContacts = (ArrayList<ContactDetail>) arrayList;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receivedContacts, "contacts");
            ArrayList<ContactDetail> filteredContacts = new ArrayList<>();
            for (ContactDetail contact : receivedContacts) {
                ArrayList<ContactDetail> contacts = ((ContactsPresenter) this.value).frequentContacts;
                // A null frequentContacts keeps every received contact. Membership relies on
                // ContactDetail.equals.
                if (contacts == null || !contacts.contains(contact)) {
                    filteredContacts.add(contact);
                }
            }
            return filteredContacts;
        } else {
            // Any id other than 0 or 1 throws a NullPointerException.
            throw null;
        }
    }

    public ContactFilter(int id, Object value) {
        this.id = id;
        this.value = value;
    }
}
