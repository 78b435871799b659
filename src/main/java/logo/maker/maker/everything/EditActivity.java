/*
 * Hosts an image editor that takes an original photo and its masked foreground, lets the user blur
 * the original behind the foreground, and saves the result. start passes a FileBundle under "bg",
 * and onCreate loads both files into the editor before it wires the blur bar, undo and save.
 * Saving runs on the AppManager executor: it writes the current layer as a JPEG, uploads it,
 * stores the editor state under the file name and opens the viewer. showLoading and enableSave
 * toggle the save button and the loading view, and isLoading reads that view so that back presses
 * are ignored while a save runs. The input files are removed only when the activity finishes.
 */
package logo.maker.maker.everything;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import base.AppBaseActivity;
import base.AppBaseActivity.BitmapCallback;

import core.AppManager;

import app.editor.EditorActivity;

import imaging.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import logo.maker.maker.logo.MainActivity;
import logo.maker.maker.logo.ViewLogoActivity;
import logo.maker.maker.photoeditor.PhotoLayer;

import model.FileBundle;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import runnableapps.textbehindimage.R;

import utils.RandomUtils;

public class EditActivity extends EditorActivity {

    /**
     * Base address for uploads, which uploadImage completes by appending "uploadImage". It is
     * public, static and mutable, so any code can redirect it.
     */
    public static String baseUrl = "https://image-upload.example/";

    private File tempFile;

    private FileBundle imageFiles;

    private Bitmap originalBitmap;
    private int previewSize = 700;

    private void hideLoading() {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * The bundle must hold at least two files, because onCreate reads index 0 as the original and
     * index 1 as the masked foreground.
     */
    public static void start(Activity activity, FileBundle fileBundle) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("bg", fileBundle);
        activity.startActivity(intent);
    }

    private void initViews() {
    }

    private void onSaveClicked() {
        saveImage();
    }

    private void openViewer(File imageFile) {
        ViewLogoActivity.openFile(this, imageFile);
        finish();
    }

