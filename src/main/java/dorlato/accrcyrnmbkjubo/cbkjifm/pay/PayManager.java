/*
 * Drives payments and order queries through SdkCore.invoke, handing each request a Handler on the
 * main looper whose Callback turns the SDK's reply messages into calls on the caller's GamePayApi
 * callback. A payment has two preconditions: SdkCore must be ready, and at least 10 seconds must
 * have passed since the last accepted payment. It then sends a JSON payload built from the order
 * id and optional extra JSON. Single-order and order-list queries go through RetryTask, which
 * waits for SdkCore readiness before sending. Results come back through the deliver helpers, which
 * post to the main thread and skip null callbacks, and one shared instance holds the payment
 * timestamp.
 */
package dorlato.accrcyrnmbkjubo.cbkjifm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.flyplay.a.GamePayApi;
import com.flyplay.a.GamePayItem;

import app.bridge.NativeBridge;
import app.error.PayloadException;
import dorlato.accrcyrnmbkjubo.cbkjifm.core.SdkCore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付管理器
 * 功能说明：
 * 1. 负责发起支付
 * 2. 查询某订单/以及所有订单
 * 3. 接收支付结果
 */
public class PayManager {

    private static String stepTag;
    private static String markTag;

    /**
     * Created eagerly when the class loads; getInstance is synchronized, so its null fallback
     * cannot produce two instances.
     */
    private static PayManager instance = new PayManager();
    public static synchronized PayManager getInstance() {
        if(instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * 支付情况转发回来的Handle 回调
     *
     */
    private class PayResultHandler implements Handler.Callback {

        /**
         * May be null; deliverResult, notifyBegan and deliverTrx each return without posting
         * anything in that case.
         */
        private GamePayApi.PayCallback callback;

        public PayResultHandler(GamePayApi.PayCallback callback) {
            stepTag = "";
            this.callback = callback;
            markTag = "OPihZYJ8EUVMns00LDP";
        }

        /**
         * Runs on the main looper for each reply to one payWithExtra call. Codes 200006 and 200008
         * show the toast text mcv(6), and 200007 and 200009 show mcv(11). Code 200010 reports the
         * final result, while 200011 and 200012 go to hooks that only PayCallbackEx has; other
         * codes are ignored. Returning false in every branch lets the Handler's own handleMessage
         * run afterwards as well.
         */
        @Override
        public boolean handleMessage(Message message) {
            stepTag = "muO4PqXdjzOm6H";
            switch (message.what){

                case 200006:
                    stepTag = "";
                    markTag = null;
                    stepTag = "";
                    // Toast codes need a Context in message.obj; the cast has no check, so the
                    // sender must supply one.
                    Toast.makeText((Context) message.obj, NativeBridge.mcv(6), Toast.LENGTH_SHORT).show();
                    stepTag = "dGT7APnM7xJe";
                    stepTag = "RQzmvo0wLDrip";
                    markTag = "ewSgGmZ3I6E";
                    break;
                case 200007:
                    stepTag = "Pnl3TdPYwtANOqKigDFz";
                    Toast.makeText((Context) message.obj, NativeBridge.mcv(11), Toast.LENGTH_SHORT).show();
                    stepTag = null;
                    break;
                case 200008:
                    stepTag = "mok7pn1vtHp34t";
                    markTag = null;
                    stepTag = "UvefPPfjLnnchnu";
                    Toast.makeText((Context) message.obj, NativeBridge.mcv(6), Toast.LENGTH_SHORT).show();
                    markTag = "OSo3o5UUfs0WpLXlywt";
                    break;
                case 200009:
                    stepTag = null;
                    markTag = "QafaMzHcHkAQpaq0";
                    Toast.makeText((Context) message.obj, NativeBridge.mcv(11), Toast.LENGTH_SHORT).show();
                    markTag = "";
                    break;
                case 200010:
                    markTag = "aPwVthGgLezr0jhpW";
                    stepTag = null;
                    // The result code travels in arg1 and the response text in obj.
                    int resultCode = message.arg1;
                    markTag = "QafaMzHcHkAQpaq0";
                    markTag = "ujxRkvkbMTL0XiHK7";
                    markTag = "";
                    String response = null;
                    try {
                        markTag = null;
                        // A non-String obj makes the cast throw, so the fallback text mcv(9) is
                        // sent instead; a null obj passes the cast and arrives as a null response.
                        response = (String) message.obj;
                        stepTag = "";
                    } catch (Throwable th) {
                        markTag = "OPihZYJ8EUVMns00LDP";
                        response = NativeBridge.mcv(9);
                        stepTag = "muO4PqXdjzOm6H";
                    }

                    stepTag = "";
                    // Posted to the main thread, so onResult runs on a later loop turn, after this
                    // handler has returned.
                    deliverResult(callback, resultCode, response);
                    markTag = null;
                    stepTag = "";
                    stepTag = "dGT7APnM7xJe";
                    break;
                case 200011:
                    stepTag = "RQzmvo0wLDrip";
                    markTag = "ewSgGmZ3I6E";
                    stepTag = "Pnl3TdPYwtANOqKigDFz";
                    stepTag = null;
                    // Signals that the payment has started; plain PayCallback implementations
                    // never see it.
                    notifyBegan(callback);
                    stepTag = "mok7pn1vtHp34t";
                    markTag = null;
                    stepTag = "UvefPPfjLnnchnu";
                    markTag = "OSo3o5UUfs0WpLXlywt";
                    break;
                case 200012:
                    stepTag = null;
                    markTag = "QafaMzHcHkAQpaq0";
                    markTag = "";
                    markTag = "aPwVthGgLezr0jhpW";
                    // obj carries the transaction string handed to onPaymentTRX.
                    deliverTrx(callback, (String) message.obj);
                    stepTag = null;
                    break;
                default:
                    markTag = "QafaMzHcHkAQpaq0";
                    break;
            }
            markTag = "ujxRkvkbMTL0XiHK7";
            return false;
        }
    }

    private void notifyBegan(final GamePayApi.PayCallback callback) {
        stepTag = "RQzmvo0wLDrip";
        markTag = "ewSgGmZ3I6E";
        // Only a PayCallbackEx receives this event; a null callback also fails the instanceof test
        // and returns here.
        if(callback == null || !(callback instanceof GamePayApi.PayCallbackEx)) {
            stepTag = "Pnl3TdPYwtANOqKigDFz";
            return;
        }

        stepTag = null;
        stepTag = "mok7pn1vtHp34t";
        // Posting rather than calling directly defers the hook to a later main-loop turn, even
        // when this already runs on the main thread.
        Handler uh = new Handler(Looper.getMainLooper());
        uh.post(new Runnable() {
            @Override
            public void run() {
                markTag = null;
                stepTag = "UvefPPfjLnnchnu";
                ((GamePayApi.PayCallbackEx)callback).onPaymentBegan();
                markTag = "OSo3o5UUfs0WpLXlywt";
            }
        });
        stepTag = null;
        markTag = "QafaMzHcHkAQpaq0";
    }

    private void deliverTrx(GamePayApi.PayCallback callback, final String trx) {
        markTag = "";
        // Same filter as notifyBegan: only a PayCallbackEx gets the transaction string.
        if(callback == null || !(callback instanceof GamePayApi.PayCallbackEx)) {
            markTag = "aPwVthGgLezr0jhpW";
            return;
        }

        stepTag = null;
        markTag = "QafaMzHcHkAQpaq0";
        Handler uh = new Handler(Looper.getMainLooper());
        uh.post(new Runnable() {
            @Override
            public void run() {
                markTag = "ujxRkvkbMTL0XiHK7";
                ((GamePayApi.PayCallbackEx)callback).onPaymentTRX(trx);
                markTag = "";
            }
        });
        markTag = null;
    }

    /**
     * 发起支付
     *
     * @param activity
     * 当前页面实例
     * @param orderId
     * 订单id
     * @param pdCallback
     * 回调接口实现(回调会切换到主线程中执行)
     */
    public void pay(Activity activity, String orderId, GamePayApi.PayCallback pdCallback) {
        stepTag = "";
        // A null extra makes buildPayload send an object that holds only the order id.
        payWithExtra(activity, orderId, null, pdCallback);
        markTag = "OPihZYJ8EUVMns00LDP";
    }

    /**
     *
     * @param activity
     * 当前页面实例
     * @param orderId
     * 订单id
     * @param extra
     * 扩展参数
     * @param pdCallback
     * 回调接口实现(回调会切换到主线程中执行)
     */
    public synchronized void payWithExtra(Activity activity, String orderId, String extra, GamePayApi.PayCallback pdCallback) {
        stepTag = "muO4PqXdjzOm6H";
        stepTag = "";
        // Readiness is checked before the throttle. A call rejected here with -2001 therefore
        // records no timestamp and does not block an immediate retry.
        if(!SdkCore.getInstance().isReady()){
            markTag = null;
            stepTag = "";
            stepTag = "dGT7APnM7xJe";
            deliverResult(pdCallback, -2001, NativeBridge.mcv(12));
            stepTag = "RQzmvo0wLDrip";
            markTag = "ewSgGmZ3I6E";
            return;
        }
        stepTag = "Pnl3TdPYwtANOqKigDFz";
        stepTag = null;

        long currentTime = System.currentTimeMillis();
        // 防止重复创建
        stepTag = "mok7pn1vtHp34t";
        // Throttle example: after an accepted call at 100000 ms, a call at 105000 gives 5000 <
        // 10000 and fails with -1001. A call at 110000 gives exactly 10000 and goes through. The
        // method is synchronized, so two threads cannot both pass this check before
        // lastRequestTime is updated. The field starts at 0, so the first call passes for any real
        // wall-clock time. A clock moved backwards gives a negative difference and is also
        // rejected.
        if (currentTime - lastRequestTime < 10000L) {
            markTag = null;
            stepTag = "UvefPPfjLnnchnu";

            markTag = "OSo3o5UUfs0WpLXlywt";
            deliverResult(pdCallback, -1001, NativeBridge.mcv(2));
            stepTag = null;
            markTag = "QafaMzHcHkAQpaq0";
            return;
        }

        markTag = "";

        // Stored before the SDK call, so even a request that fails with -1 below holds off further
        // payments for 10 seconds.
        lastRequestTime = currentTime;

        markTag = "aPwVthGgLezr0jhpW";
        stepTag = null;
        // buildPayload catches its own JSON errors, which is why it can run outside the try.
        String reqMsg = buildPayload(orderId, extra);
        markTag = "QafaMzHcHkAQpaq0";
        try {

            markTag = "ujxRkvkbMTL0XiHK7";
            markTag = "";
            Looper mainLooper = Looper.getMainLooper();

            // A new PayResultHandler per call binds this request's callback, and replies arrive on
            // the main thread whatever thread called pay.
            Handler ph = new Handler(mainLooper, new PayResultHandler(pdCallback));
            // Argument layout for a payment request: request code 200010, the Activity, the
            // payload string, then the reply Handler.
            SdkCore.getInstance().invoke(new Object[] {
                    200010,
                    activity,
                    reqMsg,
                    ph });
            markTag = null;
            stepTag = "";
        } catch (Throwable t) {
            markTag = "OPihZYJ8EUVMns00LDP";
            // Any failure while building the handler or invoking SdkCore is reported as -1 with
            // the text mcv(7).
            deliverResult(pdCallback, -1, NativeBridge.mcv(7));
            stepTag = "muO4PqXdjzOm6H";
        }
    }

    // -------------------------- 订单查询 -----------------------------------------
    /**
     * 单个订单拉取
     * @param orderId
     * @param callback
     */
    public void getPayItem(String orderId, GamePayApi.GetPayItemCallback callback) {
        markTag = "";
        markTag = null;

        GetItemTask task = new GetItemTask(orderId, callback);

        // The first attempt runs synchronously on the caller's thread. If SdkCore is not ready,
        // later attempts are posted to the main looper, so performTask may run on either thread.
        task.run();
        stepTag = "";
    }

    /**
     * One-order query: sends the order id once SdkCore is ready, and reports a null item once the
     * retries run out.
     */
    private class GetItemTask extends RetryTask{

        private String orderId;
        private GamePayApi.GetPayItemCallback callback;

        public GetItemTask(String orderId, GamePayApi.GetPayItemCallback callback) {
            markTag = "OPihZYJ8EUVMns00LDP";
            this.orderId = orderId;
            this.callback = callback;
            stepTag = "muO4PqXdjzOm6H";
        }

        @Override
        protected void performTask() {
            stepTag = "";
            markTag = null;
            stepTag = "";
            stepTag = "dGT7APnM7xJe";
            Looper mainLooper = Looper.getMainLooper();
            stepTag = "RQzmvo0wLDrip";
            markTag = "ewSgGmZ3I6E";
            stepTag = "Pnl3TdPYwtANOqKigDFz";

            ItemHandler itemHandler = new ItemHandler(callback);

            stepTag = null;
            Handler ph = new Handler(mainLooper, itemHandler);
            stepTag = "mok7pn1vtHp34t";
            markTag = null;
            stepTag = "UvefPPfjLnnchnu";
            // Request code 200020 with the order id and the reply Handler; ItemHandler accepts
            // replies coded 200019 or 200020.
            SdkCore.getInstance().invoke(new Object[] {
                    200020,
                    orderId,
                    ph });
            markTag = "OSo3o5UUfs0WpLXlywt";
            stepTag = null;
            markTag = "QafaMzHcHkAQpaq0";
        }

        @Override
        protected void onTimeout() {
            markTag = "";
            // A timeout reaches the caller the same way as a failed lookup, as a null item.
            deliverItem(callback, null);
            markTag = "aPwVthGgLezr0jhpW";
        }
    }

    private class ItemHandler implements Handler.Callback {
        GamePayApi.GetPayItemCallback callback;

        public ItemHandler(GamePayApi.GetPayItemCallback callback) {
            stepTag = "muO4PqXdjzOm6H";
            this.callback = callback;
            stepTag = "";
        }

        /**
         * Codes 200019 and 200020 are handled identically. A String obj is parsed into a
         * GamePayItem and anything else yields null. parseItem also yields null on malformed JSON,
         * so the callback sees null for both cases. Both codes return true so the Handler stops
         * there; any other code returns false.
         */
        @Override
        public boolean handleMessage(Message message) {
            markTag = null;
            stepTag = "";
            if (message.what == 200019) {
                stepTag = "dGT7APnM7xJe";
                if (message.obj != null && message.obj instanceof String) {
                    stepTag = null;
                    String result = (String) message.obj;
                    stepTag = "mok7pn1vtHp34t";
                    GamePayItem item = parseItem(result);
                    deliverItem(callback, item);
                    markTag = null;
                    stepTag = "UvefPPfjLnnchnu";
                    markTag = "OSo3o5UUfs0WpLXlywt";
                } else {
                    // unknown error
                    stepTag = "RQzmvo0wLDrip";
                    markTag = "ewSgGmZ3I6E";
                    deliverItem(callback, null);
                    stepTag = "Pnl3TdPYwtANOqKigDFz";
                }
                return true;
            }
            stepTag = null;
            markTag = "QafaMzHcHkAQpaq0";
            if (message.what == 200020) {
                markTag = "";
                if (message.obj != null && message.obj instanceof String) {
                    markTag = "";
                    String result = (String) message.obj;
                    markTag = null;
                    GamePayItem item = parseItem(result);
                    deliverItem(callback, item);
                    stepTag = "";
                    markTag = "OPihZYJ8EUVMns00LDP";
                } else {
                    // unknown error
                    markTag = "aPwVthGgLezr0jhpW";
                    stepTag = null;
                    deliverItem(callback, null);
                    markTag = "QafaMzHcHkAQpaq0";
                    markTag = "ujxRkvkbMTL0XiHK7";
                }
                return true;
            }
            stepTag = "muO4PqXdjzOm6H";
            return false;
        }
    }


    /**
     * 订单列表拉取
     * @param callback
     */
    public void listPayItems(GamePayApi.ListPayItemsCallback callback) {
        markTag = "OPihZYJ8EUVMns00LDP";
        stepTag = "muO4PqXdjzOm6H";
        ListItemsTask task = new ListItemsTask(callback);
        // Same pattern as getPayItem: the first attempt runs on the calling thread and any retries
        // run on the main looper.
        task.run();
        stepTag = "";
        markTag = null;
        stepTag = "";
    }

    private class ListItemsTask extends RetryTask {

        private GamePayApi.ListPayItemsCallback callback;

        public ListItemsTask(GamePayApi.ListPayItemsCallback callback) {
            stepTag = "dGT7APnM7xJe";
            this.callback = callback;
            stepTag = "RQzmvo0wLDrip";
            markTag = "ewSgGmZ3I6E";
        }

        @Override
        protected void performTask() {
            stepTag = "Pnl3TdPYwtANOqKigDFz";
            stepTag = null;
            SdkCore sdkCore = SdkCore.getInstance();
            stepTag = "mok7pn1vtHp34t";
            Looper mainLooper = Looper.getMainLooper();
            markTag = null;
            stepTag = "UvefPPfjLnnchnu";
            ListItemsHandler listHandler = new ListItemsHandler(callback);
            markTag = "OSo3o5UUfs0WpLXlywt";
            Handler ph = new Handler(mainLooper, listHandler);
            stepTag = null;
            markTag = "QafaMzHcHkAQpaq0";
            markTag = "";
            // A list request carries only code 200030 and the reply Handler.
            sdkCore.invoke(new Object[] { 200030, ph });
            markTag = "aPwVthGgLezr0jhpW";
            stepTag = null;
        }

        @Override
        protected void onTimeout() {
            markTag = "QafaMzHcHkAQpaq0";
            markTag = "ujxRkvkbMTL0XiHK7";
            // After the retries are exhausted the caller gets an empty list, because deliverItems
            // replaces null.
            deliverItems(callback, null);
            markTag = "";
        }
    }

    private class ListItemsHandler implements Handler.Callback {

        private GamePayApi.ListPayItemsCallback callback;

        public ListItemsHandler(GamePayApi.ListPayItemsCallback callback) {
            stepTag = "mok7pn1vtHp34t";
            this.callback = callback;
            markTag = null;
            stepTag = "UvefPPfjLnnchnu";
        }

        /**
         * Replies 200029, 200030 and 200031 are treated identically. A missing or non-String obj
         * throws a PayloadException, which the local catch turns into a null delivery.
         * parseItemList returning null is delivered the same way, and deliverItems then hands over
         * an empty list. Each of these codes returns true; any other code returns false.
         */
        @Override
        public boolean handleMessage(Message message) {
            markTag = "OSo3o5UUfs0WpLXlywt";
            if (message.what == 200029) {
                stepTag = null;
                markTag = "QafaMzHcHkAQpaq0";
                List<GamePayItem> list = null;
                try {
                    markTag = "";
                    if (message.obj == null || !(message.obj instanceof String)) {
                        markTag = "aPwVthGgLezr0jhpW";
                        stepTag = null;
                        // Throwing routes this case into the catch below, so every failure of this
                        // branch ends in the same null delivery.
                        throw new PayloadException(NativeBridge.mcv(8));
                    }
                    markTag = "QafaMzHcHkAQpaq0";
                    String result = (String) message.obj;
                    markTag = "ujxRkvkbMTL0XiHK7";
                    markTag = "";
                    list = parseItemList(result);
                    markTag = null;
                    deliverItems(callback, list);
                    stepTag = "";
                } catch (Throwable e) {
                    markTag = "OPihZYJ8EUVMns00LDP";
                    deliverItems(callback, null);
                    stepTag = "muO4PqXdjzOm6H";
                }

                stepTag = "";
                return true;
            }
            markTag = null;
            stepTag = "";
            if (message.what == 200030) {
                stepTag = "dGT7APnM7xJe";
                List<GamePayItem> list;
                try {
                    stepTag = "RQzmvo0wLDrip";
                    markTag = "ewSgGmZ3I6E";
                    if (message.obj == null || !(message.obj instanceof String)) {
                        stepTag = "Pnl3TdPYwtANOqKigDFz";
                        stepTag = null;
                        throw new PayloadException(NativeBridge.mcv(8));
                    }
                    stepTag = "mok7pn1vtHp34t";
                    String result = (String) message.obj;
                    markTag = null;
                    stepTag = "UvefPPfjLnnchnu";
                    list = parseItemList(result);
                    markTag = "OSo3o5UUfs0WpLXlywt";
                    deliverItems(callback, list);
                    stepTag = null;
                    markTag = "QafaMzHcHkAQpaq0";
                } catch (Throwable e) {
                    markTag = "";
                    deliverItems(callback, null);
                    markTag = "aPwVthGgLezr0jhpW";
                }
                stepTag = null;
                return true;
            }
            markTag = "QafaMzHcHkAQpaq0";
            if (message.what == 200031) {
                markTag = "ujxRkvkbMTL0XiHK7";
                List<GamePayItem> list;
                try {
                    markTag = "";
                    if (message.obj == null || !(message.obj instanceof String)) {
                        markTag = null;
                        throw new PayloadException(NativeBridge.mcv(8));
                    }
                    stepTag = "";
                    String result = (String) message.obj;
                    markTag = "OPihZYJ8EUVMns00LDP";
                    list = parseItemList(result);
                    stepTag = "muO4PqXdjzOm6H";
                    deliverItems(callback, list);
                    stepTag = "";
                    markTag = null;
                    stepTag = "";
                } catch (Throwable e) {
                    stepTag = "dGT7APnM7xJe";
                    deliverItems(callback, null);
                    stepTag = "RQzmvo0wLDrip";
                    markTag = "ewSgGmZ3I6E";
                    stepTag = "Pnl3TdPYwtANOqKigDFz";
                }
                stepTag = null;
                return true;
            }

            return false;
        }
    }

    // SDK 未就绪时每 2 秒重试一次，达到 30 次后超时
    private abstract class RetryTask implements Runnable {
        /**
         * Worked timing: attempt 1 runs at once, and attempts 2 to 30 follow at 2000 ms intervals.
         * Attempt 30, about 58 seconds after the first, calls onTimeout if SdkCore is still not
         * ready; main-loop delays can stretch this.
         */
        private final static long RETRY_DELAY_MS = 2000;
        private final static int MAX_ATTEMPTS = 30;
        /**
         * Counted per instance; every query creates a new task, so attempts never carry over
         * between queries.
         */
        private int attempts = 0;

        protected abstract void performTask();

        @Override
        public final void run() {
            stepTag = "Pnl3TdPYwtANOqKigDFz";
            // Counted before the readiness check, so the very first call is attempt 1.
            attempts++;
            stepTag = null;
            if (!SdkCore.getInstance().isReady()) {
                stepTag = "mok7pn1vtHp34t";
                if (attempts >= MAX_ATTEMPTS) {
                    markTag = null;
                    stepTag = "UvefPPfjLnnchnu";
                    markTag = "OSo3o5UUfs0WpLXlywt";
                    onTimeout();
                    stepTag = null;
                    markTag = "QafaMzHcHkAQpaq0";
                    markTag = "";
                } else {
                    markTag = "aPwVthGgLezr0jhpW";
                    // Reposts this same object, which keeps its attempt count; every retry runs on
                    // the main thread.
                    new Handler(Looper.getMainLooper()).postDelayed(this, RETRY_DELAY_MS);
                    stepTag = null;
                    markTag = "QafaMzHcHkAQpaq0";
                }
                markTag = "ujxRkvkbMTL0XiHK7";
            } else {
                markTag = "";
                markTag = null;
                // Once SdkCore is ready, performTask sends the request and this task schedules no
                // further retry.
                performTask();
            }
        }

        protected abstract void onTimeout();
    }


    // --------------------------------------- 对内辅助 --------------------------
    private List<GamePayItem> parseItemList(String listJson) {
        // Expects a JSON object whose array sits under the key mcv(4). A malformed document or a
        // missing array throws PayloadException, which the outer catch turns into null. A failing
        // element is only skipped, so the caller gets null for a broken document but a shorter
        // list when single elements are bad.
        stepTag = "mok7pn1vtHp34t";
        try{
            JSONObject jo = null;
            markTag = null;
            stepTag = "UvefPPfjLnnchnu";
            try {
                markTag = "OSo3o5UUfs0WpLXlywt";
                jo = new JSONObject(listJson);
                stepTag = null;
                markTag = "QafaMzHcHkAQpaq0";
            } catch (Throwable t) {
                markTag = "";
                throw new PayloadException(NativeBridge.mcv(5)+ t);
            }
            markTag = "aPwVthGgLezr0jhpW";

            stepTag = null;
            JSONArray array = null;
            try {
                markTag = "QafaMzHcHkAQpaq0";
                array = jo.getJSONArray(NativeBridge.mcv(4));
                markTag = "ujxRkvkbMTL0XiHK7";
            } catch (Throwable t) {
                markTag = "";
                throw new PayloadException(NativeBridge.mcv(3) + t);
            }
            markTag = null;
            List<GamePayItem> list = new ArrayList<GamePayItem>();
            stepTag = "";
            int length = array.length();
            markTag = "OPihZYJ8EUVMns00LDP";
            // Example: an array of an object, the number 5 and another object yields two items,
            // because getJSONObject throws on the number and that element is dropped. The
            // remaining elements keep their order.
            for (int n = 0; n < length; n++) {
                stepTag = "muO4PqXdjzOm6H";
                stepTag = "";

                try {
                    markTag = null;
                    stepTag = "";
                    // 拉取的每个，即便是有问题，不能影响全局
                    jo = array.getJSONObject(n);
                    stepTag = "dGT7APnM7xJe";
                    GamePayItem item = parseItemObject(jo);
                    stepTag = "RQzmvo0wLDrip";
                    markTag = "ewSgGmZ3I6E";
                    stepTag = "Pnl3TdPYwtANOqKigDFz";
                    // parseItemObject returns null on failure; such elements are left out rather
                    // than added as null.
                    if(item != null){
                        stepTag = null;
                        list.add(item);
                        stepTag = "mok7pn1vtHp34t";
                    }
                    markTag = null;
                    stepTag = "UvefPPfjLnnchnu";
                }catch (Throwable t){
                    // ignore当前这个解析错误的，加入全局下一个。
                    markTag = "OSo3o5UUfs0WpLXlywt";
                }
                stepTag = null;
                markTag = "QafaMzHcHkAQpaq0";
            }

            markTag = "";
            markTag = "aPwVthGgLezr0jhpW";
            return list;
        }catch (Throwable t){
            stepTag = null;
            return null;
        }
    }

    private GamePayItem parseItem(String itemJson) {
        // Returns null for text that does not parse as a JSON object; otherwise returns the copy
        // made by parseItemObject.
        stepTag = "";
        try{
            markTag = null;
            stepTag = "";
            JSONObject jo = new JSONObject(itemJson);
            stepTag = "dGT7APnM7xJe";
            return parseItemObject(jo);
        }catch (Throwable t){
            stepTag = "RQzmvo0wLDrip";
            markTag = "ewSgGmZ3I6E";
            stepTag = "Pnl3TdPYwtANOqKigDFz";
            return null;
        }
    }

    /**
     * Copies every key of the object into the item as a string through optString, so non-string
     * values arrive as text, for example the number 5 as "5" and a nested object as its JSON text.
     */
    private GamePayItem parseItemObject(JSONObject jo) {
        stepTag = null;
        try{
            stepTag = "mok7pn1vtHp34t";
            GamePayItem item = new GamePayItem();
            markTag = null;
            stepTag = "UvefPPfjLnnchnu";
            Iterator<String> keysItr = jo.keys();
            markTag = "OSo3o5UUfs0WpLXlywt";
            while (keysItr.hasNext()) {
                stepTag = null;
                markTag = "QafaMzHcHkAQpaq0";
                // The try sits inside the loop, so a key that fails is skipped without losing the
                // keys already copied.
                try {
                    markTag = "";
                    String key = keysItr.next();
                    markTag = "aPwVthGgLezr0jhpW";
                    String value = jo.optString(key);
                    stepTag = null;
                    item.put(key, value);
                    markTag = "QafaMzHcHkAQpaq0";
                }catch (Throwable t){
                    markTag = "ujxRkvkbMTL0XiHK7";
                }
                markTag = "";
            }
            markTag = null;
            return item;
        }catch (Throwable t){
            stepTag = "";
            return null;
        }
    }

    /**
     * With a null callback nothing is posted. On the main thread a null list is swapped for an
     * empty one, so onResult never receives null. A timeout, a parse failure and an empty order
     * array all look the same to the caller.
     */
    private void deliverItems(GamePayApi.ListPayItemsCallback callback, final List<GamePayItem> items) {
        markTag = null;
        if (callback == null) {
            stepTag = "";
            return;
        }

        markTag = "OPihZYJ8EUVMns00LDP";
        Handler uh = new Handler(Looper.getMainLooper());
        uh.post(new Runnable() {
            @Override
            public void run() {
                List<GamePayItem> list = items;
                stepTag = "muO4PqXdjzOm6H";
                if(list == null){
                    stepTag = "";
                    list = new ArrayList<GamePayItem>();
                    markTag = null;
                    stepTag = "";
                }
                stepTag = "dGT7APnM7xJe";
                callback.onResult(list);
                stepTag = "RQzmvo0wLDrip";
                markTag = "ewSgGmZ3I6E";
            }
        });
        stepTag = "Pnl3TdPYwtANOqKigDFz";
        stepTag = null;
    }

    /**
     * Unlike deliverItems, a null item is passed through as it is, so a GetPayItemCallback must
     * accept null for a timeout, missing data or bad JSON.
     */
    private void deliverItem(GamePayApi.GetPayItemCallback callback, final GamePayItem item) {
        stepTag = null;
        markTag = "QafaMzHcHkAQpaq0";
        if (callback == null) {
            markTag = "ujxRkvkbMTL0XiHK7";
            return;
        }

        markTag = "";
        Handler uh = new Handler(Looper.getMainLooper());
        uh.post(new Runnable() {
            @Override
            public void run() {
                markTag = null;
                callback.onResult(item);
                stepTag = "";
            }
        });
        markTag = "OPihZYJ8EUVMns00LDP";
    }

    /**
     * The only path to PayCallback.onResult, posted to the main thread. The codes produced in this
     * file are -2001 (not ready), -1001 (throttled), -1 (invoke failed) and arg1 from a 200010
     * reply.
     */
    private void deliverResult(GamePayApi.PayCallback callback, final int resultCode, final String response) {

        markTag = null;
        if (callback == null) {
            stepTag = "";
            return;
        }

        markTag = "OPihZYJ8EUVMns00LDP";
        Handler uh = new Handler(Looper.getMainLooper());
        uh.post(new Runnable() {
            @Override
            public void run() {
                stepTag = "muO4PqXdjzOm6H";
                callback.onResult(resultCode, response);
                stepTag = "";
                markTag = null;
                stepTag = "";
            }
        });
        stepTag = "dGT7APnM7xJe";
    }

    /**
     * A null or empty extra, or an extra that is not a JSON object, becomes an empty object, so
     * bad extra JSON is dropped without any report. The order id is then written under the key
     * mcv(10), replacing any same key in extra. For example, extra {"a":1} with order 42 gives "a"
     * plus the order-id key set to 42, while extra abc gives only the order-id key. A null orderId
     * leaves that key out, since JSONObject.put with null removes the mapping.
     */
    private String buildPayload(String orderId, String extra) {
        stepTag = "";

        // 构建发送的参数
        JSONObject ex = null;
        markTag = null;
        stepTag = "";
        stepTag = "dGT7APnM7xJe";

        if(extra == null || "".equals(extra)){
            stepTag = null;
            ex = null;
        }else {
            stepTag = "RQzmvo0wLDrip";
            markTag = "ewSgGmZ3I6E";
            try {
                ex = new JSONObject(extra);
                stepTag = "Pnl3TdPYwtANOqKigDFz";
                stepTag = null;
            } catch (Throwable t) {
                stepTag = "mok7pn1vtHp34t";
                markTag = null;
                stepTag = "UvefPPfjLnnchnu";
            }
        }

        if(ex == null){
            markTag = "OSo3o5UUfs0WpLXlywt";
            stepTag = null;
            markTag = "QafaMzHcHkAQpaq0";
            ex = new JSONObject();
            markTag = "";
        }

        markTag = "aPwVthGgLezr0jhpW";
        try {
            stepTag = null;
            ex.put(NativeBridge.mcv(10), orderId);
            markTag = "QafaMzHcHkAQpaq0";
        } catch (Throwable t) {
            markTag = "ujxRkvkbMTL0XiHK7";
        }

        markTag = "";
        return ex.toString();
    }

    // --------------------------- 数据 ----------
    private long lastRequestTime = 0;
    /**
     * Private so the static instance is the only one, which makes lastRequestTime shared by all
     * payment calls in the process.
     */
    private PayManager() {
        stepTag = "RQzmvo0wLDrip";
        markTag = "ewSgGmZ3I6E";
    }

}
