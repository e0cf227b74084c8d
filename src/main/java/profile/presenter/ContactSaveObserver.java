/*
 * Passes each emitted contact straight to the profile view; ContactDetailObserver uses it to show
 * the current user's refetched details.
 */
package profile.presenter;

import com.norsalor.altmessenger.data.entity.ContactDetail;

import app.search.BasePresenter;
import app.util.BaseObserver;

public class ContactSaveObserver extends BaseObserver {
    public final ProfilePresenter presenter;

    public ContactSaveObserver(ProfilePresenter presenter, BasePresenter presenter1) {
        super(presenter1);
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object object) {
        // Items must be ContactDetail, or the cast throws.
        ContactDetail contactDetail = (ContactDetail) object;
        presenter.view.showContact(contactDetail);
    }
}
