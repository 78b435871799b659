package logo.maker.cropper;

import android.content.Intent;
import android.net.Uri;

/** Reads the cropped picture's Uri from a crop result (request code 203). */
public class CropImage {

    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    public static CropImageView.CropResult getActivityResult(Intent data) {
        Uri uri = data == null ? null : data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT);
        return uri == null ? null : new CropImageView.CropResult(uri);
    }
}
