/*
 * View contract that adds a message display and a loading indicator to BaseView.
 */
package app.appreciate.presenter;

import app.search.BaseView;

public interface AppreciateView extends BaseView {

    void showMessage(String message);

    void showLoading();
}
