package server;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Server worker thread that is told about each response built for it (see event.Response).
 */
public class ServerThread extends Thread {
    /**
     * Number of responses reported so far.
     */
    public final AtomicInteger responses = new AtomicInteger();

    public void onResponse() {
        responses.incrementAndGet();
    }
}
