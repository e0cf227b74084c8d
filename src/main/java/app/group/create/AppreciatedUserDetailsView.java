/*
 * View contract for showing who gave an appreciation, their contact detail and a message, and for
 * hiding progress.
 */
package app.group.create;

import com.norsalor.altmessenger.data.entity.ContactDetail;

import app.search.BaseView;

public interface AppreciatedUserDetailsView extends BaseView {

    void showAppreciatedBy(String name);

    void showContactDetail(ContactDetail contactDetails);

    void showMessage(String message);

    @Override
    void hideProgress();
}
