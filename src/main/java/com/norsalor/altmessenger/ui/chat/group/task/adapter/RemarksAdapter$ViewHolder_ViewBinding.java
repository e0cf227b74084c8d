/*
 * Binds a RemarksAdapter$ViewHolder to its layout by looking up the required tvRemarks view as a
 * TextView.
 */
package com.norsalor.altmessenger.ui.chat.group.task.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class RemarksAdapter$ViewHolder_ViewBinding implements Unbinder {

    public RemarksAdapter$ViewHolder_ViewBinding(RemarksAdapter$ViewHolder target, View view)
    {
        // findRequiredView fails with the quoted field description if the layout has no tvRemarks
        // view, and castView fails the same way if that view is not a TextView.
        TextView tvRemarks = Utils.castView(Utils.findRequiredView(view, R.id.tvRemarks, "field 'remarksTv'"), R.id.tvRemarks, "field 'remarksTv'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
