/*
 * Fills the poll vote screen's four view fields from its layout and clears them on unbind. This
 * comes on top of the fields handled by BaseActivity_ViewBinding.
 */
package com.norsalor.altmessenger.ui.chat.group.poll;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

/**
 * Binds the vote screen's fields to the layout. unbind releases them.
 */
public class PollDetailsSubmitActivity_ViewBinding extends BaseActivity_ViewBinding {
    public PollDetailsSubmitActivity target;

    public PollDetailsSubmitActivity_ViewBinding(PollDetailsSubmitActivity target, View source) {
        // The base binding runs first, so the inherited fields are bound before this class's own.
        super(target, source);

        this.target = target;

        // layoutPollPreview is taken as a plain View; its header TextViews are bound separately
        // through IncludedPollPreview.
        target.layoutPollPreview = Utils.findRequiredView(source, R.id.includedLayoutPollPreviewMessage, "field 'layoutPollPreview'");
        target.rvPollSubmitChoices = Utils.findRequiredViewAsType(source, R.id.rvPollSubmitChoices, "field 'rvPollSubmitChoices'", RecyclerView.class);
        target.cbVoteAnonymously = Utils.findRequiredViewAsType(source, R.id.cbVoteAnonymously, "field 'cbVoteAnonymously'", CheckBox.class);
        target.btnPollSubmit = Utils.findRequiredViewAsType(source, R.id.btnPollSubmit, "field 'btnPollSubmit'", Button.class);
    }

    @Override
    public void unbind() {
        PollDetailsSubmitActivity target = this.target;
        // A second unbind throws. This class's fields are cleared before super.unbind releases the
        // base class's fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutPollPreview = null;
        target.rvPollSubmitChoices = null;
        target.cbVoteAnonymously = null;
        target.btnPollSubmit = null;

        super.unbind();
    }
}
