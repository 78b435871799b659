/*
 * Static bitmap helpers: a blur that scales, blurs rows and columns and returns a new bitmap;
 * writing a bitmap to a file; and recycling that tolerates null.
 */
package imaging;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /** A new blurred bitmap (three box-blur passes, so nearly Gaussian); src is left untouched. */
    public static Bitmap applyEffect(Bitmap src, float scale, int radius) {
        // Rounded size never drops below 1 pixel, e.g. 1000 x 600 at 0.1 gives 100 x 60.
        int w = Math.max(1, Math.round(src.getWidth() * scale)), h = Math.max(1, Math.round(src.getHeight() * scale));
        // Only a scale of exactly 1 skips the scaled copy.
        Bitmap s = scale == 1F ? src : Bitmap.createScaledBitmap(src, w, h, true);
        int[] p = new int[w * h], t = new int[w * h];
        s.getPixels(p, 0, w, 0, 0, w, h);
        // Only the temporary scaled copy is recycled, never the caller's bitmap.
        if (s != src) s.recycle();
        int r = Math.max(0, radius);
        for (int i = 0; i < 3; i++) {
            // Each call writes transposed, so the second blurs the columns and restores the w x h
            // layout into p.
            blur(p, t, w, h, r);
            blur(t, p, h, w, r);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }

    // Sliding-window box blur of each row of in (w x h), written transposed into out (h x w).
    private static void blur(int[] in, int[] out, int w, int h, int r) {
        // Edges repeat the border pixel through the clamped indexes below.
        r = Math.min(r, w);
        int d = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int o = y * w;
            // Channels are ORed in one by one, so the row must start at zero.
            for (int x = 0; x < w; x++) out[x * h + y] = 0;
            // Shifts 0, 8, 16 and 24 blur blue, green, red and alpha separately.
            for (int s = 0; s < 32; s += 8) {
                // The first window is centred on x = 0, its left half filled by the edge pixel,
                // which with the centre counts r + 1 times.
                int sum = (r + 1) * (in[o] >>> s & 255);
                for (int i = 1; i <= r; i++) sum += in[o + Math.min(i, w - 1)] >>> s & 255;
                for (int x = 0; x < w; x++) {
                    // Average of d pixels, e.g. r = 2 gives d = 5 and a sum of 500 gives 100.
                    out[x * h + y] |= sum / d << s;
                    // Slides the window one step: the pixel at x + r + 1 enters and the one at x -
                    // r leaves.
                    sum += (in[o + Math.min(x + r + 1, w - 1)] >>> s & 255) - (in[o + Math.max(x - r, 0)] >>> s & 255);
                }
            }
        }
    }

    public static void save(Bitmap b, File f, Bitmap.CompressFormat fmt) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG ignores the quality of 90; a false result becomes an IOException.
            if (!b.compress(fmt, 90, out)) throw new IOException("compress failed: " + f);
        }
    }

    public static void recycle(Bitmap b) {
        if (b != null && !b.isRecycled()) b.recycle();
    }
}
