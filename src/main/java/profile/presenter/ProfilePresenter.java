package profile.presenter;

import android.content.Context;

import app.chat.data.DataManager;
import app.search.BasePresenter;
import profile.view.ProfileView;

public class ProfilePresenter extends BasePresenter<ProfileView> {
    public DataManager dataManager;

    /**
     * context is ignored, and dataManager must be assigned from outside.
     */
    public ProfilePresenter(Context context) {
    }
}
