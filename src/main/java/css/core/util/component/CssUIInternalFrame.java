package css.core.util.component;

import pnm.ui.UIInternalFrame;

/**
 * The internal frame of a craft service screen.
 */
public class CssUIInternalFrame extends UIInternalFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Only passes the title on to UIInternalFrame.
	 */
	public CssUIInternalFrame(String title) {
		super(title);
	}
}
