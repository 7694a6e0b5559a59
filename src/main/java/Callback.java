/**
 * Single-method listener receiving a ContactEvent.
 */
public interface Callback {
	void onEvent(ContactEvent event);
}
