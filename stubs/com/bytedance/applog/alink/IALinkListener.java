/*
 * Stand-in for ByteDance AppLog's IALinkListener (not on Maven Central): receives deep-link and
 * attribution data. The stand-in has no attribution server, so it never calls this.
 */
package com.bytedance.applog.alink;

import java.util.Map;

public interface IALinkListener {
    void onALinkData(Map<String, String> map, Exception e);

    void onAttributionData(Map<String, String> map, Exception e);
}
