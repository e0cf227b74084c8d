/*
 * Abstract BaseViewHolder subclass, built only through subclasses, that hands null to its parent.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import app.search.BaseViewHolder;

public abstract class BotDraravoHorizontalAdapter$CricketHolder extends BaseViewHolder {

    protected BotDraravoHorizontalAdapter$CricketHolder() {
        super(null);
    }
}
