/*
 * Named event whose constructor notifies the given server thread right away; a null thread throws.
 */
package event;

import server.ServerThread;

public class Response extends NamedEvent {

    public Response(String name, ServerThread serverThread) {
        super(name);
        serverThread.onResponse();
    }

}
