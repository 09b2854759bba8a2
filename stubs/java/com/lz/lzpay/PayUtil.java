/*
 * Stand-in for the billing (payment) service, which is not rebuilt here. No payment is made: every
 * purchase is answered as unpaid.
 */
package com.lz.lzpay;

import android.app.Activity;

public class PayUtil {

    public static void pay(Activity activity, IPayResult result) {
        result.onPayResult(false);
    }

    public interface IPayResult {
        void onPayResult(boolean paid);
    }
}
