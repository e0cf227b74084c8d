/*
 * An abstract row holder that is both a BaseViewHolder and a click listener, and is built with no
 * item view.
 */
package com.norsalor.altmessenger.ui.chat.group.task.adapter;

import android.view.View;

import app.search.BaseViewHolder;

public abstract class RemarksAdapter$ViewHolder extends BaseViewHolder implements View.OnClickListener {

    protected RemarksAdapter$ViewHolder() {
        super(null);
    }
}
