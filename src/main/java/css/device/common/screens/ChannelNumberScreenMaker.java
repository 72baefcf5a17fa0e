package css.device.common.screens;

import css.core.screens.tools.ScreenMaker;
import css.core.util.component.CssUIInternalFrame;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import pnm.util.EngineUtilities;

/**
 * Builds the channel number screen (a ChannelNumber) in its frame and ties it to the rule engine;
 * the subclass sets the screen and the three rule tables.
 */
public class ChannelNumberScreenMaker extends ScreenMaker {

	private static final String SCREEN_NAME = "Channel Number Screen";

	/** The screen, a ChannelNumber. */
	protected ScreenInterface m_gui;

	/** The frame of the screen. */
	private CssUIInternalFrame m_window;

	/**
	 * Builds the frame and the screen, starts the rule engine and shows the screen.
	 */
	public void buildService() {
		m_window = new CssUIInternalFrame(SCREEN_NAME);
		// Nothing is sent on closing: the frame is only hidden.
		m_window.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		m_window.setSize(320, 160);
		EngineUtilities.getMainApplicationNavigator().updateWorkspace(m_window, SCREEN_NAME);

		// m_gui must be a ChannelNumber set by the subclass, or this cast throws.
		ChannelNumber screen = (ChannelNumber) m_gui;
		screen.buildScreen(m_window);
		m_window.getContentPane().add(new JScrollPane(screen), BorderLayout.CENTER);

		// The screen name also serves as the session name of the rules.
		buildRules(m_gui, m_window, SCREEN_NAME);

		m_window.show();
		// The engine starts only once the rules are bound and the frame is shown.
		m_guiListener.startProcess();
	}

	/**
	 * Shows the screen again; a hidden screen reads the current channel number again.
	 */
	public void initialize() {
		// Only a frame hidden by its close button reruns the read; a showing frame is just brought
		// forward.
		if (!m_window.isShowing()) {
			m_guiListener.startProcess();
		}
		EngineUtilities.getMainApplicationNavigator().updateWorkspace(m_window, SCREEN_NAME);
	}
}
