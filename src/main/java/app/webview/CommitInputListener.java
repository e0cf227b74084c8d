package app.webview;

import android.os.Build;
import android.os.Bundle;

import com.norsalor.altmessenger.widgit.CommitEditText;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class CommitInputListener implements InputConnectionCompat.OnCommitContentListener {
    public final CommitEditText editText;

    @Override
    public final boolean onCommitContent(InputContentInfoCompat contentInfo, int flag, Bundle bundle) {
        CommitEditText edit = editText;
        // Without a callback, false is returned and nothing is consumed.
        if (edit.imageSelectedCallback != null) {
            // On API 26 and up with flag bit 1 set, contentInfo.requestPermission() runs first. If it throws,
            // the content is refused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (flag & 1) != 0) {
                try {
                    contentInfo.requestPermission();
                } catch (Exception exception) {
                    return false;
                }
            }

            // Passes contentInfo.getContentUri() and the first MIME type from getDescription() to the callback.
            edit.imageSelectedCallback.onImageSelected(contentInfo.getContentUri(), contentInfo.getDescription().getMimeType(0));
            return true;
        }
        return false;
    }

    public CommitInputListener(CommitEditText editText) {
        this.editText = editText;
    }
}
