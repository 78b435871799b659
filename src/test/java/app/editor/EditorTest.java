/*
 * Drives EditActivity under Robolectric through its views, its started activities and direct
 * onActivityResult calls, then checks the pictures, layers, files, requests and intents that
 * result. editor() builds each test's activity and keeps the input FileBundle, so the unblurred
 * background can be decoded again. Results are read through background(), the PhotoEditorView's
 * source bitmap, and shown(), the current layer's bitmap. Changes that start background work are
 * followed by waitForWork() before anything is asserted.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import core.TextOverlayData;
import imaging.BitmapUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import logo.maker.cropper.CropImage;
import logo.maker.maker.cutout.CutActivity;
import logo.maker.maker.everything.EditActivity;
import logo.maker.maker.everything.TxtActivity;
import logo.maker.maker.logo.MainActivity;
import logo.maker.maker.logo.ViewLogoActivity;
import logo.maker.maker.photoeditor.PhotoEditorView;

import model.FileBundle;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import runnableapps.textbehindimage.R;

/** The editor's jobs and the rules they rest on. */
public class EditorTest extends AppTest {

    /**
     * Set by every editor() call. Its first file is the unblurred original, and both of its files
     * must be gone once the editor closes.
     */
    private FileBundle bundle;

    /** The editor on a white picture with a green square, and a blue square as the cut-out subject. */
    private ActivityController<EditActivity> editor() throws Exception {
        // The background comes first, then the subject on a transparent ground; the tests rely on
        // this order.
        bundle = new FileBundle(picture(WHITE, GREEN), picture(Color.TRANSPARENT, BLUE));
        // setup() brings the activity to a resumed, visible state, so its views are laid out
        // before a test clicks or measures them.
        return Robolectric.buildActivity(EditActivity.class,
                new Intent(context, EditActivity.class).putExtra("bg", bundle)).setup();
    }

    private static Bitmap background(Activity a) {
        return ((BitmapDrawable) ((PhotoEditorView) a.findViewById(R.id.photoEditorView)).getSource().getDrawable()).getBitmap();
    }

    private static Bitmap shown(EditActivity a) {
        return a.editor.getCurrentLayer().getBitmap();
    }

    private static void drag(SeekBar bar, int value) throws Exception {
        // Calls the listener with fromUser true, as a drag would; setProgress would report false.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, value, true);
        waitForWork();
    }

    private static Intent typed(String keyboard, String text) {
        // Mimics the text screen's result: a keyboard string and a red TextOverlayData with no
        // font.
        return new Intent().putExtra("keyboardContent", keyboard)
                .putExtra("selectedText", new TextOverlayData(text, null, RED, 0, 0, 17));
    }

    @Test
    public void editorShowsTheForegroundOverTheBackground() throws Exception {
        // The centre sample shows the subject's blue and the other sample shows the white
        // background, so the subject sits above the background.
        Bitmap shown = shown(editor().get());
        assertEquals(BLUE, at(shown, 0, 0));
        assertEquals(WHITE, at(shown, 0, -0.35));
    }

    @Test
    public void seekBarBlursTheOriginal() throws Exception {
        EditActivity a = editor().get();
        Bitmap original = BitmapFactory.decodeFile(bundle.getFiles().get(0).getPath());
        SeekBar bar = a.findViewById(R.id.seekBar);
        drag(bar, 50);
        // The background must match, pixel for pixel, the effect applied to the untouched original
        // at 50.
        assertTrue(background(a).sameAs(BitmapUtils.applyEffect(original, 1F, 50)));
        assertFalse(background(a).sameAs(original));
        assertTrue(bar.isEnabled());
    }

    @Test
    public void smallSeekValuesUseOneAndBlursDoNotStack() throws Exception {
        EditActivity a = editor().get();
        Bitmap original = BitmapFactory.decodeFile(bundle.getFiles().get(0).getPath());
        SeekBar bar = a.findViewById(R.id.seekBar);
        drag(bar, 5);
        // At 5 the background equals the effect at strength 1, so this value is raised to 1.
        assertTrue(background(a).sameAs(BitmapUtils.applyEffect(original, 1F, 1)));
        drag(bar, 30);
        drag(bar, 30);
        // Two drags to 30 still equal one blur of 30 on the original, so each change starts again
        // from the original rather than from the blurred picture.
        assertTrue(background(a).sameAs(BitmapUtils.applyEffect(original, 1F, 30)));
        // A stronger value blurs more: the green square's middle takes more of the white.
        int weak = Color.red(background(a).getPixel(50, 50));
        drag(bar, 90);
        assertTrue(Color.red(background(a).getPixel(50, 50)) > weak);
        // That pixel is green in the original, with a red channel of 0, while the white around it
        // has 255, so more red there means more white mixed in.
        assertEquals(GREEN, original.getPixel(50, 50));
    }

