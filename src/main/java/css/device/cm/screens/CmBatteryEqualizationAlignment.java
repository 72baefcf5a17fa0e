/*
 * Builds and updates the battery equalization tab: a fixed explanatory text area and one button
 * whose label records whether equalization is on. buildScreen creates the controls and must run
 * before the other methods, because they use the button or frame it stores. The three update
 * methods receive results for the state query, the turn-on request and the turn-off request; each
 * sets the label, shows an error popup on failure and then restores the default cursor.
 * isBatteryOn reads the label back, so the label is the only record of the last known equalization
 * state.
 */
package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CssConstants;
import css.core.util.GridBagAdder;
import css.core.util.popup.ErrorPopup;
import css.device.common.util.DeviceConstants;
import css.device.common.util.DeviceErrorCodes;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import pnm.ui.UIInternalFrame;
import pnm.util.Audit;

/**
 * The <code> CmBatteryEqualizationAlignment.java </code> file is the main GUI
 * for all Battery Equalization operations.
 */
public class CmBatteryEqualizationAlignment extends JPanel implements CssConstants,
        DeviceErrorCodes, DeviceConstants{

	/** m_onOffBtn
	 * The m_onOffBtn is used to turn battery Equalization ON or OFF.
	 */
	public JButton m_onOffBtn;

	/**
	 * Shared by all three update methods.
	 */
	private ErrorPopup m_errorPopup = new ErrorPopup();

	private JTextArea m_batteryEquValueTArea;
	private JLabel m_batteryEquValueLbl;

	/**
	 * The notes are appended in order and carry their own newlines; m_note4 holds three lines by
	 * itself.
	 */
	private String m_note1 = "When Equalization is turned ON, the connected device will \n";
	private String m_note2 = "equalize for a period of time and then it will turn \n";
	private String m_note3 = "equalization OFF. The user is given the capability to turn\n";
	private String m_note4 = "OFF equalization overriding the timer established in the \nconnected device. The timer is dependent on the type of \nbattery selected:\n";
	/**
	 * The padding before each colon lines up the hour values only because the text area uses a
	 * monospaced font.
	 */
	private String m_note5 = "         Lead Acid Non-Linear : Not Equalized\n";
	private String m_note6 = "         Lead Acid Linear     : 72 Hours\n";
	private String m_note7 = "         Nicad                : 48 Hours\n";

	/**
	 * Named for the current state, not the action: BATEQ_BTN_ON is shown while equalization is on
	 * and offers to turn it off, and BATEQ_BTN_OFF is the reverse.
	 */
	private final String BATEQ_BTN_ON = "Turn Equalization Off";

	private final String BATEQ_BTN_OFF = "Turn Equalization On";

	private boolean m_popupIsUp = false;

	private UIInternalFrame m_window;

	private static final String FILE = "CmBatteryEqualizationAlignment";

	/**
	 * Create the battery Equalization panel. The controls are built in
	 * buildScreen.
	 */
	public CmBatteryEqualizationAlignment() {
		Audit.audit(1009, FILE, "Enter constructor method");
		Audit.audit(1010, FILE, "Exit constructor method");
	}

	/**
	 * Build Battery Equalization Panel
	 * 
	 * @param g_window
	 *            UIInternalFrame
	 * @param g_statusBarListener
	 *            StatusBarListener
	 */
	public void buildScreen(Object g_window, StatusBarListener g_statusBarListener) {

		Audit.audit(1009, FILE, "Enter buildScreen method"
				+ "g_statusBarListener" + g_statusBarListener);
		m_window = (UIInternalFrame) g_window;
		this.setLayout(new GridBagLayout());

		m_batteryEquValueTArea = new JTextArea();
		m_batteryEquValueTArea.append(m_note1);
		m_batteryEquValueTArea.append(m_note2);
		m_batteryEquValueTArea.append(m_note3);
		m_batteryEquValueTArea.append(m_note4);
		m_batteryEquValueTArea.append(m_note5);
		m_batteryEquValueTArea.append(m_note6);
		m_batteryEquValueTArea.append(m_note7);

		m_batteryEquValueTArea.setEditable(false);
		// Matching the panel background makes the read-only area look like plain text instead of
		// an input field.
		m_batteryEquValueTArea.setBackground(this.getBackground());
		m_batteryEquValueTArea.setDisabledTextColor(SystemColor.textText);
		m_batteryEquValueTArea.setFont(new Font("Courier", Font.PLAIN, 12));
		GridBagAdder.add(this, m_batteryEquValueTArea, 0, 1, 0.0, 0.0, 1, 2,
				GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 3, 1, 3, 0);

		m_onOffBtn = new JButton();
		// The button starts with the off label until updateBatteryEqualization reports the real
		// state.
		m_onOffBtn.setText(BATEQ_BTN_OFF);
		m_onOffBtn.setToolTipText("Turn the Battery equalizer ON or OFF");
		m_onOffBtn.setEnabled(true);
		GridBagAdder.add(this, m_onOffBtn, 1, 6, 0.0, 0.0, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, 10, 3, 1, 3, 0);
		g_statusBarListener.registerComponent(m_onOffBtn,
				"Click to turn equalization ON or OFF");

		Audit.audit(1009, FILE, "Exit buildScreen Method()");

	}

	/**
	 * Init Battery Equalization Panel
	 */
	public void initialize() {
		Audit.audit(1009, FILE, "Enter initialize()");
		// Only the label is reset; the real state arrives later in a battery-state result.
		m_onOffBtn.setText(BATEQ_BTN_OFF);
		Audit.audit(1010, FILE, "Exit initialize()");
	}

	/**
	 * Method to update the battery Equalization State status
	 * 
	 * @param g_error
	 *            int
	 * @param g_batteryState
	 *            Integer
	 */
	public void updateBatteryEqualization(int g_error, Integer g_batteryState) {
		Audit.audit(1009, FILE, "Enter updateOnBatteryEqualizationButton"
				+ " g_error" + g_error + "g_batteryState"
				+ g_batteryState.toString());
		if (g_error == 0) {
			// Worked cases: state 0 gives "Turn Equalization On", 1 gives "Turn Equalization Off",
			// and 2 or any other value keeps the old label and shows the error popup.
			if (g_batteryState.intValue() == 0) {
				m_onOffBtn.setText(BATEQ_BTN_OFF);
			} else if (g_batteryState.intValue() == 1) {
				m_onOffBtn.setText(BATEQ_BTN_ON);
			} else {
				m_errorPopup.display(-393272);
				Audit.audit(1002, FILE, "unable to get Battery State");
			}
		} else {
			Audit.audit(1002, FILE, "unable to get Battery State");
			m_errorPopup.display(-393272);
		}
		// Reached on every outcome, so the wait cursor is cleared even after an error.
		m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		Audit.audit(1010, FILE, "Exit updateBatteryEqualization ");
	}

	/**
	 * Method to update the battery equalization "ON" status
	 * 
	 * @param g_error
	 *            int
	 */
	public void updateOnBatteryEqualizationButton(int g_error) {
		Audit.audit(1009, FILE, "Enter updateOnBatteryEqualizationButton"
				+ " g_error" + g_error);
		if (g_error == 0) {
			// Success switches the label to the on state; a failure keeps the previous label, so
			// it still shows the last known state.
			m_onOffBtn.setText(BATEQ_BTN_ON);
		} else {
			Audit.audit(1002, FILE, "unable to update battery equalization");
			m_errorPopup.display(-393269);
		}
		m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		Audit.audit(1010, FILE, "Exit updateOnBatteryEqualizationButton ");
	}

	/**
	 * Method to update the battery equalization "OFF" status
	 * 
	 * @param g_error
	 *            int
	 */
	public void updateOffBatteryEqualizationButton(int g_error) {
		Audit.audit(1009, FILE, "Enter updateOffBatteryEqualizationButton"
				+ " g_error" + g_error);
		if (g_error == 0) {
			// Mirrors the on case: success shows the off label and a failure keeps the old one.
			m_onOffBtn.setText(BATEQ_BTN_OFF);
		} else {
			Audit.audit(1002, FILE, "unable to update battery equalization");
			m_errorPopup.display(-393269);
		}
		m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		Audit.audit(1010, FILE, "Exit updateOffBatteryEqualizationButton ");
	}

	/**
	 * Tells whether the button currently offers to turn equalization on
	 * 
	 * @return boolean
	 */
	public boolean isBatteryOn() {
		boolean flag = false;
		Audit.audit(1009, FILE, "Enter updateOffBatteryEqualizationButton ");
		// Returns true when equalization is off and the button offers to turn it on; the listener
		// rows for ids 102 and 103 in CmAlignmentScreenMaker both name this method, paired with
		// true and false.
		if (m_onOffBtn.getText().equalsIgnoreCase(BATEQ_BTN_OFF)) {
			flag = true;
		}
		Audit.audit(1010, FILE, "Exit updateOffBatteryEqualizationButton ");
		return flag;
	}

}
