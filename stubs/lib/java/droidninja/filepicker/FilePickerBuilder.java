// Stand-in for droidninja.filepicker.FilePickerBuilder (droidninja Android-FilePicker, not served
// by any registry). Written from the app's callers: the picker options they set, then
// pickPhoto(activity) or pickFile(activity). It does the small real job on Android's own API: it
// opens the system chooser (Intent.ACTION_GET_CONTENT: "image/*" for photos, the MIME types of the
// added file types for documents; several items when more than one may be picked) with
// startActivityForResult; options that only style the library's own screen are kept but have no
// screen to style.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import droidninja.filepicker.models.sort.SortingTypes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class FilePickerBuilder {

    /** Request code of the photo pick, as the activity's onActivityResult sees it. */
    private static final int REQUEST_CODE_PHOTO = 233;

    /** Request code of the document pick, as the activity's onActivityResult sees it. */
    private static final int REQUEST_CODE_DOC = 234;

    private int maxCount = 1;
    private int theme;
    private String title;
    private boolean videos = true;
    private boolean images = true;
    private boolean camera = true;
    private boolean folderView = true;
    private boolean gifs;
    private int cameraPlaceholder;
    private int orientation = -1;
    private boolean docSupport = true;
    private boolean selectAll;
    private SortingTypes sortingType = SortingTypes.none;
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private final Set<String> docMimeTypes = new LinkedHashSet<>();

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        this.title = title;
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean status) {
        this.videos = status;
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean status) {
        this.images = status;
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean status) {
        this.camera = status;
        return this;
    }

    public FilePickerBuilder showFolderView(boolean status) {
        this.folderView = status;
        return this;
    }

    public FilePickerBuilder showGifs(boolean status) {
        this.gifs = status;
        return this;
    }

    public FilePickerBuilder setCameraPlaceholder(int drawable) {
        this.cameraPlaceholder = drawable;
        return this;
    }

    public FilePickerBuilder withOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** Adds one document type (a label, its file extensions such as ".pdf", and an icon). */
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        if (extensions != null) {
            for (String extension : extensions) {
                if (extension == null) continue;
                String ext = extension.startsWith(".") ? extension.substring(1) : extension;
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
                if (mime != null) docMimeTypes.add(mime);
            }
        }
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean status) {
        this.docSupport = status;
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean status) {
        this.selectAll = status;
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        this.sortingType = type;
        return this;
    }

    /** Paths picked earlier; the system chooser cannot pre-select them. */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedPhotos) {
        this.selectedFiles = selectedPhotos;
        return this;
    }

    /** Opens the system chooser for the added document types (any file when none was added). */
    public void pickFile(Activity context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (!docMimeTypes.isEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, docMimeTypes.toArray(new String[0]));
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        Intent chooser = title != null ? Intent.createChooser(intent, title) : intent;
        context.startActivityForResult(chooser, REQUEST_CODE_DOC);
    }

    /** Opens the system chooser for images (and videos when enabled). */
    public void pickPhoto(Activity context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (images && videos) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else if (videos) {
            intent.setType("video/*");
        } else {
            intent.setType("image/*");
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        Intent chooser = title != null ? Intent.createChooser(intent, title) : intent;
        context.startActivityForResult(chooser, REQUEST_CODE_PHOTO);
    }
}
