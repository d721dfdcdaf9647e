package korm.deuvmr.okkjrd;

import android.app.Application;

import com.flyplay.c.GameGPay;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialises the payment SDK at process start, before any activity can request a payment.
        GameGPay.getAPI().initSdk(this, "MWE575", null);
    }
}
