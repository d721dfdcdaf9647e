/*
 * Robolectric tests that drive PayManager end to end, through SdkCore, GameGPay and the
 * StoreBilling stub, on the main looper. Each test puts the shared singletons back with AppState
 * and launches the launcher activity, which connects SdkCore. Device.idle then runs the posted
 * store answers and Handler replies, and only after that are the results checked.
 */
package dorlato.accrcyrnmbkjubo.cbkjifm.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.bridge.NativeBridge;
import billing.StoreBilling;
import com.flyplay.a.GamePayApi;
import com.flyplay.a.GamePayItem;
import device.Device;
import korm.deuvmr.okkjrd.AppState;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * PayManager is one shared instance, so its state carries over between tests unless AppState
     * resets it.
     */
    private final PayManager payManager = PayManager.getInstance();
    private Activity activity;

    @Before
    public void launch() throws Exception {
        AppState.reset();
        activity = Device.launch();
    }

    /** Pays and returns what the PayCallbackEx heard, in order. */
    private List<String> pay(Activity activity, String orderId, String extra, boolean paying) throws Exception {
        // Clears the 10-second guard, so pays made back to back in one test are not refused with
        // -1001.
        AppState.allowNextPay();
        StoreBilling.setPaying(paying);
        final List<String> heard = new ArrayList<>();
        payManager.payWithExtra(activity, orderId, extra, new GamePayApi.PayCallbackEx() {
            public void onResult(int resultCode, String resultInfo) {
                heard.add("result " + resultCode);
            }

            public void onPaymentBegan() {
                heard.add("began");
            }

            public void onPaymentTRX(String trx) {
                heard.add("trx " + trx);
            }
        });
        // The store answer and every reply are only posted, so heard must not be read before
        // idling.
        Device.idle();
        return heard;
    }

    private GamePayItem item(String orderId) {
        // A one-slot array lets the lambda write a result; the slot stays null if no answer comes.
        final GamePayItem[] item = new GamePayItem[1];
        payManager.getPayItem(orderId, found -> item[0] = found);
        Device.idle();
        return item[0];
    }

    private List<GamePayItem> items() {
        List<GamePayItem> items = new ArrayList<>();
        payManager.listPayItems(items::addAll);
        Device.idle();
        return items;
    }

    @Test
    public void payWithExtraSendsExtraAndOrderIdAndHearsTheStore() throws Exception {
        List<String> paid = pay(activity, "paid-1", "{\"level\":3}", true);
        GamePayItem order = item("paid-1");
        // The transaction id heard between began and result is the same one stored on the order.
        assertEquals(List.of("began", "trx " + order.get("trx"), "result 0"), paid);
        // Fields from the extra JSON are merged into the stored order as strings, so 3 becomes
        // "3".
        assertEquals("3", order.get("level"));
        // An unpaid pay hears no trx, only began and the stub's NOT_PAID code.
        assertEquals(List.of("began", "result " + StoreBilling.NOT_PAID), pay(activity, "unpaid-1", null, false));
    }

    @Test
    public void getPayItemGivesThatOrderOrNull() throws Exception {
        // Index 1 is the "trx <id>" entry, because a paid pay hears began, trx, result.
        String heardTrx = pay(activity, "paid-1", null, true).get(1);
        pay(activity, "unpaid-1", null, false);
        GamePayItem paid = item("paid-1");
        assertEquals("paid-1", paid.get(NativeBridge.mcv(10)));
        assertEquals("0", paid.get("resultCode"));
        assertEquals(heardTrx, "trx " + paid.get("trx"));
        GamePayItem unpaid = item("unpaid-1");
        assertEquals(String.valueOf(StoreBilling.NOT_PAID), unpaid.get("resultCode"));
        assertNull(unpaid.get("trx"));
        // An id that was never paid gives a null item, not an empty one.
        assertNull(item("no-such-order"));
    }

    @Test
    public void listPayItemsGivesEveryOrderOrAnEmptyList() throws Exception {
        // Before any pay the list is empty, not null.
        assertEquals(List.of(), items());
        pay(activity, "paid-1", null, true);
        pay(activity, "unpaid-1", null, false);
        List<GamePayItem> items = items();
        assertEquals(2, items.size());
        // Items come back in the order the store answered.
        assertEquals("paid-1", items.get(0).get(NativeBridge.mcv(10)));
        assertEquals("unpaid-1", items.get(1).get(NativeBridge.mcv(10)));
    }

    @Test
    public void notReadyGivesMinus2001WithoutHoldingTheNextPay() throws Exception {
        // With SdkCore not ready, the pay is refused with -2001 before any began.
        AppState.setReady(false);
        assertEquals(List.of("result -2001"), pay(activity, "order", null, true));
        AppState.setReady(true);
        final List<Integer> results = new ArrayList<>();
        // No allowNextPay is called before this pay, so its success shows the refused pay did not
        // start the 10-second guard.
        payManager.pay(activity, "order", (resultCode, resultInfo) -> results.add(resultCode));
        Device.idle();
        assertEquals(List.of(0), results);
    }

    @Test
    public void secondPayWithinTenSecondsGivesMinus1001() throws Exception {
        pay(activity, "first", null, true);
        final List<Integer> results = new ArrayList<>();
        // The first pay set the guard moments ago, so this pay is refused with -1001 and never
        // reaches the store.
        payManager.pay(activity, "second", (resultCode, resultInfo) -> results.add(resultCode));
        Device.idle();
        assertEquals(List.of(-1001), results);
    }

    @Test
    public void extraThatIsNotJsonStartsFromAnEmptyObject() throws Exception {
        pay(activity, "order", "not json", false);
        // Unparseable extra gives an order with only the product id and resultCode; there is no
        // trx because the pay was unpaid.
        assertEquals(Set.of(NativeBridge.mcv(10), "resultCode"), item("order").keySet());
    }

    @Test
    public void statusCodesShowTheirToast() throws Exception {
        // PayResultHandler is a private inner class, so reflection reaches it; its constructor
        // takes the outer PayManager and a callback, which is null here.
        Constructor<?> results = Class.forName(PayManager.class.getName() + "$PayResultHandler")
                .getDeclaredConstructor(PayManager.class, GamePayApi.PayCallback.class);
        results.setAccessible(true);
        Handler.Callback handler = (Handler.Callback) results.newInstance(payManager, null);
        List<String> shown = new ArrayList<>();
        // Each status code carries the activity as Message.obj. Codes 200006 and 200008 show one
        // text, and 200007 and 200009 show the other.
        for (int code = 200006; code <= 200009; code++) {
            handler.handleMessage(Message.obtain(null, code, activity));
            shown.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(List.of(NativeBridge.mcv(6), NativeBridge.mcv(11), NativeBridge.mcv(6), NativeBridge.mcv(11)), shown);
    }

    @Test
    public void requestThatCannotBeHandedOnGivesMinus1() throws Exception {
        // With no activity the purchase cannot be handed to the store, so the callback hears only
        // -1 and no began.
        assertEquals(List.of("result -1"), pay(null, "order", null, true));
    }

    @Test
    public void queriesRetryEveryTwoSecondsWhileNotReady() throws Exception {
        pay(activity, "order", null, true);
        AppState.setReady(false);
        final List<GamePayItem> found = new ArrayList<>();
        payManager.getPayItem("order", found::add);
        final List<List<GamePayItem>> lists = new ArrayList<>();
        payManager.listPayItems(lists::add);
        // While SdkCore is not ready, neither query answers within the first two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, found.size());
        AppState.setReady(true);
        // Once ready, the next two-second retry answers both queries; the list holds the single
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("order", found.get(0).get(NativeBridge.mcv(10)));
        assertEquals(1, lists.get(0).size());

        AppState.setReady(false);
        payManager.getPayItem("order", found::add);
        payManager.listPayItems(lists::add);
        // With readiness kept false, nothing arrives in 56 seconds. By 58 seconds the queries give
        // up: getPayItem hears null and listPayItems an empty list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
        assertEquals(1, found.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(found.get(1));
        assertEquals(List.of(), lists.get(1));
    }
}
