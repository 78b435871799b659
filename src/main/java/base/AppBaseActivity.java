/*
 * Gives every screen shared helpers: decoding a picture from a Uri directly or on the shared
 * worker, with the result handed back on the main thread; private output and cache directories; a
 * wrapper over the "app" preferences; logging, toasts and analytics events; an install-age check;
 * typeface loading; and a purchase launch whose outcomes go to two empty hooks. Background work
 * goes through AppManager's single worker, so tasks run one at a time in the order given.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;

import core.AppManager;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import runnableapps.textbehindimage.R;

/** Base of every screen: bitmaps, threads, prefs, analytics and billing. */
public class AppBaseActivity extends Activity {

    /**
     * Called on the main thread by loadBitmapAsync; the bitmap is null when opening or decoding
     * failed.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /** Counters and saved editor states in the "app" preferences. */
    public static class Prefs {
        private final SharedPreferences p;

        public Prefs(Context c) {
            p = c.getSharedPreferences("app", Context.MODE_PRIVATE);
        }

        public void saveState(String name, String state) {
            // apply queues the disk write, but later reads see the new value at once.
            p.edit().putString(name, state).apply();
        }

        public int getCount(String key) {
            // A key never written counts as 0.
            return p.getInt(key, 0);
        }

        public void increment(String key) {
            // A key never incremented goes from 0 to 1.
            p.edit().putInt(key, getCount(key) + 1).apply();
        }
    }

    /** Decodes at once; null on failure. */
    public Bitmap loadBitmap(Uri uri) {
        // Any failure to open or decode is logged and becomes null; decodeStream also returns null
        // for data it cannot decode.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            logError(e);
            return null;
        }
    }

    public void loadBitmapAsync(Uri uri, BitmapCallback cb) {
        // Decoding runs on the worker, and the callback is posted back to the main thread so it
        // may touch views.
        runInBackground(() -> {
            Bitmap b = loadBitmap(uri);
            runOnUi(() -> cb.onBitmapLoaded(b));
        });
    }

    public void runInBackground(Runnable r) {
        AppManager.getInstance().execute(r);
    }

    public void runOnUi(Runnable r) {
        // Posting always defers r, even when called on the main thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public File getOutputDir() {
        File dir = new File(getFilesDir(), "saved");
        // The call does nothing when the directory already exists.
        dir.mkdirs();
        return dir;
    }

    /** Deletes everything under the cache directory. */
    public static void clearCache(Context c) {
        // self is false so the cache directory itself stays while its contents go.
        delete(c.getCacheDir(), false);
    }

    /**
     * Children go before their parent because a directory must be empty to be deleted; listFiles
     * returns null for a plain file, which ends the recursion.
     */
    private static void delete(File f, boolean self) {
        File[] children = f.listFiles();
        if (children != null) for (File child : children) delete(child, true);
        if (self) f.delete();
    }

    public Prefs getPrefs() {
        return new Prefs(this);
    }

    public void logError(Throwable e) {
        // The tag is the running subclass's name, such as "CutActivity".
        Log.e(getClass().getSimpleName(), String.valueOf(e), e);
    }

    /** A toast; may be called from any thread. */
    public void showMessage(String msg) {
        // runOnUiThread runs at once on the main thread and posts otherwise.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    public void logEvent(String name) {
        getEventLogger().logEvent(name, null);
    }

    public FirebaseAnalytics getEventLogger() {
        return FirebaseAnalytics.getInstance(this);
    }

    public boolean isInstalledFor(int days) {
        try {
            long first = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
            // The long literal keeps the product in long, e.g. 3 days gives 259,200,000 ms; any
            // lookup failure answers false.
            return System.currentTimeMillis() - first < days * 86_400_000L;
        } catch (Exception e) {
            return false;
        }
    }

    /** A typeface from an asset path, null for null or a failed load. */
    public Typeface loadTypeface(String fontPath) {
        try {
            return fontPath == null ? null : Typeface.createFromAsset(getAssets(), fontPath);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getDefaultImage() {
        return R.drawable.prem_default;
    }

    /** Runs the store's purchase; its answers arrive in onPurchasesUpdated, then onBillingResult. */
    public void launchPurchase(ProductDetails d) {
        // Each purchase gets a new client whose listener passes only the response code on to the
        // hook.
        BillingClient client = new BillingClient((r, list) -> onPurchasesUpdated(r.getResponseCode(), list));
        onBillingResult(client.launchBillingFlow(d));
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onBillingResult(BillingResult r) {
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onPurchasesUpdated(int response, List<Purchase> purchases) {
    }
}
