/*
 * Forwards each emitted Long to the profile view as a timestamp.
 */
package profile.presenter;

import app.search.BasePresenter;
import app.util.BaseObserver;

public class ProfileTimestampObserver extends BaseObserver {
    public final ProfilePresenter presenter;

    public ProfileTimestampObserver(ProfilePresenter presenter, BasePresenter presenter1) {
        super(presenter1);
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object object) {
        Long timeStamp = (Long) object;
        // The value is unboxed to long for showTimestamp, so a null emission throws
        // NullPointerException.
        presenter.view.showTimestamp(timeStamp);
    }
}
