/*
 * Abstract view holder base that also handles clicks, and passes null to the BaseViewHolder
 * constructor.
 */
package com.norsalor.altmessenger.ui.preview.mvp.adapter;

import android.view.View;

import app.search.BaseViewHolder;

public abstract class HorizontalAdapter$ViewHolder extends BaseViewHolder implements View.OnClickListener {

    protected HorizontalAdapter$ViewHolder() {
        super(null);
    }
}
