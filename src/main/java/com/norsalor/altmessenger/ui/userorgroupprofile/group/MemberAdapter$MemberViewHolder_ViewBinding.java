/*
 * Looks up the ten views of a MemberAdapter.MemberViewHolder in its inflated item view and assigns
 * them to the holder's fields, then nulls them all on unbind. Each lookup fails at once if the id
 * is absent or the view has the wrong class, so a layout mismatch surfaces when the holder is
 * created rather than during binding. unbind throws IllegalStateException if called after the
 * bindings were already cleared.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MemberAdapter$MemberViewHolder_ViewBinding implements Unbinder {
    public MemberAdapter.MemberViewHolder target;

    public MemberAdapter$MemberViewHolder_ViewBinding(MemberAdapter.MemberViewHolder target, View source) {
        this.target = target;

        target.layoutParent = Utils.castView(Utils.findRequiredView(source, R.id.layoutParent, "field 'layoutParent'"), R.id.layoutParent, "field 'layoutParent'", ConstraintLayout.class);
        target.ivTextDrawable = Utils.castView(Utils.findRequiredView(source, R.id.ivTextDrawable, "field 'ivTextDrawable'"), R.id.ivTextDrawable, "field 'ivTextDrawable'", ImageView.class);
        // The circular avatar must be a CircleImageView from the de.hdodenhof library, not just
        // any ImageView.
        target.ivCircularImage = Utils.castView(Utils.findRequiredView(source, R.id.ivCircularImage, "field 'ivCircularImage'"), R.id.ivCircularImage, "field 'ivCircularImage'", CircleImageView.class);
        target.tvName = Utils.castView(Utils.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'", TextView.class);
        target.tvDesignation = Utils.castView(Utils.findRequiredView(source, R.id.tvDesignation, "field 'tvDesignation'"), R.id.tvDesignation, "field 'tvDesignation'", TextView.class);
        target.tvAdmin = Utils.castView(Utils.findRequiredView(source, R.id.tvAdmin, "field 'tvAdmin'"), R.id.tvAdmin, "field 'tvAdmin'", TextView.class);
        target.tvModerator = Utils.castView(Utils.findRequiredView(source, R.id.tvModerator, "field 'tvModerator'"), R.id.tvModerator, "field 'tvModerator'", TextView.class);
        // No castView here because the field is declared as a plain View, so any view with this id
        // is accepted.
        target.viewDividerLine = Utils.findRequiredView(source, R.id.viewDividerLine, "field 'viewDividerLine'");
        target.ivSelectedIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivSelectedIcon, "field 'ivSelectedIcon'"), R.id.ivSelectedIcon, "field 'ivSelectedIcon'", ImageView.class);
        // The field tvEmail is filled from the id tvEmailId; renaming either side must keep this
        // pairing.
        target.tvEmail = Utils.castView(Utils.findRequiredView(source, R.id.tvEmailId, "field 'tvEmail'"), R.id.tvEmailId, "field 'tvEmail'", TextView.class);
    }

    @Override
    public void unbind() {
        MemberAdapter.MemberViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call fail at the check above.
        this.target = null;

        target.layoutParent = null;
        target.ivTextDrawable = null;
        target.ivCircularImage = null;
        target.tvName = null;
        target.tvDesignation = null;
        target.tvAdmin = null;
        target.tvModerator = null;
        target.viewDividerLine = null;
        target.ivSelectedIcon = null;
        target.tvEmail = null;
    }
}
