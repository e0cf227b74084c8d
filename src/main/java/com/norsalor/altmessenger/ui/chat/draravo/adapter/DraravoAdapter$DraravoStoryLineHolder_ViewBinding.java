/*
 * Binds the views of a story-line holder by resource id and clears them again. The constructor
 * stores the target, then fills five required fields from the source view, casting four of them to
 * their widget types. unbind nulls the same fields and the stored target, so a second call finds
 * no target and throws.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class DraravoAdapter$DraravoStoryLineHolder_ViewBinding implements Unbinder
{
    public DraravoAdapter.DraravoStoryLineHolder target;

    public DraravoAdapter$DraravoStoryLineHolder_ViewBinding(DraravoAdapter.DraravoStoryLineHolder target, View source) {
        this.target = target;
        // findRequiredView fails with the quoted field name if the id is absent from source, and
        // castView then checks that the view is a TextView.
        target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
        target.tvStoryLineLabel = Utils.castView(Utils.findRequiredView(source, R.id.tvStoryLineLabel, "field 'tvStoryLineLabel'"), R.id.tvStoryLineLabel, "field 'tvStoryLineLabel'", TextView.class);
        target.rvStoryLine = Utils.castView(Utils.findRequiredView(source, R.id.rvStoryLine, "field 'rvStoryLine'"), R.id.rvStoryLine, "field 'rvStoryLine'", RecyclerView.class);
        target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
        // viewTopSpace is kept as a plain View, so it needs no cast.
        target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    }

    @Override
    public void unbind() {
        DraravoAdapter.DraravoStoryLineHolder target = this.target;
        if (target != null) {
            // Nulling the stored target first is what sends any later unbind call into the else
            // branch.
            this.target = null;
            target.tvDraravoMessageDate = null;
            target.tvStoryLineLabel = null;
            target.rvStoryLine = null;
            target.frameSelected = null;
            target.viewTopSpace = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
