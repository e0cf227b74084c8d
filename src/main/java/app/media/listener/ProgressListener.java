package app.media.listener;

import app.search.BaseView;

/**
 * View callbacks for progress display, selection toggling, and per-file share, rename and refresh.
 */
public interface ProgressListener extends BaseView {
    void onShowProgress();

    void clearCredentials();

    void showToast2(String message);

    void openForgotPassword(String filePath);

    void onLoginSuccess(boolean isChecked);

    void openSamlLogin(String filePath);

    void openOktaLogin(String path, String arrowDirection);

    void onRefresh();

    void onClearSelection();
}
