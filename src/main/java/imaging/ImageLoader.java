package imaging;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

public class ImageLoader {
    private static final String ASSET = "file:///android_asset/";

    /** Shows the picture at a file:///android_asset/ address (or any Uri the resolver opens). */
    public static void load(Context c, ImageView v, String address) {
        try (InputStream in = address.startsWith(ASSET) ? c.getAssets().open(address.substring(ASSET.length()))
                : c.getContentResolver().openInputStream(Uri.parse(address))) {
            v.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            Log.e("ImageLoader", address, e);
        }
    }
}
