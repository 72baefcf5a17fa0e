package css.core.util;

import css.core.screens.tools.StatusBarListener;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import pnm.util.EngineUtilities;

/**
 * Helpers of the craft service framework.
 */
public class CSSUtilities {

	/**
	 * The shared instance has no tip and only registers; each component gets a StatusTip of its
	 * own.
	 */
	private static final StatusBarListener STATUS_BAR_LISTENER = new StatusTip(null);

	private CSSUtilities() {
	}

	/**
	 * @return the one status bar listener: a registered component's tip shows in the navigator's
	 *         status bar while the mouse is over it.
	 */
	public static StatusBarListener getCssStatusBarListenerHandle() {
		return STATUS_BAR_LISTENER;
	}

	/**
	 * Shows its tip in the status bar on mouse entry and clears it on exit.
	 */
	private static final class StatusTip extends MouseAdapter implements StatusBarListener {

		private final String m_tip;

		StatusTip(String tip) {
			m_tip = tip;
		}

		@Override
		public void registerComponent(Component component, String tip) {
			// Earlier StatusTips are removed, so the component shows only its latest tip and does
			// not gain a listener per call.
			for (MouseListener listener : component.getMouseListeners()) {
				if (listener instanceof StatusTip) {
					component.removeMouseListener(listener);
				}
			}
			component.addMouseListener(new StatusTip(tip));
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			EngineUtilities.getMainApplicationNavigator().setStatusText(m_tip);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			EngineUtilities.getMainApplicationNavigator().setStatusText("");
		}
	}
}
