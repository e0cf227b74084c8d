package app.media.listener;

import app.search.BaseView;

/**
 * Per-file actions reported to the view: refresh, open, share and rename.
 */
public interface FileListener extends BaseView {
    void openLogin();

    void showMessage(String filePath);

    void openSamlLogin(String filePath);

    void openOktaLogin(String path, String arrowDirection);
}
