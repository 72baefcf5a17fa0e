package css.core.util.popup;

import javax.swing.JOptionPane;

/**
 * A modal information dialog showing the text of a code or a given text.
 */
public class InfoPopup extends Popup {

	/**
	 * Every information popup uses the title "Information" and the information icon of
	 * JOptionPane.
	 */
	public InfoPopup() {
		super("Information", JOptionPane.INFORMATION_MESSAGE);
	}
}
