package server;

/**
 * Server worker thread that is told about each response built for it (see event.Response).
 */
public class ServerThread extends Thread {
    /**
     * Does nothing here; subclasses override it to act on each response.
     */
    public void onResponse() {
    }
}
