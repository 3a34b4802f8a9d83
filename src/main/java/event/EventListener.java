/*
 * Callback that the bus calls once for each matching event it dispatches.
 */
package event;

public interface EventListener {

    void onEvent(NamedEvent event);

}
