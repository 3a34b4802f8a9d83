/*
 * Event that carries only a name, which the bus uses as its lookup key.
 */
package event;

public class NamedEvent {

    public String name;

    public NamedEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
