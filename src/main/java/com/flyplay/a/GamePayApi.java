/*
 * Callbacks through which pay results and stored orders come back; a PayCallbackEx also hears the
 * payment start and then the transaction id before its result.
 */
package com.flyplay.a;

import java.util.List;

public interface GamePayApi {

    interface PayCallback {
        void onResult(int resultCode, String resultInfo);
    }

    interface PayCallbackEx extends PayCallback {
        void onPaymentBegan();

        void onPaymentTRX(String trx);
    }

    interface GetPayItemCallback {
        void onResult(GamePayItem item);
    }

    interface ListPayItemsCallback {
        void onResult(List<GamePayItem> items);
    }
}
