/*
 * Screen without a layout that works on the worker: it decodes the picture passed under "tmpFile",
 * clears the background joined to the edges, and writes the original and the cut-out as PNG files
 * in the cache directory. Back on the main thread it opens the editor with both files, or shows a
 * retry message when anything failed, and finishes itself in both cases.
 */
package logo.maker.maker.cutout;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import base.AppBaseActivity;
import imaging.BitmapUtils;
import java.io.File;
import logo.maker.maker.everything.EditActivity;
import model.FileBundle;
import runnableapps.textbehindimage.R;
import utils.RandomUtils;

/** Cuts the subject out of the "tmpFile" picture and opens the editor on original + foreground. */
public class CutActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing, which leads to the retry message.
        Uri uri = getIntent().getParcelableExtra("tmpFile");
        runInBackground(() -> {
            FileBundle bundle = null;
            try {
                Bitmap src = uri == null ? null : loadBitmap(uri);
                if (src != null) {
                    // Original first, cut-out second.
                    bundle = new FileBundle(write(src), write(cut(src)));
                }
            } catch (Exception e) {
                logError(e);
            }
            // An effectively final copy is needed for the lambda below.
            FileBundle b = bundle;
            runOnUi(() -> {
                if (b != null) {
                    EditActivity.start(this, b);
                } else {
                    showMessage(getString(R.string.try_again));
                }
                finish();
            });
        });
    }

    private File write(Bitmap b) throws Exception {
        // Sixteen random characters give 36^16 possible names.
        File f = new File(getCacheDir(), RandomUtils.randomString(16) + ".png");
        BitmapUtils.save(b, f, Bitmap.CompressFormat.PNG);
        return f;
    }

    /** Makes transparent the pixels joined to the edges whose colour is near the corners' average. */
    public static Bitmap cut(Bitmap src) {
        // Needs a picture of at least 1 x 1; q is the queue, head and tail its read and write
        // positions.
        int w = src.getWidth(), h = src.getHeight(), n = w * h, r = 0, g = 0, b = 0, head = 0, tail = 0;
        int[] p = new int[n], q = new int[n];
        boolean[] seen = new boolean[n];
        src.getPixels(p, 0, w, 0, 0, w, h);
        // The four corners are averaged per channel with integer division, e.g. reds 200, 200, 0,
        // 0 give 100.
        for (int c : new int[]{p[0], p[w - 1], p[n - w], p[n - 1]}) {
            r += Color.red(c);
            g += Color.green(c);
            b += Color.blue(c);
        }
        int bg = Color.rgb(r / 4, g / 4, b / 4);
        for (int i = 0; i < n; i++) {
            int x = i % w;
            // i < w is the top row, i >= n - w the bottom row, and x 0 or w - 1 the side columns.
            if ((i < w || i >= n - w || x == 0 || x == w - 1) && near(p[i], bg)) {
                seen[i] = true;
                q[tail++] = i;
            }
        }
        while (head < tail) {
            // Breadth-first fill; seen lets each pixel enter the queue once, so q of size n cannot
            // overflow.
            int i = q[head++], x = i % w;
            p[i] = Color.TRANSPARENT;
            for (int d = 0; d < 4; d++) {
                // d is 0 left, 1 right, 2 up, 3 down; -1 stops left and right from wrapping into
                // another row, and the bounds check drops the rows above and below the picture.
                int j = d == 0 ? (x > 0 ? i - 1 : -1) : d == 1 ? (x < w - 1 ? i + 1 : -1) : d == 2 ? i - w : i + w;
                if (j >= 0 && j < n && !seen[j] && near(p[j], bg)) {
                    seen[j] = true;
                    q[tail++] = j;
                }
            }
        }
        // Pixels not reached keep their colours.
        return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
    }

    private static boolean near(int c, int bg) {
        // Each channel may differ by up to 40 inclusive, e.g. against grey 100: 140 passes and 141
        // fails; alpha is not compared.
        return Math.abs(Color.red(c) - Color.red(bg)) <= 40 && Math.abs(Color.green(c) - Color.green(bg)) <= 40
                && Math.abs(Color.blue(c) - Color.blue(bg)) <= 40;
    }
}
