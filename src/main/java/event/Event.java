package event;

/**
 * One message on the {@link EventBus}: its numeric code and an optional payload.
 */
public class Event {
    public final int code;
    public final Object data;

    public Event(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
