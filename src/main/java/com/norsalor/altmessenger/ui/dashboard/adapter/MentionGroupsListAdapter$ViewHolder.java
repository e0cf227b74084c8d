/*
 * Holder whose constructor passes a null item view to BaseViewHolder, while onClick and bind both
 * do nothing, so neither clicks nor positions change any state.
 */
package com.norsalor.altmessenger.ui.dashboard.adapter;

import android.view.View;

import app.search.BaseViewHolder;

@SuppressWarnings("unused")
public class MentionGroupsListAdapter$ViewHolder extends BaseViewHolder implements View.OnClickListener {

    protected MentionGroupsListAdapter$ViewHolder() {
        super(null);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void bind(int position) {
    }
}
