/*
 * Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app, not on Maven Central). No Alipay app
 * or server is reached: each sign-in answers as the user cancelling it (status 6001), unless a
 * test has called approveNext(); then the next sign-in succeeds (status 9000, result_code 200)
 * with an auth code made here. The answer is the SDK's map of resultStatus, memo and result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReference;

public class AuthTask {
    private static final AtomicReference<String> nextAuthCode = new AtomicReference<>();

    public AuthTask(Activity activity) {
    }

    /**
     * Only a test calls this: the next sign-in, and only that one, succeeds. Returns the auth
     * code that sign-in will carry.
     */
    public static String approveNext() {
        String authCode = UUID.randomUUID().toString().replace("-", "");
        nextAuthCode.set(authCode);
        return authCode;
    }

    /**
     * Blocks in the real SDK, so callers run it off the main thread. The loading flag is unused.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> answer = new HashMap<>();
        String authCode = nextAuthCode.getAndSet(null);
        if (authCode == null) {
            answer.put("resultStatus", "6001");
            answer.put("memo", "用户中途取消");
            answer.put("result", "");
            return answer;
        }
        String userId = "2088" + String.format(Locale.ROOT, "%012d",
                ThreadLocalRandom.current().nextLong(1_000_000_000_000L));
        answer.put("resultStatus", "9000");
        answer.put("memo", "处理成功");
        answer.put("result", "success=true&result_code=200&auth_code=" + authCode
                + "&user_id=" + userId);
        return answer;
    }
}
