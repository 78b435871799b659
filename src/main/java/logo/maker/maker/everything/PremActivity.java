/*
 * Shows the premium purchase screen, with a preview and the subscription price. Each opening
 * increments the "prem_open" counter in prefs. The preview is chosen from the intent: a styled
 * text overlay, an asset image, a file, or a default image. The price text is built from the
 * pricing phases of the first offer in AppManager's product details. Pay launches the purchase,
 * and a billing result with code 0 logs analytics events and closes the screen.
 */
package logo.maker.maker.everything;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import base.AppBaseActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.iambedant.text.OutlineTextView;

import core.AppManager;
import core.TextOverlayData;

import imaging.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Locale;

import runnableapps.textbehindimage.R;

public class PremActivity extends AppBaseActivity {

    /**
     * This records which preview source onCreate chose: "auto" (the default image), "text",
     * "assetFile" or "file".
     */
    private String mode = "auto";
    private File imageFile;
    private RadioButton optionOneButton;

    /**
     * Joins the pricing phases of the first offer. With two or more phases the first is prefixed "
     * Next " and the later ones ", next ". For example, phases P1W at "Free" and P1M at "$4.99"
     * give " Next 1 <week>  for free, next 1 <month>  for $4.99", where <week> and <month> are the
     * resource strings.
     */
    private String formatPricing(ProductDetails productDetails) {
        // Without product details, the literal "empty" is shown as the price.
        if (productDetails == null) {
            return "empty";
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            int count = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size();
            for (int i = 0; i < count; i++) {
                ProductDetails.PricingPhase pricingPhase = productDetails.getSubscriptionOfferDetails().get(0)
                        .getPricingPhases().getPricingPhaseList().get(i);
                if (count > 1) {
                    stringBuilder.append(i == 0 ? " Next " : ", next ");
                }
                stringBuilder
                        .append(expandPeriod(pricingPhase.getBillingPeriod()))
                        .append(" for ")
                        .append(pricingPhase
                                .getFormattedPrice().toLowerCase(Locale.ROOT));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return null;
        }
    }

    // Turns a billing period such as "P1M" into readable text
    private String expandPeriod(String period) {
        return period
                .replace("P", "")
                .replace("D", " " + getString(R.string.days) + " ")
                .replace("M", " " + getString(R.string.month) + " ")
                .replace("Y", " " + getString(R.string.year) + " ")
                .replace("W", " " + getString(R.string.week) + " ");
    }

    /**
     * Returns null when there is no intent or extras, or when the "text" extra is absent.
     */
    private TextOverlayData getTextArgument() {
        return getIntent() != null && getIntent().getExtras() != null ?
                (TextOverlayData) getIntent().getExtras().getSerializable("text") : null;
    }

    private void startPurchase() {
        AppManager mgr = AppManager.getInstance();
        launchPurchase(mgr.getProductDetails());
    }

    @Override
    public void onBillingResult(BillingResult code) {
        // Code 0 is the billing OK response. The purchase event name carries the SDK level. A
        // "prem_open" count of 1 means the purchase came on the first paywall view, because
        // onCreate increments the counter before any purchase.
        if (code.getResponseCode() == 0) {
            int sdk = Build.VERSION.SDK_INT;
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("purchase_" + sdk, null);
            if (isInstalledFor(30)) {
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("purchase_fresh", null);
                if (getPrefs().getCount("prem_open") == 1) {
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("purchase_fresh_first_view", null);
                }
            }
            finish();
        }
    }

    @Override
    public void onPurchasesUpdated(int response, List<Purchase> purchases) {
        super.onPurchasesUpdated(response, purchases);
        if (response == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("prem_open", getPrefs().getCount("prem_open"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        logEvent("open_prem_activity");
        setContentView(R.layout.act_prem);
        // Incremented on every creation, including recreation after a configuration change, and
        // read back in onBillingResult.
        getPrefs().increment("prem_open");
        View close = findViewById(R.id.close);
        close.setOnClickListener(v -> {
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("premium_back_pressed", null);
            finish();
        });
        TextOverlayData textData = getTextArgument();
        // The preview follows this order: text extra, then "assetFile", then "file", then the
        // default image.
        if (textData != null) {
            mode = "text";
            OutlineTextView customTextView = findViewById(R.id.outline_text);
            customTextView.setText(textData.getText());
            customTextView.setTypeface(loadTypeface(textData.getFont()));
            customTextView.setTextColor(textData.getColor());
            customTextView.setStrokeColor(textData.getStrokeColor());
            customTextView.setStrokeWidth(textData.getStrokeWidth());
            customTextView.setGravity(textData.getGravity());
        } else {
            ImageView imageView = findViewById(R.id.premium_image);
            if (getIntent() != null && getIntent().getExtras() != null &&
                    getIntent().getExtras().getString("assetFile") != null) {
                mode = "assetFile";
                ImageLoader.load(this, imageView, "file:///android_asset/" + getIntent().getExtras().getString("assetFile"));
            } else {
                RequestBuilder<Drawable> request;
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("file") != null) {
                    mode = "file";
                    imageFile = (File) getIntent().getExtras().getSerializable("file");
                    request = Glide.with(this).load(imageFile);
                } else {
                    request = Glide.with(this).load(getDefaultImage());
                }
                // Skipping both Glide caches makes the image load from its source each time.
                request.skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
            }
        }
        TextView priceView = findViewById(R.id.premium_header);

        TextView message = findViewById(R.id.message);
        message.setText("-" + getString(R.string.premium_message_line2)
                + "\n-" + getString(R.string.premium_message_line1));

        priceView = findViewById(R.id.price);
        priceView.setText(formatPricing(AppManager.getInstance().getProductDetails()));
        priceView.setVisibility(View.VISIBLE);
        optionOneButton = findViewById(R.id.option_1);
        optionOneButton.setText(formatPricing(AppManager.getInstance().getProductDetails()));
        optionOneButton.setOnClickListener(v -> {
        });
        Button pay = findViewById(R.id.pay);
        // The purchase uses AppManager's product details, and the outcome arrives in
        // onBillingResult and onPurchasesUpdated.
        pay.setOnClickListener(v -> {
            logEvent("prem_activity_pay_pressed");
            startPurchase();
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logged every time the screen stops, whether it is closed or just sent to the background.
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("premium_on_stop", null);
    }
}
