/*
 * Pairs a source uri with crop options, packs both into a bundle under fixed keys and starts
 * CropImageActivity for a result.
 */
package app.media.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageActivity;
import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageView;

/**
 * Builds the request that opens CropImageActivity for one source image; the result comes back
 * with request code 203.
 */
public final class CropRequestBuilder {
    public final Uri source;
    public final CropOptions options;

    public CropRequestBuilder(Uri source, CropOptions options) {
        this.source = source;
        // A null options argument gets a fresh default CropOptions, so the setters never touch
        // null.
        this.options = options != null ? options : new CropOptions();
    }

    public CropRequestBuilder setGuidelines(CropImageView.Guidelines guidelines) {
        this.options.guidelines = guidelines;
        return this;
    }

    public Intent getIntent(Activity activity) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        Bundle bundle = new Bundle();
        // Both parcelables go into a nested bundle stored under CROP_IMAGE_EXTRA_BUNDLE, so the
        // receiving side has to read that bundle first.
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        return intent;
    }

    public void start(Activity activity) {
        // The caller's onActivityResult has to check for 203 to tell this result apart.
        activity.startActivityForResult(getIntent(activity), 203);
    }
}
