/*
 * Connects LinkPreviewActivity's fields to views in the inflated layout and wires the close
 * control to collapse the preview card. The constructor looks up each required view by id and
 * casts it to the field's type, failing if one is absent. It then attaches a click listener that
 * calls clearPreview only while the card is visible. unbind reverses this by nulling the fields
 * and the listener, so later calls such as clearPreview see a null card and return early; a second
 * unbind throws.
 */
package com.norsalor.altmessenger.ui.preview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LinkPreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Cleared by unbind; a null target marks the bindings as already released.
     */
    public LinkPreviewActivity target;
    public View linkCloseView;

    public LinkPreviewActivity_ViewBinding(LinkPreviewActivity target, View source) {
        super(target, source);
        this.target = target;
        target.editTextMessage = Utils.castView(Utils.findRequiredView(source, R.id.edit_text_message, "field 'editTextMessage'"), R.id.edit_text_message, "field 'editTextMessage'", EditText.class);
        target.recyclerViewMembers = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view_members, "field 'recyclerViewMembers'"), R.id.recycler_view_members, "field 'recyclerViewMembers'", RecyclerView.class);
        target.ivLinkIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivLinkIcon, "field 'ivLinkIcon'"), R.id.ivLinkIcon, "field 'ivLinkIcon'", ImageView.class);
        target.tvLinkTitleDesc = Utils.castView(Utils.findRequiredView(source, R.id.tvLinkTitleDesc, "field 'tvLinkTitleDesc'"), R.id.tvLinkTitleDesc, "field 'tvLinkTitleDesc'", TextView.class);
        target.tvLinkHostName = Utils.castView(Utils.findRequiredView(source, R.id.tvLinkHostName, "field 'tvLinkHostName'"), R.id.tvLinkHostName, "field 'tvLinkHostName'", TextView.class);
        target.layoutLinkPreview = Utils.castView(Utils.findRequiredView(source, R.id.layoutLinkPreview, "field 'layoutLinkPreview'"), R.id.layoutLinkPreview, "field 'layoutLinkPreview'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.ivLinkClose, "method 'onViewClicked'");
        this.linkCloseView = view;
        // DebouncingOnClickListener drops taps that follow another too quickly, so a double tap
        // starts one collapse.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                LinkPreviewActivity activity = target;
                // 0 is the value of View.VISIBLE, so taps while the card is invisible or gone do
                // nothing.
                if (activity.layoutLinkPreview.getVisibility() == 0) {
                    activity.clearPreview();
                }
            }
        });
    }

    @Override
    public void unbind() {
        LinkPreviewActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.editTextMessage = null;
            target.recyclerViewMembers = null;
            target.ivLinkIcon = null;
            target.tvLinkTitleDesc = null;
            target.tvLinkHostName = null;
            target.layoutLinkPreview = null;
            // The listener captures the activity, so it is detached before the view reference is
            // dropped; afterwards the view no longer holds the activity.
            this.linkCloseView.setOnClickListener(null);
            this.linkCloseView = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
