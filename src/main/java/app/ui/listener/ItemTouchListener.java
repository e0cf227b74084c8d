/*
 * Reports clicks and long-clicks on a view together with its position.
 */
package app.ui.listener;

import android.view.View;

public interface ItemTouchListener {
    void onItemClicked(View view, int position);
    void onItemLongClicked(View view, int position);
}
