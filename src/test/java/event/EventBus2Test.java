/*
 * Checks that post delivers an event only to the listeners stored under its name, in list order.
 * After clear, dispatching an event of that name reaches no one.
 */
package event;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventBus2Test {

    @Test
    public void postReachesTheListenersOfThatNameInOrder() {
        EventBus2 bus = new EventBus2();
        final List<String> got = new ArrayList<String>();
        EventListener a = e -> got.add("a:" + e.getName());
        EventListener b = e -> got.add("b:" + e.getName());
        bus.listeners.put("done", Arrays.asList(a, b));
        bus.post(new NamedEvent("done"));
        bus.post(new NamedEvent("other"));
        assertEquals(Arrays.asList("a:done", "b:done"), got);
        bus.clear();
        bus.dispatch(new NamedEvent("done"), true);
        // The count is still 2, which shows that dispatch after clear called neither listener.
        assertEquals(2, got.size());
    }
}
