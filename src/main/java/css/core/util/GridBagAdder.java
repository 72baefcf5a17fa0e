package css.core.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds a component to a GridBagLayout container with its constraints in one call.
 */
public class GridBagAdder {

	private GridBagAdder() {
	}

	/**
	 * Adds the component with the given grid cell, weights, span (rows, then columns: the screens'
	 * calls lay out right only so), anchor, fill, insets (top, left, bottom, right) and the
	 * internal padding used for both ipadx and ipady.
	 */
	public static void add(Container parent, Component component, int gridx, int gridy,
			double weightx, double weighty, int gridheight, int gridwidth, int anchor, int fill,
			int top, int left, int bottom, int right, int pad) {
		// GridBagConstraints takes the width before the height, while add takes gridheight before
		// gridwidth; the two are swapped here.
		GridBagConstraints constraints = new GridBagConstraints(gridx, gridy, gridwidth,
				gridheight, weightx, weighty, anchor, fill, new Insets(top, left, bottom, right),
				pad, pad);
		parent.add(component, constraints);
	}
}
