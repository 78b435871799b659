/*
 * Holds CropResult, the Uri of a cropped picture that CropImage builds from a result Intent.
 */
package logo.maker.cropper;

import android.net.Uri;

public class CropImageView {

    public static class CropResult {
        private final Uri uri;

        public CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
