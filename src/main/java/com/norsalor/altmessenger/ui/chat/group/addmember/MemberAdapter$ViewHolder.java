/*
 * Abstract base for member list rows: a row handles both clicks and check-state changes, and its
 * constructor passes a null item view up to BaseViewHolder.
 */
package com.norsalor.altmessenger.ui.chat.group.addmember;

import android.view.View;
import android.widget.CompoundButton;

import app.search.BaseViewHolder;

public abstract class MemberAdapter$ViewHolder extends BaseViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


        protected MemberAdapter$ViewHolder() {
            super(null);

        }

}
