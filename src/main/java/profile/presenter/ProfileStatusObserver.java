/*
 * Forwards each emitted integer to the profile view's showCount.
 */
package profile.presenter;

import app.search.BasePresenter;
import app.util.BaseObserver;

public class ProfileStatusObserver extends BaseObserver {
    public final ProfilePresenter presenter;

    public ProfileStatusObserver(ProfilePresenter presenter, BasePresenter presenter1) {
        super(presenter1);
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object value) {
        Integer integer = (Integer) value;
        // Unboxing to int makes a null value throw NullPointerException before the view is
        // reached.
        presenter.view.showCount(integer);
    }
}
