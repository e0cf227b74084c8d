/*
 * Connects a DocumentAdapter.ViewHolder to its row layout. The constructor finds each view by
 * resource id inside the inflated item view, casts it to the widget type the holder declares, and
 * stores it in the holder's public field. unbind reverses this by setting all six of those fields
 * to null, and it may run only once per binding.
 */
package com.norsalor.altmessenger.ui.media.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class DocumentAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound. unbind sets it to null, which is how a repeated call is detected.
     */
    public DocumentAdapter.ViewHolder target;

    public DocumentAdapter$ViewHolder_ViewBinding(DocumentAdapter.ViewHolder target, View source) {
        this.target = target;

        target.layoutDocument = Utils.castView(Utils.findRequiredView(source, R.id.layoutDocument, "field 'layoutDocument'"), R.id.layoutDocument, "field 'layoutDocument'", LinearLayout.class);
        target.ivIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'"), R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvDocName = Utils.castView(Utils.findRequiredView(source, R.id.tvDocName, "field 'tvDocName'"), R.id.tvDocName, "field 'tvDocName'", TextView.class);
        target.tvDateAndTime = Utils.castView(Utils.findRequiredView(source, R.id.tvDateAndTime, "field 'tvDateAndTime'"), R.id.tvDateAndTime, "field 'tvDateAndTime'", TextView.class);
        target.ivThumb = Utils.castView(Utils.findRequiredView(source, R.id.ivThumb, "field 'ivThumb'"), R.id.ivThumb, "field 'ivThumb'", ImageView.class);
        target.mImageViewTag = Utils.castView(Utils.findRequiredView(source, R.id.image_view_tag, "field 'mImageViewTag'"), R.id.image_view_tag, "field 'mImageViewTag'", ImageView.class);
    }

    @Override
    public void unbind() {
        DocumentAdapter.ViewHolder target = this.target;
        // On a second unbind, target is already null, so the call throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutDocument = null;
        target.ivIcon = null;
        target.tvDocName = null;
        target.tvDateAndTime = null;
        target.ivThumb = null;
        target.mImageViewTag = null;
    }
}
