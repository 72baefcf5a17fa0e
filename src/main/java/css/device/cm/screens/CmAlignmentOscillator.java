package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CssConstants;
import css.core.util.GridBagAdder;
import css.core.util.popup.ConfirmationPopup;
import css.core.util.popup.ErrorPopup;
import css.core.util.popup.InfoPopup;
import css.device.common.util.DeviceConstants;
import css.device.common.util.DeviceErrorCodes;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pnm.ui.UIInternalFrame;
import pnm.util.Audit;

/**
 * The <code> CmAlignmentOscillator.java </code> file is the main GUI for all Oscillator alignment
 * operations.
 */
public class CmAlignmentOscillator extends JPanel implements DeviceConstants, DeviceErrorCodes,
        CssConstants{

	/** 
	 * record the name of this file to determine what window events are from.
	 */
	private static final String FILE = "CmAlignmentOscillator";

	/**
	 * Shown in a fixed label above the progress note; it is never cleared.
	 */
	private final String c_auto_Net = "Note : Auto-Net is 5 MHz";

	private final String m_note = "Auto-Net In Progress Please Wait. This Test Will Take Few Minutes";

	/** m_alignBtn
	 * The m_alignBtn is used to start oscillator alignment.
	 */
	public JButton m_alignBtn;

	public JLabel m_noteLbl;

	private ConfirmationPopup m_confirmPopup = new ConfirmationPopup();

	private ErrorPopup m_errorPopup = new ErrorPopup();

	private InfoPopup m_infoPopup = new InfoPopup();

	private UIInternalFrame m_window;

	/**
	 * Cleared by CmAlignment when an AlignmentError arrives; nothing in these files sets it back
	 * to true.
	 */
	private boolean m_status = true;

	/**
	 * Build the oscillator panel.
	 */
	public void buildScreen(Object g_window,
			StatusBarListener g_statusBarListener) {
		Audit.audit(1009, FILE, "Enter buildScreen method"
				+ "g_statusBarListener" + g_statusBarListener);
		m_window = (UIInternalFrame) g_window;
		this.setLayout(new GridBagLayout());
		JLabel noteLabel = new JLabel();
		noteLabel.setText(c_auto_Net);
		GridBagAdder.add(this, noteLabel, 0, 1, 0.0, 0.0, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 50, 30, 100, 100, 0);

		m_noteLbl = new JLabel();
		GridBagAdder.add(this, m_noteLbl, 0, 2, 0.0, 0.0, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 10, 30, 50, 50, 0);

		m_alignBtn = new JButton();
		m_alignBtn.setText("Align");
		m_alignBtn.setToolTipText("Start Auto-Net Alignment Process");
		m_alignBtn.setEnabled(true);
		GridBagAdder.add(this, m_alignBtn, 0, 6, 0.0, 0.0, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, 10, 3, 1, 3, 0);
		g_statusBarListener.registerComponent(m_alignBtn,
				"Click button to Start alignment process");
		// This only sets the cursor; it is reset to default by the CmAlignment reply handlers.
		m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Audit.audit(1009, FILE, "Exit buildScreen Method()");
	}

	/**
	 * Init alignment (Oscillator) gui.
	 */
	public void initialize() {
		Audit.audit(1009, FILE, "Enter initialize()");
		m_alignBtn.setText("Align");
		m_alignBtn.setEnabled(true);
		m_noteLbl.setText("");
		m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Audit.audit(1010, FILE, "Exit initialize()");
	}

	/**
	 * Method to ask the user to confirm leaving while an alignment is in
	 * progress
	 * 
	 * @return boolean isContinue
	 */
	public boolean isAlignmentInProcess() {
		boolean isContinue = true;
		Audit.audit(1009, FILE, "Enter isAlignmentInProcess");
		// A disabled align button is taken to mean an alignment is running; only then is the user
		// asked to confirm.
		if (!m_alignBtn.isEnabled()) {
			// A new popup is made for each question so the status read below comes from this
			// prompt only.
			m_confirmPopup = new ConfirmationPopup();
			m_confirmPopup.display(-393266);
			isContinue = m_confirmPopup.getStatus();
		}
		Audit.audit(1010, FILE, "Exit isAlignmentInProcess " + isContinue);
		return isContinue;
	}

	/**
	 * Start alignment: disables the align button and locks the window for a
	 * short wait.
	 */
	public void startAlignment() {
		m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		m_alignBtn.setEnabled(false);
		// The window is locked while the calling thread sleeps, so input is blocked for the 2
		// second wait, and the thread making this call is held up for that long.
		m_window.lockWindow();

		try {
			Thread.sleep(2000);
		} catch (Exception error) {
			Audit.audit(1002, FILE, "Problem Waiting while waiting for response");
		}
		m_window.unlockWindow();
	}

	public void setRTSErrorStatus(boolean status) {
		m_status = status;
	}

	/**
	 * Update the result of alignment process
	 * 
	 * @param error int
	 */
	public void updateAlignment(int error) {
		Audit.audit(1009, FILE, "Enter updateAlignment" + "g_error" + error);
		// Error 0 alone is not enough; an earlier AlignmentError also suppresses the note. The
		// button stays disabled until an Alignment or AlignmentError result re-enables it.
		if (error == 0 && m_status) {
			m_alignBtn.setEnabled(false);
			m_noteLbl.setText(m_note);
			m_infoPopup.display(-393270);
		}
		Audit.audit(1010, FILE, "Exit updateAlignment ");
	}
}
