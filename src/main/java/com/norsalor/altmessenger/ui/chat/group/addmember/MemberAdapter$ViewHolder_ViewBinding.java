/*
 * Binds a MemberAdapter$ViewHolder to its row view ButterKnife-style: the constructor looks up the
 * required ivTextDrawable view and casts it to ImageView, naming field 'mImageViewTextDrawable' in
 * any error, and the binding keeps no target reference.
 */
package com.norsalor.altmessenger.ui.chat.group.addmember;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class MemberAdapter$ViewHolder_ViewBinding implements Unbinder {


    public MemberAdapter$ViewHolder_ViewBinding(MemberAdapter$ViewHolder viewHolder, View view) {

        ImageView textDrawable = Utils.castView(Utils.findRequiredView(view, R.id.ivTextDrawable, "field 'mImageViewTextDrawable'"), R.id.ivTextDrawable, "field 'mImageViewTextDrawable'", ImageView.class);
        throw null;
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
