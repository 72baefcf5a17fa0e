package css.core.util.popup;

import javax.swing.JOptionPane;

/**
 * A modal yes/no question showing the text of a code or a given text; getStatus() tells whether
 * the user answered Yes.
 */
public class ConfirmationPopup extends Popup {

	/**
	 * false until a question has been answered.
	 */
	private boolean m_status;

	public ConfirmationPopup() {
		super("Confirmation", JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * @return true when the user answered Yes to the last question
	 */
	public boolean getStatus() {
		return m_status;
	}

	@Override
	int dialog(String text) {
		return JOptionPane.showConfirmDialog(getParent(), text, m_title,
				JOptionPane.YES_NO_OPTION, m_type);
	}

	@Override
	void answered(int answer) {
		// Any answer other than YES_OPTION, CLOSED_OPTION included, gives false.
		m_status = answer == JOptionPane.YES_OPTION;
	}
}
