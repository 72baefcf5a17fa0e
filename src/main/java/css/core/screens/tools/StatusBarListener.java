package css.core.screens.tools;

import java.awt.Component;

/**
 * Shows a registered component's text in the navigator's status bar while the mouse is over it.
 */
public interface StatusBarListener {

	/**
	 * In the CSSUtilities listener, a second call for the same component replaces the earlier tip.
	 */
	void registerComponent(Component component, String tip);
}
