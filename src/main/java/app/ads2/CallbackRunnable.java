package app.ads2;

/**
 * Helper {@link Runnable} used to pass an event to the wrapped ad listener.
 */
public class CallbackRunnable implements Runnable {

	/**
	 * The wrapper is held for its listener, which is looked up only when the task runs.
	 */
	public final AdListenerWrapper owner;
	public final AdEvent event;

	public CallbackRunnable(AdListenerWrapper adListenerWrapper, AdEvent adEvent) {
		owner = adListenerWrapper;
		event = adEvent;
	}

	@Override
	public void run() {
		// The event goes straight to the listener on whatever thread runs this task.
		owner.listener.d(event);
	}
}
