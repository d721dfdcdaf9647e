/*
 * Puts back, by reflection on private fields, the state that PayManager, SdkCore, StoreBilling and
 * the NativeGame shadow keep between tests. Tests call reset before launching. They use
 * allowNextPay and setReady to steer PayManager's pay guard and SdkCore's readiness without going
 * through the store.
 */
package korm.deuvmr.okkjrd;

import billing.StoreBilling;
import dorlato.accrcyrnmbkjubo.cbkjifm.core.SdkCore;
import dorlato.accrcyrnmbkjubo.cbkjifm.pay.PayManager;
import game.NativeGame;

import java.lang.reflect.Field;
import java.util.List;

/** The tests share one sandbox, so the app's static state is put back before each. */
public class AppState {

    public static void reset() throws Exception {
        allowNextPay();
        ((List<?>) field(SdkCore.class, "orders").get(SdkCore.getInstance())).clear();
        StoreBilling.setPaying(false);
        NativeGame.told.clear();
    }

    // PayManager's 10-second guard runs on the wall clock.
    public static void allowNextPay() throws Exception {
        // Zero places the last request far in the past, so the next pay is never within ten
        // seconds of it.
        field(PayManager.class, "lastRequestTime").setLong(PayManager.getInstance(), 0L);
    }

    public static void setReady(boolean ready) throws Exception {
        // Sets readiness directly, bypassing the store connection callback.
        field(SdkCore.class, "ready").setBoolean(SdkCore.getInstance(), ready);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
