/*
 * Screen callbacks a presenter uses for the appreciation flow: contact details, the feedback id,
 * header progress, errors, preview text and success, on top of BaseView.
 */
package app.ui.appreciation.view;

import com.norsalor.altmessenger.data.entity.ContactDetail;

import app.search.BaseView;

public interface AppreciationView extends BaseView {

    void showContact(ContactDetail contactDetail);

    void showUserId(long feedbackId);

    void hideHeaderProgress();

    void showError(String message);

    void showPreview(String lastName, String randomAppreciationMsg);

    void showSuccess();
}
