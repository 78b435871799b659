package logo.maker.maker.photoeditor;

import android.graphics.Bitmap;

/** The editor flattened into one bitmap. */
public class PhotoLayer {
    private final Bitmap bitmap;

    PhotoLayer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
