/*
 * Looks up the ImageView with id ivTextDrawable in a member row view for a
 * MembersAdapter$ViewHolder, using Butter Knife's Utils, which throws if the view is missing or is
 * not an ImageView.
 */
package com.norsalor.altmessenger.ui.chat.group.task.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class MembersAdapter$ViewHolder_ViewBinding
implements Unbinder {
    public MembersAdapter$ViewHolder_ViewBinding(MembersAdapter$ViewHolder membersAdapter$ViewHolder, View view) {
        Utils.castView(Utils.findRequiredView(view, R.id.ivTextDrawable, "field 'ivTextDrawable'"), R.id.ivTextDrawable, "field 'ivTextDrawable'", ImageView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
