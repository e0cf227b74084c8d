/*
 * Binds a list row holder's title, time and separator views by resource id, and clears them in
 * unbind. The constructor stores the target first, then fills each field from a required-view
 * lookup. unbind nulls the three fields and the stored target, so calling it twice throws
 * IllegalStateException.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class DraravoMOTDAdapters$MOTDListViewHolder_ViewBinding implements Unbinder
{
    public DraravoMOTDAdapters.MOTDListViewHolder target;

    public DraravoMOTDAdapters$MOTDListViewHolder_ViewBinding(DraravoMOTDAdapters.MOTDListViewHolder target, View source) {
        this.target = target;
        // The field name and the resource id differ. The id decides which view is found, and the
        // quoted field name only appears in the error raised when that view is missing.
        target.tvDraravoOutlookMeetingTimeTitle = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMOTDListItemTitle, "field 'tvDraravoOutlookMeetingTimeTitle'"), R.id.tvDraravoMOTDListItemTitle, "field 'tvDraravoOutlookMeetingTimeTitle'", TextView.class);
        target.tvDraravoOutlookMeetingTimeTime = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMOTDListItemTime, "field 'tvDraravoOutlookMeetingTimeTime'"), R.id.tvDraravoMOTDListItemTime, "field 'tvDraravoOutlookMeetingTimeTime'", TextView.class);
        // The separator stays an untyped View, so there is no cast.
        target.bottom_separator = Utils.findRequiredView(source, R.id.bottom_separator, "field 'bottom_separator'");
    }

    @Override
    public void unbind() {
        DraravoMOTDAdapters.MOTDListViewHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.tvDraravoOutlookMeetingTimeTitle = null;
            target.tvDraravoOutlookMeetingTimeTime = null;
            target.bottom_separator = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
