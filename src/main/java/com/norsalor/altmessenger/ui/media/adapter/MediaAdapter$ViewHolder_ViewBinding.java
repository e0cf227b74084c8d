/*
 * Connects a MediaAdapter.ViewHolder to its grid cell. It finds the four image views by resource
 * id, casts each to ImageView and stores it in the holder. unbind clears them, and throws if
 * called a second time.
 */
package com.norsalor.altmessenger.ui.media.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class MediaAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound, or null once unbind has run.
     */
    public MediaAdapter.ViewHolder target;

    public MediaAdapter$ViewHolder_ViewBinding(MediaAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mImageViewMedia = Utils.castView(Utils.findRequiredView(source, R.id.image_view_media, "field 'mImageViewMedia'"), R.id.image_view_media, "field 'mImageViewMedia'", ImageView.class);
        target.mImageViewPlay = Utils.castView(Utils.findRequiredView(source, R.id.image_view_play, "field 'mImageViewPlay'"), R.id.image_view_play, "field 'mImageViewPlay'", ImageView.class);
        target.mImageViewThumb = Utils.castView(Utils.findRequiredView(source, R.id.image_view_thumb, "field 'mImageViewThumb'"), R.id.image_view_thumb, "field 'mImageViewThumb'", ImageView.class);
        target.mImageViewTag = Utils.castView(Utils.findRequiredView(source, R.id.image_view_tag, "field 'mImageViewTag'"), R.id.image_view_tag, "field 'mImageViewTag'", ImageView.class);
    }

    @Override
    public void unbind() {
        MediaAdapter.ViewHolder target = this.target;
        // Guards against a repeated unbind, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageViewMedia = null;
        target.mImageViewPlay = null;
        target.mImageViewThumb = null;
        target.mImageViewTag = null;
    }
}
