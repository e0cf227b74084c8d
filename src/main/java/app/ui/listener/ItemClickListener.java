/*
 * Single callback reporting a clicked view and its list position.
 */
package app.ui.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClicked(View view, int position);
}
