/*
 * Display callbacks that the profile observers call with a count, a contact or a timestamp.
 */
package profile.view;

import com.norsalor.altmessenger.data.entity.ContactDetail;

import app.search.BaseView;

public interface ProfileView extends BaseView {
    void showCount(int count);

    void showContact(ContactDetail contactDetail);

    void showTimestamp(long timestamp);
}
