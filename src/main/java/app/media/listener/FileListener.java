package app.media.listener;

import app.search.BaseView;

/**
 * The domain check's results reported to DomainActivity: an error message, or the login to open
 * next (password, SAML or Okta).
 */
public interface FileListener extends BaseView {
    void openLogin();

    void showMessage(String filePath);

    void openSamlLogin(String filePath);

    void openOktaLogin(String path, String arrowDirection);
}
