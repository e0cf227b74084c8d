/*
 * ButterKnife binding for the horizontal adapter's view holder. It looks up the required
 * relative_layout_border view under the given root and casts it to RelativeLayout, and ButterKnife
 * reports the field name if that view is missing or of another type.
 */
package com.norsalor.altmessenger.ui.preview.mvp.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class HorizontalAdapter$ViewHolder_ViewBinding implements Unbinder {

    public HorizontalAdapter$ViewHolder_ViewBinding(HorizontalAdapter$ViewHolder holder, View view) {
        RelativeLayout relativeLayoutBorder = Utils.castView(Utils.findRequiredView(view, R.id.relative_layout_border, "field 'mRelativeLayoutBorder'"), R.id.relative_layout_border, "field 'mRelativeLayoutBorder'", RelativeLayout.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
