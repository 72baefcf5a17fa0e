// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.util.path;

import java.io.File;

/**
 * The host's folders: CSS_LOGS_CHAIN is the logs folder, named by the system property css.logs.dir
 * (default css/logs in the user's home), created if missing.
 */
public class PathConstants {

	public static final File CSS_LOGS_CHAIN = logsFolder();

	private static File logsFolder() {
		String home = System.getProperty("user.home");
		File folder = new File(System.getProperty("css.logs.dir", home + File.separator + "css" + File.separator + "logs"));
		folder.mkdirs();
		return folder;
	}
}
