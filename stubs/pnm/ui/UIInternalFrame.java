// Stand-in for the host platform (navigator/workspace, configuration window, dialogs, audit log), which cannot be had.
package pnm.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pnm.util.EngineUtilities;

/**
 * The host's internal frame (resizable, closable, iconifiable). lockWindow blocks the mouse and
 * keyboard input to its content, under a wait cursor, until unlockWindow.
 */
public class UIInternalFrame extends JInternalFrame {

	/** The glass pane shown while locked: it takes every mouse event over the content. */
	private final JPanel m_blocker = new JPanel();
	/** Drops the key events meant for the content while locked. */
	private final KeyEventDispatcher m_keyBlocker = this::isForLockedContent;
	private boolean m_locked;

	public UIInternalFrame(String title) {
		super(title, true, true, false, true);
		m_blocker.setOpaque(false);
		m_blocker.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		MouseAdapter swallow = new MouseAdapter() {
		};
		m_blocker.addMouseListener(swallow);
		m_blocker.addMouseMotionListener(swallow);
		m_blocker.addMouseWheelListener(swallow);
		setGlassPane(m_blocker);
		m_blocker.setVisible(false);
	}

	public void lockWindow() {
		if (!m_locked) {
			m_locked = true;
			m_blocker.setVisible(true);
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(m_keyBlocker);
		}
	}

	public void unlockWindow() {
		if (m_locked) {
			m_locked = false;
			m_blocker.setVisible(false);
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(m_keyBlocker);
		}
	}

	public boolean isLocked() {
		return m_locked;
	}

	/**
	 * Makes the frame visible, moves it to the front and selects it; a frame closed before is put
	 * back on the navigator's desktop.
	 */
	public void bringToFront() {
		EngineUtilities.getMainApplicationNavigator().updateWorkspace(this, getTitle());
	}

	private boolean isForLockedContent(KeyEvent e) {
		Component target = e.getComponent();
		return m_locked && target != null && SwingUtilities.isDescendingFrom(target, getRootPane());
	}
}
