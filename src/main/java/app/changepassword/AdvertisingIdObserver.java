/*
 * Saves an advertising identifier fetched by loadAdvertisingId as the stored device id, and blanks
 * the stored Android id.
 */
package app.changepassword;

import app.search.BasePresenter;
import app.util.BaseObserver;

public class AdvertisingIdObserver extends BaseObserver {
    public final LoginPresenter presenter;

    public AdvertisingIdObserver(LoginPresenter loginPresenter, BasePresenter basePresenter) {
        super(basePresenter);
        presenter = loginPresenter;
    }

    @Override
    public void onNext(Object obj) {
        // The Android id must be cleared because login prefers a non-blank Android id; only then
        // does the saved advertising id reach the request as its device id.
        String advertisingId = (String) obj;
        presenter.dataManager.setAndroidId("");
        presenter.dataManager.setDeviceId(advertisingId);
    }
}
