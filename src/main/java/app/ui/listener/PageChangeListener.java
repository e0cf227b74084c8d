/*
 * Callback invoked with the page number after a page change.
 */
package app.ui.listener;

public interface PageChangeListener {
    void onPageChanged(int pageNumber);
}
