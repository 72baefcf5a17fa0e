package css.device.common.screens;

import css.core.util.popup.ConfirmationPopup;
import css.core.util.popup.ErrorPopup;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pnm.ui.UIInternalFrame;
import pnm.util.Audit;

/**
 * The channel number screen: shows the device's current channel and lets the user set a new one,
 * which restarts the device. The subclass handles the answer to the set command.
 */
public abstract class ChannelNumber extends JPanel implements ScreenInterface {

	private static final long serialVersionUID = 1L;

	private static final String FILE = "ChannelNumber";

	/** The new channel number typed by the user. */
	protected JTextField m_channelNumberTFld = new JTextField(6);

	/** The current channel number. */
	protected JLabel m_channelNumberLbl = new JLabel();

	protected ErrorPopup m_errorPopup = new ErrorPopup();

	/** The frame of the screen. */
	protected UIInternalFrame m_window;

	/** Sets the typed channel number (listener source). */
	public JButton m_okBtn = new JButton("Ok");

	/**
	 * Handles the device's answer to the set channel number command.
	 */
	public abstract void updateChannelNumber(int error, Integer channelNumber);

	/**
	 * Lays the screen out in its frame.
	 */
	public void buildScreen(UIInternalFrame window) {
		m_window = window;
		setLayout(new GridBagLayout());
		add(new JLabel("Current channel:"), cell(0, 0));
		add(m_channelNumberLbl, cell(1, 0));
		add(new JLabel("New channel:"), cell(0, 1));
		add(m_channelNumberTFld, cell(1, 1));
		add(m_okBtn, cell(1, 2));
	}

	private static GridBagConstraints cell(int x, int y) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(4, 4, 4, 4);
		return c;
	}

	/**
	 * Asks the user to confirm the new channel number; an empty or non-numeric entry is refused.
	 *
	 * @return true when the channel number is to be set
	 */
	public boolean userRequest() {
		// The text is trimmed here and in getChannelNumber alike, so " 12 " is taken as 12 in both
		// places.
		String text = m_channelNumberTFld.getText().trim();
		try {
			// The value is parsed only to check it. Any int passes, including 0 and negatives; a
			// number beyond the int range throws and is refused like text.
			Integer.parseInt(text);
		} catch (NumberFormatException e) {
			Audit.audit(1002, FILE, "Channel number refused: '" + text + "'");
			m_errorPopup.display("Enter the channel number as a number.");
			return false;
		}
		ConfirmationPopup confirm = new ConfirmationPopup();
		confirm.display("Setting the channel number restarts the device. Continue?");
		boolean result = confirm.getStatus();
		// The window is locked and the wait cursor set only on confirmation. unlock() in
		// handleError or updateResetDependencies undoes both.
		if (result) {
			m_window.lockWindow();
			m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		}
		return result;
	}

	/**
	 * The data of the set channel number command.
	 */
	public Object[] getChannelNumber() {
		// This gives a number only for text that userRequest accepted.
		return new Object[] { Integer.valueOf(m_channelNumberTFld.getText().trim()) };
	}

	/**
	 * Default updater rule: shows the error of a reply that has no rule of its own.
	 */
	public void handleError(int error, String methodName) {
		Audit.audit(1002, FILE, "handleError(" + error + ", " + methodName + ")");
		// An error of 0 shows nothing but still unlocks the window.
		if (error != 0) {
			m_errorPopup.display(error);
		}
		unlock();
	}

	/**
	 * Shows the device's current channel number.
	 */
	public void updateCurrentChannelNumber(int error, Integer[] chNumber) {
		// A failed or empty reply leaves both the label and the field as they were.
		if (error == 0 && chNumber != null && chNumber.length > 0 && chNumber[0] != null) {
			m_channelNumberLbl.setText(chNumber[0].toString());
			// The field is preset to the current channel, so Ok without typing resends the same
			// value.
			m_channelNumberTFld.setText(chNumber[0].toString());
		} else if (error != 0) {
			m_errorPopup.display(error);
		} else {
			m_errorPopup.display("Unable to read the current channel number.");
		}
	}

	/**
	 * Handles the answer to the restart command.
	 */
	public void updateResetDependencies(int error) {
		// Unlocks whatever the error, undoing the lock that userRequest set.
		unlock();
		if (error != 0) {
			m_errorPopup.display(error);
		}
	}

	private void unlock() {
		// m_window stays null until buildScreen runs; before then there is nothing to unlock.
		if (m_window != null) {
			m_window.unlockWindow();
			m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
