/*
 * Connects a LinkAdapter.ViewHolder to its link row. Each view is found by resource id in the item
 * view, cast to its widget type and stored in the holder's field. unbind nulls those fields once
 * and throws on any later call.
 */
package com.norsalor.altmessenger.ui.media.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class LinkAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound, or null after unbind.
     */
    public LinkAdapter.ViewHolder target;

    public LinkAdapter$ViewHolder_ViewBinding(LinkAdapter.ViewHolder target, View source) {
        this.target = target;

        target.linkIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivLinkIcon, "field 'linkIcon'"), R.id.ivLinkIcon, "field 'linkIcon'", ImageView.class);
        // The close icon is looked up and cast like the other views, so the layout must still
        // contain ivLinkClose. It is kept only in a local, though, so the holder has no field for
        // it and unbind has nothing to clear.
        ImageView linkClose = Utils.castView(Utils.findRequiredView(source, R.id.ivLinkClose, "field 'linkClose'"), R.id.ivLinkClose, "field 'linkClose'", ImageView.class);
        target.title = Utils.castView(Utils.findRequiredView(source, R.id.tvLinkTitleDesc, "field 'title'"), R.id.tvLinkTitleDesc, "field 'title'", TextView.class);
        target.hostName = Utils.castView(Utils.findRequiredView(source, R.id.tvLinkHostName, "field 'hostName'"), R.id.tvLinkHostName, "field 'hostName'", TextView.class);
        target.layoutLinkPreview = Utils.castView(Utils.findRequiredView(source, R.id.layoutLinkPreview, "field 'layoutLinkPreview'"), R.id.layoutLinkPreview, "field 'layoutLinkPreview'", LinearLayout.class);
        target.ivThumb = Utils.castView(Utils.findRequiredView(source, R.id.ivThumb, "field 'ivThumb'"), R.id.ivThumb, "field 'ivThumb'", ImageView.class);
        target.mImageViewTag = Utils.castView(Utils.findRequiredView(source, R.id.image_view_tag, "field 'mImageViewTag'"), R.id.image_view_tag, "field 'mImageViewTag'", ImageView.class);
    }

    @Override
    public void unbind() {
        LinkAdapter.ViewHolder target = this.target;
        // The first call set target to null, which is how a repeat is detected here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linkIcon = null;
        target.title = null;
        target.hostName = null;
        target.layoutLinkPreview = null;
        target.ivThumb = null;
        target.mImageViewTag = null;
    }
}
