/*
 * Sends a form-encoded POST and reports the outcome through a Callback. post only starts a thread
 * that runs postNow; postNow sends the URL through rewriteHost, writes the body built by formOf
 * and reads the reply with readAll. A status other than 200, a timeout and any other I/O failure
 * each end in onError with its own NetError. Only a 200 reply reaches onResult, with the body as
 * text.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import core.NetError;

/**
 * 表单 POST 请求。设置 stub.url 时，请求的主机换成它指向的服务器
 */
public final class HttpUtil {

    /**
     * Both methods run on the thread that made the request, which for post is the new thread, not
     * the caller's.
     */
    public interface Callback {
        void onResult(String result);

        void onError(NetError error);
    }

    private HttpUtil() {
    }

    // 在新线程里请求，结果在该线程回调
    public static void post(final String url, final Map<String, String> params, final Callback callback,
                            final int timeout) {
        // Each call starts its own thread; nothing pools, limits or cancels these threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                postNow(url, params, callback, timeout);
            }
        }, "HttpUtil").start();
    }

    // 在当前线程请求并回调；timeout 同时用作连接和读取的超时（毫秒）
    public static void postNow(String url, Map<String, String> params, Callback callback, int timeout) {
        String body;
        try {
            // The stub.url property is read again on every request, so a change to it applies to
            // the next call.
            HttpURLConnection conn = (HttpURLConnection) new URL(rewriteHost(url)).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(formOf(params).getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = conn.getResponseCode();
            // Other 2xx codes count as SERVER_ERROR as well, and their body is never read.
            if (status != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                callback.onError(NetError.SERVER_ERROR);
                return;
            }
            body = readAll(conn.getInputStream());
            conn.disconnect();
        } catch (SocketTimeoutException e) {
            callback.onError(NetError.TIMEOUT);
            return;
        } catch (IOException e) {
            callback.onError(NetError.CONNECT_ERROR);
            return;
        }
        // onResult is called outside the try, so an exception thrown by the callback is not turned
        // into an onError.
        callback.onResult(body);
    }

    // "https://openapi.youdao.com/ocrtransopenapi" 在 stub.url=http://127.0.0.1:8000 时成为
    // "http://127.0.0.1:8000/ocrtransopenapi"；路径和参数不变
    private static String rewriteHost(String url) {
        String base = System.getProperty("stub.url");
        // A URL that already starts with the base is returned unchanged, so rewriting an already
        // rewritten URL changes nothing.
        if (base == null || base.isEmpty() || url.startsWith(base)) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * Pairs follow the map's own iteration order, and URLEncoder turns a space into '+'.
     */
    private static String formOf(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the response declares.
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
