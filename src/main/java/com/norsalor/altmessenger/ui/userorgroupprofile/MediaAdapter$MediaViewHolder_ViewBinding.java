/*
 * Fills the three view fields of a MediaAdapter.MediaViewHolder from its inflated item view and
 * clears them again on unbind. The constructor must run before the holder's views are used, and
 * unbind may run only once.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class MediaAdapter$MediaViewHolder_ViewBinding implements Unbinder {
    public MediaAdapter.MediaViewHolder target;

    /**
     * Each lookup uses ButterKnife's Utils: findRequiredView fails if the id is absent from
     * source, and castView fails if the view found is not of the requested class.
     */
    public MediaAdapter$MediaViewHolder_ViewBinding(MediaAdapter.MediaViewHolder target, View source) {
        this.target = target;

        target.ivMedia = Utils.castView(Utils.findRequiredView(source, R.id.ivMedia, "field 'ivMedia'"), R.id.ivMedia, "field 'ivMedia'", ImageView.class);
        target.ivIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'"), R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvCounter = Utils.castView(Utils.findRequiredView(source, R.id.tvCounter, "field 'tvCounter'"), R.id.tvCounter, "field 'tvCounter'", TextView.class);
    }

    @Override
    public void unbind() {
        MediaAdapter.MediaViewHolder target = this.target;
        // A second unbind call lands here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMedia = null;
        target.ivIcon = null;
        target.tvCounter = null;
    }
}
