/*
 * Stand-in server (not the real one): a small HTTP server on 127.0.0.1 that does the work of the
 * servers the app calls — the app's own API, Youdao, Baidu OCR and the OSS upload — in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StubServer {
    private static HttpServer server;

    private StubServer() {
    }

    /**
     * Starts the server once, on the port that the setting stub.port names (0: any free port), and
     * points the setting stub.url at it; the app reaches every host it names through that setting.
     * Each call points stub.url at this server again: a test's class loader (Robolectric's or the
     * plain one) may hold a server of its own.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            int port = Integer.parseInt(System.getProperty("stub.port", "0"));
            // Bound to loopback only, unlike the real servers, so only this machine can reach it.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            AppApi.register(server);
            YoudaoApi.register(server);
            DocApi.register(server);
            server.start();
        }
        System.setProperty("stub.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return System.getProperty("stub.url");
    }

    /** The SMS code last sent to phone and not used yet, as printed for whoever runs the app. */
    public static String smsCode(String phone) {
        return AppApi.smsCode(phone);
    }

    /** The number of the last order created. */
    public static String lastOrderNo() {
        return AppApi.lastOrderNo();
    }

    /**
     * Only a test calls this: the billing stand-in answers that the order is paid (until then it
     * answers unpaid), so the order is paid and its user is VIP.
     */
    public static void billingPays(String outTradeNo) {
        AppApi.billingPays(outTradeNo);
    }
}
