/*
 * Abstract members-list row holder that combines BaseViewHolder with click handling; its
 * constructor passes a null view to the base.
 */
package com.norsalor.altmessenger.ui.chat.group.task.adapter;

import android.view.View;

import app.search.BaseViewHolder;

public abstract class MembersAdapter$ViewHolder
extends BaseViewHolder
implements View.OnClickListener {
    protected MembersAdapter$ViewHolder() {
        super(null);
    }

}
