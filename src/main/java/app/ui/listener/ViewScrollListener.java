/*
 * Reports a scrolled view with its horizontal and vertical scroll deltas.
 */
package app.ui.listener;

import android.view.View;

public interface ViewScrollListener {
    void onViewScrolled(View view, int dx, int dy);
}
