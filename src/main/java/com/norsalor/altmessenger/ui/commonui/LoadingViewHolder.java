/*
 * Row holder for a loading indicator: the constructor binds it through ButterKnife, and bind
 * changes nothing for any position because no shown field depends on data.
 */
package com.norsalor.altmessenger.ui.commonui;

import android.view.View;

import butterknife.ButterKnife;

import app.search.BaseViewHolder;

@SuppressWarnings("unused")
public class LoadingViewHolder extends BaseViewHolder {

    public LoadingViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bind(int position) {
    }
}
