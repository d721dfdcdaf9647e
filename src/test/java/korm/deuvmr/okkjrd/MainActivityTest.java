/*
 * Tests the launcher activity and the text commands the game sends through MainUtils.sendMessage,
 * such as "pay;<id>" and "exit_game". The NativeGame shadow records each call Java makes back into
 * the game, and ShadowToast catches what the user is shown. Device.launch runs the whole start-up,
 * so SdkCore is already connected when each test begins.
 */
package korm.deuvmr.okkjrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import app.bridge.NativeBridge;
import billing.StoreBilling;
import com.flyplay.a.GamePayItem;
import device.Device;
import dorlato.accrcyrnmbkjubo.cbkjifm.core.SdkCore;
import dorlato.accrcyrnmbkjubo.cbkjifm.pay.PayManager;
import game.NativeGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Activity activity;

    @Before
    public void launch() throws Exception {
        AppState.reset();
        activity = Device.launch();
    }

    private static void send(String message) {
        // Idling runs the posted store answer and replies before the test checks toasts or game
        // calls.
        MainUtils.sendMessage(message);
        Device.idle();
    }

    @Test
    public void startReadiesSdkKeepsScreenOnHandsOverHandlerAndGoesLandscape() {
        assertTrue(SdkCore.getInstance().isReady());
        // A nonzero mask result means the keep-screen-on flag is set on the window.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The activity and MainUtils must hold the very same Handler object.
        assertSame(MainActivity.mainHandler, MainUtils.mainHandler);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void unpaidPayShowsToastAndTellsGameNothing() {
        // StoreBilling is not paying after reset, so this pay fails: it shows a toast and makes no
        // call into the game.
        send("pay;1");
        assertEquals("pay failed", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), NativeGame.told);
    }

    @Test
    public void paidPayReachesGame() {
        StoreBilling.setPaying(true);
        // A paid pay calls back into the game with the same pay id it was sent.
        send("pay;2");
        assertEquals(List.of("paySuccess(2)"), NativeGame.told);
    }

    @Test
    public void eachPayIdPaysForItsProductCode() throws Exception {
        // Array index is the pay id; ids 0 and 3 map to the same product code.
        String[] codes = {"331649B9", "D1112DB0", "6FFCDA25", "331649B9", "3A51E472", "1C64F7B4"};
        for (int id = 0; id < codes.length; id++) {
            // Resetting each round clears the order list and the pay guard, so index 0 of the list
            // is this round's order.
            AppState.reset();
            send("pay;" + id);
            List<GamePayItem> orders = new ArrayList<>();
            PayManager.getInstance().listPayItems(orders::addAll);
            Device.idle();
            // The product code is stored in the mcv(10) field, the same field SdkCore reads as the
            // product id.
            assertEquals(codes[id], orders.get(0).get(NativeBridge.mcv(10)));
        }
    }

    @Test
    public void exitReachesGame() {
        send("exit_game");
        assertEquals(List.of("exit()"), NativeGame.told);
    }
}
