package css.core.util.popup;

import javax.swing.JOptionPane;

/**
 * A modal error dialog showing the text of an error code or a given text.
 */
public class ErrorPopup {

	/**
	 * Shows the text of the code (messages.properties), or "Error code" when it has none.
	 */
	public void display(int code) {
		show(Popup.getText(code));
	}

	/**
	 * Shows the text of the key when messages.properties has one, else the text itself.
	 */
	public void display(String text) {
		show(Popup.getText(text));
	}

	private void show(String text) {
		Popup.show(() -> {
			JOptionPane.showMessageDialog(Popup.getParent(), text, "Error",
					JOptionPane.ERROR_MESSAGE);
			return JOptionPane.OK_OPTION;
		});
	}
}
