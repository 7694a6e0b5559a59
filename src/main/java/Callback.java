/**
 * Single-method listener receiving an Event.
 */
public interface Callback {
	void onEvent(Event event);
}
