/*
 * Fills the tvDesc field of a MemberAdapter.AddMoreMembersViewHolder from its item view and clears
 * it on unbind, which throws if called a second time.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class MemberAdapter$AddMoreMembersViewHolder_ViewBinding implements Unbinder {
    public MemberAdapter.AddMoreMembersViewHolder target;

    public MemberAdapter$AddMoreMembersViewHolder_ViewBinding(MemberAdapter.AddMoreMembersViewHolder target, View source) {
        this.target = target;

        // Fails with an exception if tvDesc is missing from source or is not a TextView.
        target.tvDesc = Utils.castView(Utils.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'"), R.id.tvDesc, "field 'tvDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        MemberAdapter.AddMoreMembersViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDesc = null;
    }
}
