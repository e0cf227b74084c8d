package app.media.listener;

import app.search.BaseView;

/**
 * View callbacks for the login screens: progress, toasts, clearing the credentials, opening forgot
 * password, SAML or Okta login, login success, refresh and the login buttons.
 */
public interface ProgressListener extends BaseView {
    void onShowProgress();

    void clearCredentials();

    void showToast2(String message);

    void openForgotPassword(String username);

    void onLoginSuccess(boolean allContactsFetched);

    void openSamlLogin(String samlUrl);

    void openOktaLogin(String orgId, String orgName);

    void onRefresh();

    void onClearSelection();
}
