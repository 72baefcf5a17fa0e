package css.device.common.service;

/**
 * A screen that ScreenManager restarts or closes when the device restarts.
 */
public interface Serviceable {

	/**
	 * ScreenManager calls this on the event thread after a restart.
	 */
	void startScreen();

	/**
	 * ScreenManager passes true when the device did not come back.
	 */
	void closeScreen(boolean cleanup);
}
