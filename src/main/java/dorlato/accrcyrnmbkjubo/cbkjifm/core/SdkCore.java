/*
 * Keeps the store connection state and every answered order, and serves PayManager's coded
 * requests by replying to a Handler. init asks StoreBilling to connect; ready turns true only when
 * the connection callback runs. Code 200010 starts a purchase through PayReflector, 200020 looks
 * up one order by id, and 200030 returns every order as JSON.
 */
package dorlato.accrcyrnmbkjubo.cbkjifm.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import app.bridge.NativeBridge;
import app.dispatch.PayReflector;
import billing.StoreBilling;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 核心
 * 1. 连接商店，连上后才就绪
 * 2. 处理 PayManager 的请求：支付、单个订单、所有订单
 * 3. 保存每个订单：payload 的字段、结果码、支付成功时的交易号
 */
public class SdkCore {

    private static final SdkCore instance = new SdkCore();
    public static SdkCore getInstance() {
        return instance;
    }

    /**
     * Stays false until the store's connection callback has run.
     */
    private boolean ready;
    /**
     * Holds orders in the order the store answered them. Each is its payload plus resultCode and,
     * when paid, trx. Repeated ids are all kept.
     */
    private final List<JSONObject> orders = new ArrayList<JSONObject>();

    public boolean isReady() {
        return ready;
    }

    // 商店的连接结果在主线程回来
    public void init(Context context) {
        StoreBilling.connect(context, new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
    }

    /**
     * 第一个元素是请求码，最后一个是接收回复的 Handler
     */
    public synchronized void invoke(Object[] request) {
        // Taken from the last slot for every code, so each request array must end with its
        // Handler.
        Handler replies = (Handler) request[request.length - 1];
        try {
            // A code not listed here sends no reply.
            switch ((Integer) request[0]) {
                case 200010:
                    pay((Activity) request[1], new JSONObject((String) request[2]), replies);
                    break;
                case 200020:
                    JSONObject order = findOrder((String) request[1]);
                    // A missing id sends a null obj, which the tests see arrive as a null item.
                    replies.obtainMessage(200020, order == null ? null : order.toString()).sendToTarget();
                    break;
                case 200030:
                    JSONObject all = new JSONObject().put(NativeBridge.mcv(4), new JSONArray(orders));
                    replies.obtainMessage(200030, all.toString()).sendToTarget();
                    break;
            }
        } catch (JSONException e) {
            // A 200010 payload that is not JSON reaches the caller as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    private void pay(Activity activity, final JSONObject order, final Handler replies) {
        StoreBilling.Listener answer = new StoreBilling.Listener() {
            @Override
            public void onPurchase(int resultCode, String info, String transactionId) {
                // The order is recorded before the replies are sent, so a query they trigger finds
                // it.
                record(order, resultCode, transactionId);
                // A paid answer (0) sends the transaction id ahead of the 200010 result, which
                // matches the began, trx, result order the tests hear.
                if (resultCode == 0) {
                    replies.obtainMessage(200012, transactionId).sendToTarget();
                }
                replies.obtainMessage(200010, resultCode, 0, info).sendToTarget();
            }
        };
        // 经 PayReflector 交给 GameGPay，由它向商店发起购买；交不出去时 PayManager 给 -1
        Object[] purchase = new Object[] { activity, order.optString(NativeBridge.mcv(10)), answer };
        if (PayReflector.invokeGameApi(purchase, true) == null) {
            throw new IllegalStateException(NativeBridge.mcv(7));
        }
        // Sent only after the hand-off returned non-null; a failed hand-off throws first and this
        // is never sent.
        replies.sendEmptyMessage(200011);
    }

    /**
     * Shares the instance lock with invoke, so the list does not change during a lookup.
     */
    private synchronized void record(JSONObject order, int resultCode, String transactionId) {
        try {
            // putOpt skips a null id, so an unpaid order has no trx key at all.
            order.put("resultCode", resultCode).putOpt("trx", transactionId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        orders.add(order);
    }

    // 同一订单号有多个订单时取最新的
    private JSONObject findOrder(String orderId) {
        // Scans from the newest entry, so a repeated id gives its latest order.
        for (int n = orders.size() - 1; n >= 0; n--) {
            if (orders.get(n).optString(NativeBridge.mcv(10)).equals(orderId)) {
                return orders.get(n);
            }
        }
        return null;
    }
}
