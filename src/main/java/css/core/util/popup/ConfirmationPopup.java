package css.core.util.popup;

import javax.swing.JOptionPane;

/**
 * A modal yes/no question showing the text of a code or a given text; getStatus() tells whether
 * the user answered Yes.
 */
public class ConfirmationPopup {

	private boolean m_status;

	/**
	 * Asks the text of the code (messages.properties), or "Error code" when it has none.
	 */
	public void display(int code) {
		ask(Popup.getText(code));
	}

	/**
	 * Asks the text of the key when messages.properties has one, else the text itself.
	 */
	public void display(String text) {
		ask(Popup.getText(text));
	}

	/**
	 * @return true when the user answered Yes to the last question
	 */
	public boolean getStatus() {
		return m_status;
	}

	private void ask(String text) {
		int answer = Popup.show(() -> JOptionPane.showConfirmDialog(Popup.getParent(), text,
				"Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE));
		m_status = answer == JOptionPane.YES_OPTION;
	}
}
