// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.config.configwindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A window of the host's configuration; every one made is registered, in order.
 */
public class Window {

	private static final List<Window> INSTANCES = new ArrayList<Window>();

	protected Window() {
		synchronized (INSTANCES) {
			INSTANCES.add(this);
		}
	}

	/**
	 * The configuration windows made so far.
	 */
	public static Enumeration<Window> getInstances() {
		synchronized (INSTANCES) {
			return Collections.enumeration(new ArrayList<Window>(INSTANCES));
		}
	}
}
