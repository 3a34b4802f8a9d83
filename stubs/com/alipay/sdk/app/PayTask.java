/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not on Maven Central). No Alipay app
 * or server is reached: each payment answers as the user cancelling it (status 6001), unless a
 * test has called approveNext(); then the next payment succeeds (status 9000) with a result made
 * from the order it was given. The answer has the SDK's raw form
 * resultStatus={...};memo={...};result={...}.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {
    private static final AtomicBoolean approveNext = new AtomicBoolean();

    public PayTask(Activity activity) {
    }

    /** Only a test calls this: the next payment, and only that one, succeeds. */
    public static void approveNext() {
        approveNext.set(true);
    }

    /**
     * Blocks in the real SDK, so callers run it off the main thread. The loading flag is unused.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (!approveNext.getAndSet(false)) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={9000};memo={};result={" + paidResult(orderInfo) + "}";
    }

    /**
     * The trade response for an order string of URL-encoded key=value pairs; out_trade_no and
     * total_amount come from its biz_content, app_id and charset from the order itself.
     */
    private static String paidResult(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        JSONObject biz;
        try {
            biz = new JSONObject(order.getOrDefault("biz_content", "{}"));
        } catch (JSONException e) {
            biz = new JSONObject();
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String tradeNo = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                + String.format(Locale.ROOT, "%016d",
                        ThreadLocalRandom.current().nextLong(10_000_000_000_000_000L));
        try {
            JSONObject response = new JSONObject()
                    .put("code", "10000")
                    .put("msg", "Success")
                    .put("app_id", order.getOrDefault("app_id", ""))
                    .put("out_trade_no", biz.optString("out_trade_no"))
                    .put("trade_no", tradeNo)
                    .put("total_amount", biz.optString("total_amount"))
                    .put("charset", order.getOrDefault("charset", "utf-8"))
                    .put("timestamp", now);
            return new JSONObject().put("alipay_trade_app_pay_response", response).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
