package app.media.listener;

import app.search.BaseView;

/**
 * View callbacks for saving: a toast message and the saved file path.
 */
public interface SaveListener extends BaseView {
    void showToast2(String message);

    void openChangePassword(String filePath);
}