    @Test
    public void textFromTheTextScreenSitsBehindTheSubject() throws Exception {
        EditActivity a = editor().get();
        a.findViewById(R.id.tool_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TxtActivity.REQUEST_CODE, started.requestCode);
        Intent request = started.intent;
        // Built from the exact intent the editor sent, so receiveResult can match the result to
        // that request and its code.
        TxtActivity txt = Robolectric.buildActivity(TxtActivity.class, request).setup().get();
        // The font rows are filled only after this wait.
        waitForWork();
        ((TextView) txt.findViewById(R.id.text_input)).setText("WWWWW");
        row(txt.findViewById(R.id.fonts), 0).performClick();
        row(txt.findViewById(R.id.colors), 2).performClick();
        txt.findViewById(R.id.done).performClick();
        Intent result = shadowOf(txt).getResultIntent();
        assertEquals("fonts/DejaVuSans.ttf", ((TextOverlayData) result.getSerializableExtra("selectedText")).getFont());
        // Counted before the text arrives, so the count afterwards shows that the text covered
        // none of the subject.
        int subject = count(shown(a), BLUE);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
        // The red text shows over the background, and not a pixel of the blue subject is covered.
        assertTrue(count(shown(a), RED) > 0);
        assertEquals(subject, count(shown(a), BLUE));
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                // Only exact ARGB matches count, so blended edge pixels are left out.
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void textResultPrefersKeyboardContentAndIgnoresCancel() throws Exception {
        EditActivity a = editor().get();
        // A cancelled result adds no layer, even though it carries text.
        a.onActivityResult(TxtActivity.REQUEST_CODE, Activity.RESULT_CANCELED, typed("K", "T"));
        assertEquals(0, a.editor.getLayerCount());
        a.onActivityResult(TxtActivity.REQUEST_CODE, Activity.RESULT_OK, typed("K", "T"));
        assertEquals(1, a.editor.getLayerCount());
        // The state holds the keyboard string in quotes but not the TextOverlayData text, so the
        // keyboard extra wins.
        assertTrue(a.editor.getState().contains("\"K\""));
        assertFalse(a.editor.getState().contains("\"T\""));
    }

    @Test
    public void undoRemovesTheLastItemAndFollowsTheCount() throws Exception {
        EditActivity a = editor().get();
        View reverse = a.findViewById(R.id.layers_reverse);
        assertEquals(View.INVISIBLE, reverse.getVisibility());
        // The TextOverlayData text is null here, and the keyboard string alone is enough to add a
        // layer.
        a.onActivityResult(TxtActivity.REQUEST_CODE, Activity.RESULT_OK, typed("one", null));
        a.onActivityResult(TxtActivity.REQUEST_CODE, Activity.RESULT_OK, typed("two", null));
        assertEquals(View.VISIBLE, reverse.getVisibility());
        // Undo drops only the latest layer; with one layer left, the remove button stays visible.
        a.findViewById(R.id.undo).performClick();
        assertTrue(a.editor.getState().contains("one") && !a.editor.getState().contains("two"));
        assertEquals(View.VISIBLE, reverse.getVisibility());
        // This click takes the count from 1 to 0, and with no layers the button is hidden again.
        reverse.performClick();
        assertEquals(0, a.editor.getLayerCount());
        assertEquals(View.INVISIBLE, reverse.getVisibility());
    }

    @Test
    public void brushDialogSetsWhatTheFingerDraws() throws Exception {
        EditActivity a = editor().get();
        a.findViewById(R.id.tool_brush).performClick();
        // Idling runs the fragment transaction that adds the dialog tagged "properties".
        ShadowLooper.idleMainLooper();
        View dialog = ((PropertiesDialog) a.getFragmentManager().findFragmentByTag("properties")).getView();
        ((SeekBar) dialog.findViewById(R.id.sbOpacity)).setProgress(128);
        ((SeekBar) dialog.findViewById(R.id.sbSize)).setProgress(60);
        // Opacity and size are set first because choosing a colour closes the dialog, as the null
        // lookup below shows.
        row(dialog.findViewById(R.id.rvColors), 2).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(a.getFragmentManager().findFragmentByTag("properties"));
        assertEquals(a.getString(R.string.label_brush), ((TextView) a.findViewById(R.id.txtCurrentTool)).getText());
        View view = a.findViewById(R.id.photoEditorView);
        // A height 0.35 of the shorter side above the centre; for a 400 by 300 view this is 150 −
        // 0.35 × 300 = 45.
        float y = view.getHeight() / 2f - 0.35f * Math.min(view.getWidth(), view.getHeight());
        // Down, move and up make one stroke across the view, 20 pixels in from each side, and the
        // stroke becomes a single layer.
        touch(view, MotionEvent.ACTION_DOWN, 20, y);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() - 20, y);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() - 20, y);
        assertEquals(1, a.editor.getLayerCount());
        // Sampled at the middle of the stroke's length, 15 pixels below its line.
        int drawn = shown(a).getPixel(view.getWidth() / 2, (int) y + 15);
        // The values fit a red brush at opacity 128 of 255 over white: red stays 0xFF and green
        // falls to about 255 − 128 = 127, or 0x7F, give or take 2 for rounding.
        assertEquals(0xFF, Color.red(drawn));
        assertEquals(0x7F, Color.green(drawn), 2);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void saveWritesUploadsStoresAndShowsTheJpeg() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.start();
        // baseUrl is static, so it must be set before editor() creates the activity that uploads.
        EditActivity.baseUrl = server.url("/").toString();
        EditActivity a = editor().get();
        a.findViewById(R.id.save).performClick();
        waitForWork();
        // Waits up to 10 seconds for the upload. The server stops before the assertions, so a
        // failing check cannot leave it running.
        RecordedRequest upload = server.takeRequest(10, TimeUnit.SECONDS);
        server.shutdown();
        assertEquals("/uploadImage", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains("name=\"file\""));
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewLogoActivity.class.getName(), viewer.getComponent().getClassName());
        File saved = new File(viewer.getStringExtra("file"));
        assertEquals(a.getOutputDir(), saved.getParentFile());
        // outMimeType comes from the encoded data, so this checks the format whatever the file is
        // named.
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        BitmapFactory.decodeFile(saved.getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertNotNull(a.getSharedPreferences("app", Context.MODE_PRIVATE).getString(saved.getName(), null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveWithAFailedUploadStillOpensTheViewer() throws Exception {
        // Points the upload at a local address where it fails.
        EditActivity.baseUrl = "http://localhost:1/";
        EditActivity a = editor().get();
        a.findViewById(R.id.save).performClick();
        waitForWork();
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void saveWithNoLayerAsksToTryAgain() throws Exception {
        Intent intent = new Intent(context, EditActivity.class).putExtra("bg", new FileBundle(picture(WHITE, GREEN), picture(WHITE, BLUE)));
        // Only create() runs and the subject has a white ground; under these conditions the save
        // finds no layer.
        EditActivity a = Robolectric.buildActivity(EditActivity.class, intent).create().get();
        a.findViewById(R.id.save).performClick();
        assertEquals(a.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        // The button stays enabled and loading stays off, so the user can try again.
        assertTrue(a.findViewById(R.id.save).isEnabled());
        assertFalse(a.isLoading());
    }

    @Test
    public void backAsksWithLayersLeavesWithoutAndWaitsWhileSaving() throws Exception {
        EditActivity a = editor().get();
        // A visible loading view stands for a save in progress: back neither finishes nor asks.
        a.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        a.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        a.onActivityResult(TxtActivity.REQUEST_CODE, Activity.RESULT_OK, typed("one", null));
        a.onBackPressed();
        // With a layer present, back asks first; the negative button keeps the editor open.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.close_without_saving), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        a.editor.undo();
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void tmpFileExtraIsAddedAsAnImageLayer() throws Exception {
        // The intent carries only a "tmpFile" Uri and no "bg" bundle; the picture becomes one
        // layer after background work.
        Intent intent = new Intent(context, EditActivity.class).putExtra("tmpFile", Uri.fromFile(picture(WHITE, RED)));
        EditActivity a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        waitForWork();
        assertEquals(1, a.editor.getLayerCount());
    }

    @Test
    public void pickedBackgroundReplacesThePictureAndClearsItems() throws Exception {
        EditActivity a = editor().get();
        a.onActivityResult(TxtActivity.REQUEST_CODE, Activity.RESULT_OK, typed("one", null));
        a.findViewById(R.id.tool_background).performClick();
        Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
        // Peeked rather than taken, so the picker's intent is still queued when the result
        // arrives.
        assertEquals(55, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(BLUE, RED))));
        // The new blue picture with a red square replaces the background, and the earlier text
        // layer is cleared.
        assertEquals(0, a.editor.getLayerCount());
        assertEquals(BLUE, background(a).getPixel(5, 5));
        assertEquals(RED, background(a).getPixel(50, 50));
    }

    @Test
    public void cropResultGoesToTheCutter() throws Exception {
        EditActivity a = editor().get();
        Uri cropped = Uri.fromFile(picture(WHITE, RED));
        // A crop result under code 203 is passed on to the cutter unchanged instead of being
        // applied here.
        a.onActivityResult(203, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped));
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(452, next.requestCode);
        assertEquals(CutActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(cropped, next.intent.getParcelableExtra("tmpFile"));
    }

    @Test
    public void inputFilesStayThroughRotationAndAreDeletedWhenTheEditorCloses() throws Exception {
        // recreate() rebuilds the activity as a rotation does, and the subject must still show
        // afterwards.
        ActivityController<EditActivity> controller = editor().recreate();
        assertEquals(BLUE, at(shown(controller.get()), 0, 0));
        // Calling finish() before destroy makes this a real close, the case in which both files
        // are deleted.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertFalse(bundle.getFiles().get(0).exists() || bundle.getFiles().get(1).exists());
    }
}
