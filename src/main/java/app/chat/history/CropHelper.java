/*
 * Static helpers that start a crop request from a source Uri and read its result back.
 */
package app.chat.history;

import android.content.Intent;
import android.net.Uri;

import app.media.crop.CropRequestBuilder;
import app.media.crop.CropResult;

public final class CropHelper {

  public static CropRequestBuilder createCropSource(Uri source) {
    return new CropRequestBuilder(source, null);
  }

  public static CropResult getCropResult(Intent intent) {
    // Gives null for a null Intent instead of reading the extra.
    return intent != null ? intent.<CropResult>getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
  }
}
