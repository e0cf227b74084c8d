/*
 * Click handler for BotActivity. Id 1 stops recording with true. Id 0 requests the RECORD_AUDIO
 * permission through Fizzy only when no audioRecorder exists, and the result goes to a
 * RecordAudioPermissionListener bound to the activity. Other ids throw.
 */
package com.norsalor.altmessenger.ui.chat.draravo;

import android.content.Context;
import android.os.Build;
import android.view.View;

import app.chat.draravo.listeners.RecordAudioPermissionListener;
import app.util.Logger;

public final class BotClickListener implements View.OnClickListener {

    public final int id;
    public final Object owner;

    public BotClickListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.id != 0) {
            if (this.id == 1) {
                ((BotActivity) this.owner).stopRecording(true);
                return;
            }
            throw null;
        } else if (((BotActivity) this.owner).audioRecorder == null) {
            Logger.log(BotActivity.TAG, "Check and request audio permission");
            // On API level 21 and below no request is made, so the click has no effect.
            if (Build.VERSION.SDK_INT > 21) {
                Context context = ((BotActivity) this.owner).context;
                if (context != null) {
                    com.androidfizz.fizzy.Fizzy.Builder builder = new com.androidfizz.fizzy.Fizzy.Builder(context);
                    builder.singlePermissionListener = new RecordAudioPermissionListener((BotActivity) this.owner);
                    builder.permissions = new String[]{"android.permission.RECORD_AUDIO"};
                    new com.androidfizz.fizzy.Fizzy(builder).request();
                    return;
                }
                // A null context throws UninitializedPropertyAccessException, so no permission
                // request is made.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
        }
    }
}
