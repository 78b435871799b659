/*
 * Keeps one lazily created instance per process, which owns a single daemon worker thread for all
 * background tasks and the product details fetched once when the instance is first made.
 */
package core;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Process-wide singleton: one FIFO background thread and the subscription's details. */
public class AppManager {
    private static AppManager instance;
    /**
     * One thread runs tasks one at a time in order; being a daemon, it does not keep the process
     * alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "app-worker");
        t.setDaemon(true);
        return t;
    });
    private ProductDetails productDetails;

    private AppManager() {
        // Fetched only here, so the value never changes after the first getInstance call.
        productDetails = BillingClient.queryProductDetails();
    }

    /**
     * synchronized so simultaneous first calls still create only one instance.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) instance = new AppManager();
        return instance;
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }
}
