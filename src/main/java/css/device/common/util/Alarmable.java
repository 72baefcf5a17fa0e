package css.device.common.util;

/**
 * Called back by an Alarm when its delay has passed.
 */
public interface Alarmable {

	/**
	 * Alarm passes itself as obj and calls this on its own thread, not the caller's.
	 */
	void alarmCall(Object obj);
}
