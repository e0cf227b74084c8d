/*
 * Binds a story-line row's label, icon and top bar by resource id, and clears them in unbind. The
 * label and icon go through type-checked casts, while the top bar is stored as a plain View.
 * unbind nulls the three fields and the stored target, and it throws if the bindings were already
 * cleared.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class DraravoStoryLineVerticalAdapter$StoryLineHolder_ViewBinding implements Unbinder
{
    public DraravoStoryLineVerticalAdapter.StoryLineHolder target;

    public DraravoStoryLineVerticalAdapter$StoryLineHolder_ViewBinding(DraravoStoryLineVerticalAdapter.StoryLineHolder target, View source) {
        this.target = target;
        target.tvSLItem = Utils.castView(Utils.findRequiredView(source, R.id.tvSLItem, "field 'tvSLItem'"), R.id.tvSLItem, "field 'tvSLItem'", TextView.class);
        target.ivSLItem = Utils.castView(Utils.findRequiredView(source, R.id.ivSLItem, "field 'ivSLItem'"), R.id.ivSLItem, "field 'ivSLItem'", ImageView.class);
        // The field name topBar differs from its id, and the quoted name only labels the error if
        // the view is missing.
        target.topBar = Utils.findRequiredView(source, R.id.viewDraravoSLItemTopBar, "field 'topBar'");
    }

    @Override
    public void unbind() {
        DraravoStoryLineVerticalAdapter.StoryLineHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.tvSLItem = null;
            target.ivSLItem = null;
            target.topBar = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
