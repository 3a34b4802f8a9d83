package event;

/**
 * An EventBus event: a code saying what happened and the data that goes with it.
 */
public class EventMessage<T> {
    /**
     * The fields are final, but the data object can still change.
     */
    public final int code;
    public final T data;

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
