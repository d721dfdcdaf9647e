package game;

import korm.deuvmr.okkjrd.MainUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native (C++) library: a Robolectric shadow of MainUtils' native
 * methods that keeps, in order, what Java told the game.
 */
@Implements(MainUtils.class)
public class NativeGame {

    public static final List<String> told = new ArrayList<String>();

    @Implementation
    protected static void exit() {
        told.add("exit()");
    }

    @Implementation
    protected static void paySuccess(int payid) {
        told.add("paySuccess(" + payid + ")");
    }
}
