/*
 * Declares the native game-engine callbacks and keeps the handler through which native code sends
 * command strings to MainActivity.
 */
package korm.deuvmr.okkjrd;

import android.content.Context;
import android.os.Handler;

public class MainUtils {
    public static native void setVersion(String version);
    public static native void exit();
    public static native void exitCancle();
    public static native void getEJID(String ejid);
    public static native void payFailed(int payid);
    public static native void paySuccess(int payid);

    public static Handler mainHandler;
    public static boolean initialize(final Context context, Handler mhandler){
        mainHandler = mhandler;
        // Always returns false.
        return false;
    }
    public static void sendMessage(String message){
        android.os.Message osMessage = new android.os.Message();
        osMessage.obj = message;
        // Works only after initialize, because mainHandler stays null until then.
        mainHandler.sendMessage(osMessage);
    }
}
