/*
 * Looks up the poll list screen's RecyclerView and its error text view in the layout, after the
 * base class binds its own views.
 */
package com.norsalor.altmessenger.ui.chat.group.poll;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

/**
 * Binds the poll list screen's list and its empty-state text. unbind releases them.
 */
public class PollListActivity_ViewBinding extends BaseActivity_ViewBinding {
    public PollListActivity target;

    public PollListActivity_ViewBinding(PollListActivity target, View source) {
        super(target, source);
        this.target = target;
        target.rvPollList = Utils.findRequiredViewAsType(source, R.id.rv_poll_list, "field 'rvPollList'", RecyclerView.class);
        // A missing view with either id throws, and the quoted field name goes into the error
        // message.
        target.tvErrorMessagePollList = Utils.findRequiredViewAsType(source, R.id.tv_error_message, "field 'tvErrorMessagePollList'", TextView.class);
    }

    @Override
    public void unbind() {
        // target is dropped here, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        super.unbind();
    }
}
