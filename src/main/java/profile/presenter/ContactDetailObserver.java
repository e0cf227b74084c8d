package profile.presenter;

import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.helper.NetworkUtil;

import app.search.BasePresenter;
import app.util.BaseObserver;

import java.util.Objects;

public class ContactDetailObserver extends BaseObserver {
    public final ProfilePresenter presenter;

    public ContactDetailObserver(ProfilePresenter presenter, BasePresenter presenter1) {
        super(presenter1);
        this.presenter = presenter;
    }

    /**
     * Shows the contact passed in at once. Then, only when online and logged in, it refetches the
     * current user's detail, whatever contact was passed. dataManager must be set before this runs.
     */
    @Override
    public void onNext(Object object) {
        ContactDetail contactDetail = (ContactDetail) object;
        presenter.view.showContact(contactDetail);

        if (NetworkUtil.isConnected()) {
            Objects.requireNonNull(presenter);
            if (ApplicationLoader.instance.getDataManager().isLoggedIn())
                presenter.subscribeAsync(presenter.dataManager.getContactDetail(presenter.dataManager.getCurrentUserJid()), new ContactSaveObserver(presenter, presenter));
        }
    }
}
