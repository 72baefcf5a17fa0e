package css.device.common.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.util.popup.ErrorPopup;

import javax.swing.JPanel;

import pnm.ui.UIInternalFrame;

/**
 * The panel of a screen built by a GenericScreenMaker: the subclass lays itself out in its frame
 * and resets itself on each opening; the maker's rule tables drive its commands.
 */
public abstract class GenericScreen extends JPanel implements ScreenInterface {

	private static final long serialVersionUID = 1L;

	/** The screen's name in the menus. */
	protected String MENU_ITEM_NAME;

	/** The frame the screen is shown in. */
	protected UIInternalFrame m_window;

	/** The maker that built the screen. */
	protected GenericScreenMaker m_screenMaker;

	/**
	 * Lays the screen out in its frame.
	 *
	 * @param window the frame (a UIInternalFrame)
	 * @param statusBarListener the shared status bar listener
	 * @param screenMaker the maker of the screen
	 */
	public abstract void buildScreen(Object window, StatusBarListener statusBarListener,
			GenericScreenMaker screenMaker);

	/**
	 * Resets the screen before it is shown again.
	 */
	public abstract void initialize();

	/**
	 * Each call opens its own popup.
	 */
	protected void popupError(int errorCode) {
		new ErrorPopup().display(errorCode);
	}

	protected void popupError(String message) {
		new ErrorPopup().display(message);
	}

	/**
	 * Closes the screen as the frame's close button does, so the maker's "X" rules run.
	 */
	protected void close() {
		// Before buildScreen, m_window is null and closing does nothing.
		if (m_window != null) {
			m_window.doDefaultCloseAction();
		}
	}

	/**
	 * Hides the frame; the "X" rules of a screen call it.
	 */
	public void closeScreen() {
		// This is unlocked first, so a screen closed while locked by a command is unlocked when
		// reopened. Unlike close, this needs m_window to be set.
		m_window.unlockWindow();
		m_window.setVisible(false);
	}
}
