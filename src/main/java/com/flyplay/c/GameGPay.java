/*
 * Singleton front for the store. initSdk starts SdkCore's store connection, and pay passes a
 * product to PayManager. The private c takes a packed purchase request from SdkCore and starts the
 * store purchase.
 */
package com.flyplay.c;

import android.app.Activity;
import android.content.Context;

import com.flyplay.a.GamePayApi;

import billing.StoreBilling;
import dorlato.accrcyrnmbkjubo.cbkjifm.core.SdkCore;
import dorlato.accrcyrnmbkjubo.cbkjifm.pay.PayManager;

public class GameGPay {

    private static final GameGPay api = new GameGPay();
    public static GameGPay getAPI() {
        return api;
    }

    /**
     * 启动 SDK：连上商店后 SdkCore 就绪
     * @param options
     * 未用，唯一的调用者传 null
     */
    public void initSdk(Context context, String appId, Object options) {
        SdkCore.getInstance().init(context);
    }

    public void pay(Activity activity, String productId, GamePayApi.PayCallback callback) {
        PayManager.getInstance().pay(activity, productId, callback);
    }

    // SdkCore 经 PayReflector 调用：{activity, 商品, 商店的回复}，交给商店购买
    private Object c(Object[] purchase, boolean direction) {
        // The slots must follow SdkCore.pay's array: activity, product id, listener. The array is
        // returned, never null, and SdkCore treats a null result as a failed hand-off.
        StoreBilling.purchase((Activity) purchase[0], (String) purchase[1], (StoreBilling.Listener) purchase[2]);
        return purchase;
    }
}
