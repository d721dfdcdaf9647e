package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import dorlato.accrcyrnmbkjubo.cbkjifm.core.SdkCore;
import game.NativeGame;
import korm.deuvmr.okkjrd.MainUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the device: Robolectric is the Android host. launch() starts the launcher activity
 * as the device would, after the host has created the manifest's application; start() then plays
 * the game's part and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void send(String message) {
        MainUtils.sendMessage(message);
        idle();
        System.out.println(message + " -> toast: " + ShadowToast.getTextOfLatestToast()
                + "; game told: " + NativeGame.told);
        ShadowToast.reset();
        NativeGame.told.clear();
    }

    @Test
    public void start() throws Exception {
        System.out.println("started " + launch().getClass().getName()
                + "; SDK ready: " + SdkCore.getInstance().isReady());
        send("pay;1");
        send("exit_game");
    }
}
