/*
 * The constructor looks up and casts the date view, then throws a NullPointerException, so it
 * never returns an instance. unbind throws IllegalStateException on every call.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class DraravoAdapter$DraravoTakeMeToWorklifeHolder_ViewBinding implements Unbinder
{
    public DraravoAdapter$DraravoTakeMeToWorklifeHolder_ViewBinding(DraravoAdapter.DraravoTakeMeToWorklifeHolder target, View source) {
        // Looks up the date view, then always fails.
        TextView tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        // No target is stored, so there is nothing to clear.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
