/*
 * Reads a picture from the app's assets on the calling thread and puts it into an ImageView,
 * logging any failure.
 */
package imaging;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

public class ImageLoader {
    private static final String ASSET = "file:///android_asset/";

    /** Shows the picture at a file:///android_asset/ address. */
    public static void load(Context c, ImageView v, String address) {
        try (InputStream in = c.getAssets().open(address.substring(ASSET.length()))) {
            v.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            Log.e("ImageLoader", address, e);
        }
    }
}
