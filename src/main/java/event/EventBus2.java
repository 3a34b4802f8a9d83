/*
 * Delivers a named event synchronously to each listener stored in the public map under that
 * event's name, in list order. Names with no entry are ignored.
 */
package event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus2 {

    public Map<String, List<EventListener>> listeners = new HashMap<>();


    public void clear() {
        listeners.clear();
    }


    public void post(NamedEvent event) {
        dispatch(event, false);
    }


    public void dispatch(NamedEvent event, boolean remove) {
        List<EventListener> listener = listeners.get(event.getName());
        if (listener != null) for (EventListener l : listener)
            l.onEvent(event);
    }

}
