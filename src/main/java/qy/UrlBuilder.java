package qy;

import android.text.TextUtils;

/**
 * Builds the address of one of the app's web pages: the placeholder in the path (the "123" the
 * callers pass) becomes the app's code, and a path without a host is put under the host of the
 * app's pages.
 */
public final class UrlBuilder {

    /** Host of the app's web pages, the one its agreement pages are served from. */
    public static final String PAGE_HOST = "http://download.vendor.example";

    private UrlBuilder() {
    }

    /**
     * The last three arguments are the tail of a call with default arguments (callers pass
     * false, 4, null); the address is built from the first three. An empty app code leaves the
     * placeholder as it is.
     */
    public static String buildUrl(String url, String placeholder, String appCode, boolean flag, int mask, Object marker) {
        // A null url becomes "", which stays "" because it has no leading slash.
        String result = url == null ? "" : url;
        if (!TextUtils.isEmpty(placeholder) && !TextUtils.isEmpty(appCode)) {
            // Replaces every occurrence: "/page/123" with code "ab" becomes "/page/ab".
            result = result.replace(placeholder, appCode);
        }
        // Only a path gets the page host; an address that already has a scheme and host is kept as
        // it is.
        if (result.startsWith("/")) {
            result = PAGE_HOST + result;
        }
        return result;
    }
}
