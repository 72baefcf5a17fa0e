package css.device.common.screens;

import css.core.screens.tools.ScreenMaker;
import css.core.util.CSSUtilities;
import css.core.util.component.CssUIInternalFrame;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import pnm.util.EngineUtilities;

/**
 * Builds a GenericScreen in its frame and ties it to the rule engine; the subclass names the
 * screen, its session, size and the three rule tables.
 */
public class GenericScreenMaker extends ScreenMaker {

	/** The frame title and workspace name. */
	protected String m_screenName;

	/** The service (session) name of the commands. */
	protected String m_sessionType;

	/** The screen, a GenericScreen. */
	protected ScreenInterface m_gui;

	/**
	 * The frame width in pixels, applied once in buildService; see also m_screenSize_Y.
	 */
	protected int m_screenSize_X;

	protected int m_screenSize_Y;

	/** The maker handed to the screen. */
	protected GenericScreenMaker m_handle;

	/** The frame of the screen. */
	private CssUIInternalFrame m_window;

	/**
	 * Builds the frame and the screen, starts the rule engine and shows the screen.
	 */
	public void buildService() {
		m_window = new CssUIInternalFrame(m_screenName);
		// Closing is left to the "X" rules.
		m_window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		m_window.setSize(m_screenSize_X, m_screenSize_Y);
		EngineUtilities.getMainApplicationNavigator().updateWorkspace(m_window, m_screenName);

		// m_gui must be a GenericScreen set by the subclass, or this cast throws.
		GenericScreen screen = (GenericScreen) m_gui;
		// The screen gets m_handle, not this. A subclass that does not set it hands the screen
		// null.
		screen.buildScreen(m_window, CSSUtilities.getCssStatusBarListenerHandle(), m_handle);
		m_window.getContentPane().add(new JScrollPane(screen), BorderLayout.CENTER);

		// The rules run under the session type, not the screen name.
		buildRules(m_gui, m_window, m_sessionType);

		m_window.show();
		// Starting the engine after show runs the "INI" rules, which do the first read.
		m_guiListener.startProcess();
	}

	/**
	 * Shows the screen again; a closed screen is reset and its "INI" rules run again.
	 */
	public void initialize() {
		// A frame hidden by closeScreen is not showing: it is reset and reread. A showing frame is
		// only brought forward.
		if (!m_window.isShowing()) {
			((GenericScreen) m_gui).initialize();
			m_guiListener.startProcess();
		}
		EngineUtilities.getMainApplicationNavigator().updateWorkspace(m_window, m_screenName);
	}
}
