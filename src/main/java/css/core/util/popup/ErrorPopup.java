package css.core.util.popup;

import javax.swing.JOptionPane;

/**
 * A modal error dialog showing the text of an error code or a given text.
 */
public class ErrorPopup extends Popup {

	/**
	 * Every error popup uses the title "Error" and the error icon of JOptionPane.
	 */
	public ErrorPopup() {
		super("Error", JOptionPane.ERROR_MESSAGE);
	}
}
