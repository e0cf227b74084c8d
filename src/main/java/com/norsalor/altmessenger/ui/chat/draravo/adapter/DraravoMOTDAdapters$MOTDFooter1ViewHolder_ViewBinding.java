/*
 * Binds the title and text views of a footer holder by resource id and clears them again. The
 * constructor stores the target, then assigns both TextViews after a required-view lookup and a
 * type check. unbind nulls both fields and the stored target, and a second call throws because the
 * target is gone by then.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class DraravoMOTDAdapters$MOTDFooter1ViewHolder_ViewBinding implements Unbinder
{
    public DraravoMOTDAdapters.MOTDFooter1ViewHolder target;

    public DraravoMOTDAdapters$MOTDFooter1ViewHolder_ViewBinding(DraravoMOTDAdapters.MOTDFooter1ViewHolder target, View source) {
        this.target = target;
        target.tvDraravoMOTDFooter1Title = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMOTDFooter1Title, "field 'tvDraravoMOTDFooter1Title'"), R.id.tvDraravoMOTDFooter1Title, "field 'tvDraravoMOTDFooter1Title'", TextView.class);
        target.tvDraravoMOTDFooter1Text = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMOTDFooter1Text, "field 'tvDraravoMOTDFooter1Text'"), R.id.tvDraravoMOTDFooter1Text, "field 'tvDraravoMOTDFooter1Text'", TextView.class);
    }

    @Override
    public void unbind() {
        DraravoMOTDAdapters.MOTDFooter1ViewHolder target = this.target;
        if (target != null) {
            // Clearing the stored target before the fields is what makes a repeated unbind fail.
            this.target = null;
            target.tvDraravoMOTDFooter1Title = null;
            target.tvDraravoMOTDFooter1Text = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
