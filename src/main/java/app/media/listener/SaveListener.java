package app.media.listener;

import app.search.BaseView;

/**
 * View callbacks for the forgot-password OTP screen: a toast message and opening change password.
 */
public interface SaveListener extends BaseView {
    void showToast2(String message);

    void openChangePassword(String email);
}
