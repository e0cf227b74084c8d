/*
 * Contract a presenter's view meets so it can show and hide progress.
 */
package app.search;

public interface BaseView {

    void showProgress();

    void hideProgress();

}
