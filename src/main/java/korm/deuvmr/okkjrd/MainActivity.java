/*
 * Bridges the Cocos2d-x game and Android. Native code posts ";"-separated command strings to the
 * static handler here, which dispatches them to exit, payment and SDK hooks. onCreate must run
 * first, because it stores the activity and registers the handler with MainUtils. A "pay" command
 * maps its id to a product code and launches GameGPay on the UI thread. A zero result code then
 * reports that same id back to native code.
 */
package korm.deuvmr.okkjrd;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.flyplay.a.GamePayApi;
import com.flyplay.c.GameGPay;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity{
    /**
     * Set in onCreate; startPay and its callback dereference it, so a pay command before onCreate
     * would fail.
     */
    public static MainActivity appActivity;
    static Handler mainHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            // The first token names the command and later tokens carry its arguments, e.g. "pay;4"
            // gives {"pay","4"}.
            String params[] = ((String)msg.obj).split(";");
            if(params[0].compareTo("exit_game")==0){
                callExit();
            }else if(params[0].compareTo("pay")==0){
                // A missing second token throws ArrayIndexOutOfBoundsException and a non-numeric
                // one NumberFormatException.
                int payID = Integer.parseInt(params[1]);
                startPay(payID);
            }else if(params[0].compareTo("show_ej_id")==0){
                getUID();
            }else if(params[0].compareTo("log")==0){
            } else if(params[0].compareTo("get_version")==0) {
            }
            else if(params[0].compareTo("debug_info")==0) {
            }else if(params[0].compareTo("init_sdk")==0) {
                initSDK();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appActivity = this;
        try{
            // Lets MainUtils.sendMessage reach this handler; a failure is only printed and startup
            // continues.
            MainUtils.initialize(this,mainHandler);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void initSDK(){
    }

    public static void getUID(){
    }

    public static void startPay(final int payid){
        // A payid outside 0–5 leaves the index at 0, and payid 3 also maps to 0, so both buy the
        // first product.
        int productIndex = 0;
        switch (payid){
        case 0:
            productIndex = 0;
            break;
        case 1:
            productIndex = 1;
            break;
        case 2:
            productIndex = 2;
            break;
        case 3:
            productIndex = 0;
            break;
        case 4:
            productIndex = 4;
            break;
        case 5:
            productIndex = 5;
            break;
        }

        String productCode = "";

        if (productIndex==0) {
            productCode = "331649B9";
        }else if (productIndex==1) {
            productCode = "D1112DB0";
        }else if (productIndex==2) {
            productCode = "6FFCDA25";
        }else if (productIndex==3) {
            productCode = "331649B9";
        }else if (productIndex==4) {
            productCode = "3A51E472";
        }else if (productIndex==5) {
            productCode = "1C64F7B4";
        }

        final String productId = productCode;
        // payid stays captured, so the callback reports the id the game asked for, not the product
        // index.
        appActivity.runOnUiThread(new Runnable() {
            public void run() {
                GameGPay.getAPI().pay(appActivity, productId, new GamePayApi.PayCallback() {

                    @Override
                    public void onResult(int resultCode, String resultInfo) {
                        // A code of 0 counts as success; any other code only shows a toast and
                        // tells native code nothing.
                        if (resultCode == 0) {
                            MainUtils.paySuccess(payid);
                        } else {
                            Toast.makeText(appActivity, "pay failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Re-applies landscape on every resume, requesting it only when another orientation is
        // set.
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    public static void callExit(){
        // Exiting is handed to native code rather than finishing the activity here.
        MainUtils.exit();
    }
}
