/*
 * Binds a SelectedMembersAdapter.ViewHolder to its row view. The constructor looks up three
 * required views by id, casts each to its widget type and stores it on the holder's public fields.
 * unbind later nulls those fields and forgets the holder.
 */
package com.norsalor.altmessenger.ui.chat.group.addmember;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SelectedMembersAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Holds the holder from construction until unbind; null afterwards marks the binding as
     * cleared.
     */
    public SelectedMembersAdapter.ViewHolder target;

    public SelectedMembersAdapter$ViewHolder_ViewBinding(SelectedMembersAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException naming the field when the id is missing
        // from the row, and castView throws when the view is not of the requested type.
        target.mImageViewTextDrawable = Utils.castView(Utils.findRequiredView(source, R.id.ivTextDrawable, "field 'mImageViewTextDrawable'"), R.id.ivTextDrawable, "field 'mImageViewTextDrawable'", ImageView.class);
        target.mImageViewCircular = Utils.castView(Utils.findRequiredView(source, R.id.ivCircularImage, "field 'mImageViewCircular'"), R.id.ivCircularImage, "field 'mImageViewCircular'", CircleImageView.class);

        target.tvName = Utils.castView(Utils.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectedMembersAdapter.ViewHolder target = this.target;
        // Only the first unbind succeeds; any later call finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageViewTextDrawable = null;
        target.mImageViewCircular = null;

        target.tvName = null;
    }
}
