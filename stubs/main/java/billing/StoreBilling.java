package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.UUID;

/**
 * Stand-in for the store's billing service behind GameGPay. It connects at once and answers each
 * purchase on the main looper: not paid, unless a test's own call to setPaying(true) made it pay;
 * a paid purchase gets a new transaction id.
 */
public class StoreBilling {

    public static final int NOT_PAID = 1;

    public interface Listener {
        void onPurchase(int resultCode, String info, String transactionId);
    }

    private static boolean paying;

    public static void setPaying(boolean paying) {
        StoreBilling.paying = paying;
    }

    public static void connect(Context context, Runnable onConnected) {
        new Handler(context.getMainLooper()).post(onConnected);
    }

    public static void purchase(Activity activity, final String productId, final Listener listener) {
        final boolean paid = paying;
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPurchase(0, "paid: " + productId, UUID.randomUUID().toString());
                } else {
                    listener.onPurchase(NOT_PAID, "not paid: " + productId, null);
                }
            }
        });
    }
}
