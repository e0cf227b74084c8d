/*
 * MessageActionsRepository listener keeping the activity and an enabled flag; it declares no
 * methods of its own.
 */
package app.search;

import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.chat.query.MessageActionsRepository;

public final class SyncCallback implements MessageActionsRepository.ActivityListener {
    public final BaseActivity activity;
    public final boolean enabled;

    public SyncCallback(BaseActivity baseActivity, boolean enabled) {
        this.activity = baseActivity;
        this.enabled = enabled;
    }
}
