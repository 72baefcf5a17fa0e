package css.core.service;

/**
 * Data the device sends on its own (real-time datagrams, traps), read by index by the screens'
 * realTimeUpdate methods.
 */
public class RealTimeDataObject extends DataObject {

	/**
	 * Protocol key 0 and no session name; only the error is set.
	 */
	public RealTimeDataObject(int error) {
		setError(error);
	}
}
