/*
 * Callbacks for choosing a label-value pair and for clicking a view at a position.
 */
package app.ui.listener;

import android.view.View;

public interface TextPairListener {
    void onPairSelected(String label, String value);
    void onViewClicked(View view, int position);
}