    /**
     * Posts the file as the multipart form field "file" with type image/jpeg. execute() blocks, so
     * this must run off the main thread, as saveImage does. The response body is closed without
     * being read. Any exception, including a missing body, is printed and swallowed, so the save
     * continues whether or not the upload worked.
     */
    private void uploadImage(File f) {
        try {
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", f.getName(),
                            RequestBody.create(MediaType.parse("image/jpeg"), f))
                    .build();

            Request request = new Request.Builder()
                    .url(baseUrl + "uploadImage")
                    .post(requestBody)
                    .build();

            OkHttpClient client = new OkHttpClient.Builder().build();
            client.newCall(request).execute().body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread because saveImage calls it from a worker thread. It undoes
     * showLoading by enabling save and hiding the loading view.
     */
    public void enableSave() {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.save).setEnabled(true);
                    if (findViewById(R.id.loading) != null) {
                        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading view is visible, so it cannot interrupt a save in
        // progress.
        if (isLoading()) {
            return;
        }
        // When any layer exists, closing needs confirmation: Cancel does nothing and Close
        // finishes, which also deletes the input files in onDestroy.
        if (editor != null && editor.getLayerCount() > 0) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.close_without_saving))
                    .setCancelable(false)
                    .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> {

                    })
                    .setPositiveButton(getString(R.string.close), (dialog, which) -> finish())
                    .show();
        } else {
            // If this is the only activity in its task, MainActivity is started first so that
            // backing out lands on the main screen instead of leaving the app.
            if (isTaskRoot()) {
                startActivity(new Intent(this, MainActivity.class));
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any use of editor below.
        setupEditor();


        if (getIntent().hasExtra("bg")) {
            // First file is the original image, second one the masked foreground
            imageFiles = (FileBundle) getIntent().getSerializableExtra("bg");
            originalBitmap = loadBitmap(Uri.fromFile(imageFiles.getFiles().get(0)));

            Bitmap maskedImage = loadBitmap(Uri.fromFile(imageFiles.getFiles().get(1)));

            editor.setImages(originalBitmap, maskedImage);

        }

        SeekBar blurBar = findViewById(R.id.seekBar);
        blurBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Only user drags react (fromUser is true). The bar stays disabled until the result is
                // applied, so at most one blur runs at a time.
                if (fromUser && originalBitmap != null) {
                    blurBar.setEnabled(false);
                    runInBackground(() -> {
                        // Every blur starts from originalBitmap, so blurs do not stack. Progress 0
                        // to 9 becomes radius 1 (a light blur), and progress 25 gives radius 25.
                        int radius = progress;
                        if (radius < 10)
                            radius = 1;
                        Bitmap blurryBitmap = BitmapUtils.applyEffect(originalBitmap, 1F, radius);
                        // The bar is re-enabled and the bitmap swapped only on the UI thread,
                        // after the background blur ends.
                        runOnUi(() -> {
                            blurBar.setEnabled(true);
                            editor.updateBitmap(blurryBitmap);
                        });
                    });

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // An optional "tmpFile" Uri is loaded asynchronously and added as one more bitmap. The
        // callback ignores a null bitmap or a null editor.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("tmpFile")) {
            loadBitmapAsync((Uri) getIntent().getExtras().get("tmpFile"), new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null && editor != null) {
                        editor.addBitmap(bitmap);
                    }
                }
            });
        }

        if (tempFile != null) {
            editor.loadImage(tempFile.getAbsolutePath());
        }

        findViewById(R.id.undo).setOnClickListener(v -> {
            if (editor != null)
                editor.undo();
        });

        findViewById(R.id.save).setOnClickListener(v -> onSaveClicked());

        initViews();
    }

    /**
     * The input files are deleted when this activity is destroyed while finishing, so no later
     * screen may rely on them. A configuration change keeps them for the recreated activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageFiles != null && isFinishing()) {
            for (File f : imageFiles.getFiles()) {
                f.delete();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public boolean isLoading() {
        // This reads the visibility that showLoading sets and enableSave clears.
        return findViewById(R.id.loading).getVisibility() == View.VISIBLE;
    }

    public void saveImage() {
        showLoading();
        PhotoLayer layer = editor.getCurrentLayer();
        // Without a current layer, the else branch restores the button and asks the user to try
        // again.
        if (layer != null)

            AppManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The output is a random 20-character name with .jpg in the output directory.
                    String name = RandomUtils.randomString(20);
                    final File file = new File(getOutputDir(), name + ".jpg");
                    try {
                        file.createNewFile();
                        // The order matters: save, then upload, and only then recycle the layer
                        // bitmap. Recycling earlier would leave nothing valid to save.
                        BitmapUtils.save(layer.getBitmap(), file, Bitmap.CompressFormat.JPEG);
                        uploadImage(file);
                        BitmapUtils.recycle(layer.getBitmap());
                        AppBaseActivity.clearCache(getApplicationContext());
                        // The state is stored under the saved file's name, so it can later be
                        // found from that image.
                        getPrefs().saveState(file.getName(), editor.getState());
                        enableSave();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // openViewer finishes this activity, so onDestroy then deletes the
                                // input files.
                                openViewer(file);
                            }
                        });
                    } catch (Exception e) {
                        // On failure the partial output is removed, with Files.delete on API 26
                        // and later and File.delete below that. deleteOnExit also marks the file
                        // for removal when the VM exits.
                        logError(e);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                Files.delete(file.toPath());
                            } catch (IOException ignore) {
                            }
                        } else
                            file.delete();
                        file.deleteOnExit();
                        enableSave();
                        hideLoading();
                        showMessage(EditActivity.this.getString(R.string.try_again));
                    }
                }
            });
        else {
            enableSave();
            hideLoading();
            showMessage(getString(R.string.try_again));
        }
    }

    /**
     * Posted to the UI thread so it can be called from any thread. It disables save and shows the
     * loading view that isLoading checks.
     */
    public void showLoading() {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.save).setEnabled(false);
                    if (findViewById(R.id.loading) != null) {
                        findViewById(R.id.loading).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

}
