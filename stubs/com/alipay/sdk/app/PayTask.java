// Stand-in for the Alipay SDK's PayTask. Billing is not rebuilt: every payment answers "6001", the
// user cancelled, unless a test has called answerNextPaymentWith for the next one. A payment that
// answers "9000" (paid) is reported to the order's notify_url, as Alipay's server reports it to the
// merchant's server.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status that the next payment answers with, once. */
    public static synchronized void answerNextPaymentWith(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : "6001";
            nextResultStatus = null;
        }
        if ("9000".equals(status)) notifyMerchant(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }

    /** Posts out_trade_no, total_amount and trade_status=TRADE_SUCCESS to the order's notify_url. */
    private static void notifyMerchant(String orderInfo) {
        Map<String, String> params = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
        }
        try {
            org.json.JSONObject biz = new org.json.JSONObject(params.getOrDefault("biz_content", "{}"));
            String body = "trade_status=TRADE_SUCCESS&out_trade_no=" + java.net.URLEncoder.encode(biz.optString("out_trade_no"), "UTF-8")
                    + "&total_amount=" + java.net.URLEncoder.encode(biz.optString("total_amount"), "UTF-8");
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(params.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            connection.getInputStream().close();
        } catch (Exception ignored) {
            // The merchant's server did not take the notice; the order stays unpaid there.
        }
    }
}
