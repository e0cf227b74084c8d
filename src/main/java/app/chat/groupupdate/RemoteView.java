/*
 * Screen contract: supplies the XMPP resource and receives results or error text.
 */
package app.chat.groupupdate;

import app.search.BaseView;

public interface RemoteView extends BaseView {
    String getResource();

    void showResult(Boolean notify, Boolean isLogout);

    void showError(String errorMsg);
}
