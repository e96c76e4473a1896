// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): it ALWAYS ANSWERS UNPAID (resultStatus "6001"); no payment is made.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Always unpaid: resultStatus "6001", an explanatory memo and an empty result. showLoading has no effect. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "Alipay payment is not available here; the order stays unpaid.");
        result.put("result", "");
        return result;
    }
}
