// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.util;

import pnm.ui.Navigator;

/**
 * Hands out the host's one navigator window.
 */
public class EngineUtilities {

	private static Navigator s_navigator;

	/**
	 * The navigator, created on the first call (not shown; the start shows it).
	 */
	public static synchronized Navigator getMainApplicationNavigator() {
		if (s_navigator == null) {
			s_navigator = new Navigator();
		}
		return s_navigator;
	}
}
