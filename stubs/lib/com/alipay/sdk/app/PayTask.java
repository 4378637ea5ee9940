/*
 * Stand-in for the Alipay SDK's PayTask, written for this project from the calls its code makes.
 * Alipay is a billing service that is not rebuilt: payV2 answers UNPAID (resultStatus "4000")
 * unless test code has set paid, in which case it answers "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

public class PayTask {

    /** Set by test code only: true makes payments answer paid. */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        return Collections.singletonMap("resultStatus", paid ? "9000" : "4000");
    }
}
