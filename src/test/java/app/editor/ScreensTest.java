/*
 * Robolectric tests for the screens around the editor: MainActivity, the cutter, the premium
 * screen, the text screen's font and colour lists, and the viewer. Each flow test follows the app
 * from screen to screen by taking the started intent with next() and building the next activity
 * from it. Premium tests control the billing answer through BillingClient.answerPaid, which
 * unpaid() resets after every test, and they swap AppManager's product through reflection.
 * Analytics events are read back from the log under the FirebaseAnalytics tag.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import core.AppManager;
import core.TextOverlayData;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import logo.maker.maker.cutout.CutActivity;
import logo.maker.maker.everything.App;
import logo.maker.maker.everything.EditActivity;
import logo.maker.maker.everything.PremActivity;
import logo.maker.maker.everything.TxtActivity;
import logo.maker.maker.logo.MainActivity;
import logo.maker.maker.logo.ViewLogoActivity;

import model.FileBundle;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import runnableapps.textbehindimage.R;

/** The app's start, its cutter, text, premium and viewer screens. */
public class ScreensTest extends AppTest {

    @After
    public void unpaid() {
        // answerPaid is static, so a paid answer left by one test would let the next test buy.
        BillingClient.answerPaid(false);
    }

    private static Intent next(Activity a, Class<?> screen) {
        // Takes the next started intent off the queue and fails unless it targets the given
        // screen.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void appStartsWithOneManagerAndTheMainButtons() {
        // Robolectric creates the manifest's application, so the context is App, and the manager
        // is one shared instance.
        assertTrue(context instanceof App);
        assertSame(AppManager.getInstance(), AppManager.getInstance());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.pick_photo), ((TextView) main.findViewById(R.id.pick)).getText());
        // isShown needs the button and every one of its ancestors to be visible.
        assertTrue(main.findViewById(R.id.premium).isShown());
    }

    @Test
    public void pickedPhotoIsCutOutAndOpensTheEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pick).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        File photo = picture(WHITE, RED);
        // The picked photo's Uri goes back to MainActivity, which starts the cutter with it.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity cut = Robolectric.buildActivity(CutActivity.class, next(main, CutActivity.class)).setup().get();
        // The cut-out is produced by background work, which is waited for here before the editor
        // intent is read.
        waitForWork();
        FileBundle files = (FileBundle) next(cut, EditActivity.class).getSerializableExtra("bg");
        Bitmap original = BitmapFactory.decodeFile(files.getFiles().get(0).getPath());
        // The bundle holds the original first and the cut-out second: the white corner becomes
        // transparent while the red square is kept.
        Bitmap masked = BitmapFactory.decodeFile(files.getFiles().get(1).getPath());
        assertEquals(WHITE, original.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, masked.getPixel(5, 5));
        assertEquals(RED, masked.getPixel(50, 50));
    }

    private void setProduct(ProductDetails details) throws Exception {
        // productDetails is private, so reflection sets it on the shared instance, where screens
        // built later in the same test see it.
        Field field = AppManager.class.getDeclaredField("productDetails");
        field.setAccessible(true);
        field.set(AppManager.getInstance(), details);
    }

    private PremActivity prem(Intent intent) {
        return Robolectric.buildActivity(PremActivity.class, intent).setup().get();
    }

    private static String price(Activity a) {
        return ((TextView) a.findViewById(R.id.price)).getText().toString();
    }

    @Test
    public void premiumScreenShowsThePriceAndBuysOnlyWhenPaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.premium).performClick();
        PremActivity prem = prem(next(main, PremActivity.class));
        // With two pricing phases, each is written as " Next <period>  for <price>", the phases
        // are joined by ", ", and the currency is lower-cased.
        assertEquals(" Next 1 month  for us$1.99, next 1 year  for us$19.99", price(prem));
        // The message puts the second line first, with each line behind a "-".
        assertEquals("-" + prem.getString(R.string.premium_message_line2) + "\n-" + prem.getString(R.string.premium_message_line1),
                ((TextView) prem.findViewById(R.id.message)).getText().toString());
        assertNotNull(((ImageView) prem.findViewById(R.id.premium_image)).getDrawable());
        prem.findViewById(R.id.pay).performClick();
        // Without a paid answer the screen stays open; with one, it finishes and logs purchase_35.
        assertFalse(prem.isFinishing());
        BillingClient.answerPaid(true);
        prem.findViewById(R.id.pay).performClick();
        assertTrue(prem.isFinishing());
        assertTrue(events().contains("purchase_35"));
    }

    private static String events() {
        StringBuilder names = new StringBuilder();
        // Joins the messages logged under the analytics tag, one per line, so an exact name can be
        // matched by its trailing newline.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            names.append(item.msg).append('\n');
        }
        return names.toString();
    }

    @Test
    public void priceWithOnePhaseAndWithNoProduct() throws Exception {
        // The manager is shared by all tests, so its product is put back in finally, whatever
        // happens.
        ProductDetails standing = AppManager.getInstance().getProductDetails();
        try {
            setProduct(new ProductDetails("p", Collections.singletonList(new ProductDetails.PricingPhase("P1Y2W", "EUR9"))));
            // A single phase drops the "Next" prefix. P1Y2W reads as "1 year 2 week", followed by
            // two spaces, "for" and the lower-cased price, giving "1 year 2 week  for eur9".
            assertEquals("1 year 2 week  for eur9", price(prem(null)));
            setProduct(null);
            // With no product, the price view shows "empty".
            assertEquals("empty", price(prem(null)));
        } finally {
            setProduct(standing);
        }
    }

    @Test
    public void firstViewEventOnlyOnAPaidFirstOpening() throws Exception {
        // An install time of now makes this the app's first opening.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        BillingClient.answerPaid(true);
        prem(null).findViewById(R.id.pay).performClick();
        assertTrue(events().contains("purchase_fresh_first_view"));
        ShadowLog.clear();
        prem(null).findViewById(R.id.pay).performClick();
        // A second purchase on the same install logs only purchase_fresh; the newline keeps
        // purchase_fresh_first_view from matching.
        assertTrue(events().contains("purchase_fresh\n"));
        assertFalse(events().contains("first_view"));
    }

    @Test
    public void premiumPreviewShowsTextOrFile() throws Exception {
        TextOverlayData text = new TextOverlayData("Hi", "fonts/DejaVuSerif.ttf", RED, BLUE, 3f, 17);
        // A "text" extra is shown as text in the outline view.
        PremActivity prem = prem(new Intent().putExtra("text", text));
        assertEquals("Hi", ((TextView) prem.findViewById(R.id.outline_text)).getText().toString());
        File file = picture(WHITE, RED);
        // A "file" extra is decoded and shown in the premium image.
        prem = prem(new Intent().putExtra("file", file));
        Bitmap shown = ((BitmapDrawable) ((ImageView) prem.findViewById(R.id.premium_image)).getDrawable()).getBitmap();
        assertEquals(RED, shown.getPixel(50, 50));
    }

    @Test
    public void fontListShowsEveryFontAndReportsTheTappedOne() throws Exception {
        TxtActivity txt = Robolectric.buildActivity(TxtActivity.class).setup().get();
        waitForWork();
        // There is one row for each file in the fonts asset folder.
        assertEquals(context.getAssets().list("fonts").length, rows(txt.findViewById(R.id.fonts)));
        ((TextView) txt.findViewById(R.id.text_input)).setText("Hello");
        ((TextView) txt.findViewById(R.id.text_input)).setText("");
        // Typing "Hello" and then clearing the input leaves the previews on "Hello": empty input
        // does not replace the preview text.
        TextView preview = row(txt.findViewById(R.id.fonts), 1).findViewById(R.id.fontName);
        assertEquals("Hello", preview.getText().toString());
        // Picking a row before typing shows that the chosen font stays selected when the text
        // changes afterwards.
        row(txt.findViewById(R.id.fonts), 1).performClick();
        ((TextView) txt.findViewById(R.id.text_input)).setText("Hi");
        txt.findViewById(R.id.done).performClick();
        assertEquals("fonts/DejaVuSerif.ttf",
                ((TextOverlayData) shadowOf(txt).getResultIntent().getSerializableExtra("selectedText")).getFont());
    }

    @Test
    public void fontsCountOnlyOnceAnnouncedAndATapOutsideTheListIsIgnored() throws Exception {
        TxtActivity txt = Robolectric.buildActivity(TxtActivity.class).setup().get();
        waitForWork();
        // A separate adapter for the same screen, with "x" as its preview text; waitForWorker lets
        // its loading finish while the main-thread announcement has not yet run.
        FontAdapter adapter = new FontAdapter(txt, "x");
        waitForWorker();
        assertEquals(0, adapter.getItemCount()); // fonts loaded, but not yet announced on the main thread
        String[] picked = {null};
        adapter.setOnFontSelectedListener((path, position) -> picked[0] = path);
        // A holder that was created but never bound reports no font when tapped.
        adapter.onCreateViewHolder(null, 0).fontView.performClick();
        assertEquals(null, picked[0]);
    }

    @Test
    public void paletteShowsEveryColourAndReportsTheTappedOne() {
        TxtActivity txt = Robolectric.buildActivity(TxtActivity.class).setup().get();
        // There is one row per default colour, and the sixth row's background is BLUE.
        assertEquals(ColorPickerAdapter.getDefaultColors(txt).size(), rows(txt.findViewById(R.id.colors)));
        assertEquals(BLUE, ((ColorDrawable) row(txt.findViewById(R.id.colors), 5)
                .findViewById(R.id.color_picker_view).getBackground()).getColor());
        row(txt.findViewById(R.id.colors), 5).performClick();
        ((TextView) txt.findViewById(R.id.text_input)).setText("Hi");
        txt.findViewById(R.id.done).performClick();
        // The tapped colour travels in the result's TextOverlayData.
        assertEquals(BLUE, ((TextOverlayData) shadowOf(txt).getResultIntent().getSerializableExtra("selectedText")).getColor());
    }

    @Test
    public void viewerShowsTheSavedPicture() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // openFile starts the viewer for the given file from the main screen.
        ViewLogoActivity.openFile(main, picture(WHITE, RED));
        ViewLogoActivity viewer = Robolectric.buildActivity(ViewLogoActivity.class, next(main, ViewLogoActivity.class)).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(RED, shown.getPixel(50, 50));
    }
}
