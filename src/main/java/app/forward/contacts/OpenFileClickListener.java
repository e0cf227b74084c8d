/*
 * Handles a tap on a preview page's video thumbnail. When the captured local path is non-empty and
 * the message file is a video, it builds a File from the message's stored local path and passes
 * it, the adapter's context and the file type to FileUtil to open. Any other tap does nothing.
 */
package app.forward.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.enums.FileType;

import app.util.FileUtil;

import java.io.File;

public final class OpenFileClickListener implements View.OnClickListener {
    public final PreviewPagerAdapter adapter;
    public final String localPath;
    public final MessageFile messageFile;

    public OpenFileClickListener(final PreviewPagerAdapter adapter, final String localPath, final MessageFile messageFile) {
        this.adapter = adapter;
        this.localPath = localPath;
        this.messageFile = messageFile;
    }

    @Override
    public final void onClick(final View view) {
        PreviewPagerAdapter adapter = this.adapter;
        String localPath = this.localPath;
        MessageFile messageFile = this.messageFile;
        // Both the path and the message file are set when the page is built. An empty or null path
        // makes the tap a no-op.
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(messageFile.getFileLocalPath());
            // Only videos are opened externally
            if (messageFile.getFileType() == FileType.VIDEO && !TextUtils.isEmpty(localPath)) {
                Context context = adapter.context;
                FileType fileType = messageFile.getFileType();
                FileUtil.Companion.openFile(context, fileType, file);
            }
        }
    }
}
