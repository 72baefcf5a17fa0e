package css.device.common.service;

import css.core.util.popup.ErrorPopup;
import css.core.util.popup.InfoPopup;
import css.device.common.util.LoggerClosingHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import pnm.util.Audit;

/**
 * Keeps the open device screens and, after a device restart, starts them again or, when the
 * device did not come back, closes them (letting the log closing handlers close their logs first).
 */
public final class ScreenManager {

	private static final String FILE = "ScreenManager";

	/** The registered screens, each once. */
	private static final List<Serviceable> m_screens = new ArrayList<>();

	/** The handlers run before the screens are closed, each once. */
	private static final List<LoggerClosingHandler> m_precloseOperations = new ArrayList<>();

	private ScreenManager() {
	}

	public static synchronized void registerScreen(Serviceable screen) {
		// Duplicates are judged by equals, so a second registration is ignored.
		if (!m_screens.contains(screen)) {
			m_screens.add(screen);
		}
	}

	public static synchronized void removeScreen(Object screen) {
		// Removing a screen that is not registered does nothing.
		m_screens.remove(screen);
	}

	public static synchronized void registerPrecloseOperation(LoggerClosingHandler handler) {
		if (!m_precloseOperations.contains(handler)) {
			m_precloseOperations.add(handler);
		}
	}

	/**
	 * Tells the user and the screens whether the device came back after a restart; may be called
	 * from any thread, the work is done on the event thread.
	 */
	public static void update(final boolean restarted) {
		Audit.audit(1009, FILE, "update(" + restarted + ")");
		// The work runs on the event thread after update returns, so popups and screen calls never
		// run on the caller's thread.
		SwingUtilities.invokeLater(() -> {
			if (restarted) {
				startScreens();
			} else {
				closeScreens();
			}
		});
	}

	private static void startScreens() {
		List<Serviceable> screens;
		synchronized (ScreenManager.class) {
			// The list is copied under the lock, so startScreen can register or remove screens
			// without disturbing this loop. Screens are called without holding the lock.
			screens = new ArrayList<>(m_screens);
		}
		for (Serviceable screen : screens) {
			screen.startScreen();
		}
		new InfoPopup().display("The device has restarted.");
	}

	private static void closeScreens() {
		List<Serviceable> screens;
		List<LoggerClosingHandler> handlers;
		synchronized (ScreenManager.class) {
			screens = new ArrayList<>(m_screens);
			handlers = new ArrayList<>(m_precloseOperations);
			// Only the screens are cleared; handlers stay registered for later closes. A restart
			// keeps the screen list.
			m_screens.clear();
		}
		// Logs are closed before their screens close.
		for (LoggerClosingHandler handler : handlers) {
			handler.closeLog();
		}
		for (Serviceable screen : screens) {
			screen.closeScreen(true);
		}
		new ErrorPopup().display("The device did not restart. Its screens are closed.");
	}
}
