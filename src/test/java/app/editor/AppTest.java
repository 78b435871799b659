package app.editor;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import core.AppManager;
import imaging.BitmapUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: waiting for the app's worker, pictures on disk, rows of a list. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;

    final Context context = RuntimeEnvironment.getApplication();

    /** Lets the worker finish what it was given, then runs what it posted to the main thread. */
    static void waitForWork() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            waitForWorker();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Lets the worker finish what it was given; what it posted to the main thread still waits. */
    static void waitForWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AppManager.getInstance().execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** A 100 x 100 PNG: a square of one colour in the middle of another. */
    File picture(int ground, int square) throws Exception {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(ground);
        Paint paint = new Paint();
        paint.setColor(square);
        new Canvas(b).drawRect(30, 30, 70, 70, paint);
        File f = File.createTempFile("picture", ".png", context.getFilesDir());
        BitmapUtils.save(b, f, Bitmap.CompressFormat.PNG);
        return f;
    }

    /** Row i of a list as the user sees it. */
    static View row(View list, int i) {
        return rowsOf(list).getChildAt(i);
    }

    static int rows(View list) {
        return rowsOf(list).getChildCount();
    }

    private static ViewGroup rowsOf(View list) {
        return (ViewGroup) ((ViewGroup) ((RecyclerView) list).getChildAt(0)).getChildAt(0);
    }

    /** The pixel at the picture's centre moved by (dx, dy) times its shorter side. */
    static int at(Bitmap b, double dx, double dy) {
        int side = Math.min(b.getWidth(), b.getHeight());
        return b.getPixel((int) (b.getWidth() / 2 + dx * side), (int) (b.getHeight() / 2 + dy * side));
    }
}
