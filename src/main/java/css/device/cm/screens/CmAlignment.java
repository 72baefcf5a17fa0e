/*
 * Hosts the alignment screen content: a tabbed panel holding the oscillator alignment panel and
 * the battery equalization panel, plus the Serviceable callbacks that a screen framework drives.
 * The constructor creates both child panels, buildScreen wires them to the shared internal frame,
 * and initialize resets them, so buildScreen must run before initialize or any update method that
 * uses the frame or tab fields it sets. startSession supplies the session arguments, and
 * handleStartSession and realTimeUpdate react to the results; the paths that end an operation put
 * back the default cursor that buildScreen and initialize left waiting. The three closeScreen
 * overloads differ: the int one only resets the oscillator controls, the no-argument one hides and
 * unregisters the screen, and the boolean one either closes or hides the frame.
 */
package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;
import css.core.util.CssConstants;
import css.core.util.GridBagAdder;
import css.core.util.popup.ErrorPopup;
import css.core.util.popup.InfoPopup;
import css.device.cm.tables.CmTranslationInfoRules;
import css.device.common.service.ScreenManager;
import css.device.common.service.Serviceable;
import css.device.common.util.DeviceConstants;
import css.device.common.util.DeviceErrorCodes;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.beans.PropertyVetoException;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import pnm.ui.PnmDialog;
import pnm.ui.UIInternalFrame;
import pnm.util.Audit;

/**
 * The <code> CmAlignment.java </code> file is the main GUI for all alignment
 * operations: oscillator alignment and battery equalization.
 */
public class CmAlignment extends JPanel implements DeviceConstants,
		DeviceErrorCodes, CmTranslationInfoRules, CssConstants, Serviceable {
	/**
	 * Used as the audit source name by the Serviceable methods, while the other methods pass
	 * toString() instead.
	 */
	public static final String FILE = "CmAlignment";

	/**
	 * Set only by buildScreen; most other methods dereference it without a check, and only the
	 * no-argument closeScreen tests it for null.
	 */
	private UIInternalFrame m_window;

	private JTabbedPane m_alignmentTab;

	/**
	 * Public so that closeScreen(int) and realTimeUpdate can reset its button and note label
	 * directly; its field name also prefixes rule strings in CmAlignmentScreenMaker.
	 */
	public CmAlignmentOscillator m_alignOsc;

	public CmBatteryEqualizationAlignment m_batteryEqualization;

	public ErrorPopup m_errorPopup = new ErrorPopup();

	public InfoPopup m_infoPopup = new InfoPopup();

	/**
	 * Create the alignment controls panels.
	 */
	public CmAlignment() {

		Audit.audit(1009, toString(), "Enter constructor method");
		// Only the child panels are created here; their buttons and labels do not exist until
		// buildScreen runs.
		m_alignOsc = new CmAlignmentOscillator();
		m_batteryEqualization = new CmBatteryEqualizationAlignment();
		Audit.audit(1010, toString(), "Exit constructor method");

	}

	/**
	 * Build Alignment Screen
	 * 
	 * @param g_window
	 *            UIInternalFrame
	 * @param g_statusBarListener
	 *            for status bar
	 */
	public void buildScreen(Object g_window, StatusBarListener g_statusBarListener) {
		Audit.audit(1009, toString(), "Enter buildScreen()"
				+ " arguments: g_window = " + g_window
				+ ", g_statusBarListener = " + g_statusBarListener);

		// The cast throws ClassCastException if anything other than a UIInternalFrame is passed.
		m_window = (UIInternalFrame) g_window;
		// Each child builds its controls before it is added as a tab, and both get the same frame,
		// so their cursor changes act on one window.
		m_alignOsc.buildScreen(m_window, g_statusBarListener);
		m_batteryEqualization.buildScreen(m_window, g_statusBarListener);
		m_alignmentTab = new JTabbedPane();
		m_alignmentTab.addTab("Oscillator Alignment", m_alignOsc);
		m_alignmentTab.addTab("Battery Equalization", m_batteryEqualization);

		GridBagAdder.add(this, m_alignmentTab, 0, 0, 1.0, 1.0, // gridx, gridy,
																// row and col
																// weight
				1, 1, // gridheight, gridwidth,
				GridBagConstraints.NORTHWEST, // anchor
				GridBagConstraints.HORIZONTAL, // fill
				0, 0, 0, 0, 0);
		// The wait cursor stays until handleStartSession, closeScreen(int) or a real-time result
		// sets it back to default.
		m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		Audit.audit(1010, toString(), "Exit buildScreen() ");
	}

	/**
	 * Init Alignment Panel
	 */
	public void initialize() {
		Audit.audit(1009, toString(), "Enter initialize()");
		m_alignOsc.initialize();
		m_batteryEqualization.initialize();
		// Always returns the user to tab 0, the oscillator panel, whichever tab was open before.
		m_alignmentTab.setSelectedIndex(0);
		m_window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Audit.audit(1010, toString(), "Exit initialize()");
	}

	/**
	 * Method to update the Alignment gui with the error or after successful
	 * start of session
	 * 
	 * @param g_error
	 *            int
	 */
	public void closeScreen(int g_error) {
		Audit.audit(1009, toString(), "Enter closeScreen method ");
		// A nonzero code shows the error popup, but the reset below runs either way, so this
		// overload never hides the window.
		if (g_error != 0) {
			Audit.audit(1002, toString(), "Unable to close screen ");
			m_errorPopup.display(-393271);
		}
		// Re-enabling the button also tells m_alignOsc.isAlignmentInProcess that nothing is
		// running, since it only asks for confirmation while the button is disabled.
		m_alignOsc.m_alignBtn.setEnabled(true);
		m_alignOsc.m_noteLbl.setText("");
		m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		Audit.audit(1010, toString(), "Exit closeScreen method ");
	}

	/**
	 * Update Alignment Screen for real-time return values
	 * 
	 */
	public void realTimeUpdate(Object g_realTimeData) {
		RealTimeDataObject realTimeData = (RealTimeDataObject) g_realTimeData;
		Audit.audit(1009, toString(), "Enter realTimeUpdate"
				+ g_realTimeData);

		if (realTimeData != null) {
			if (realTimeData.getError() != 0) {
				// Only two codes are handled; any other nonzero code changes nothing, so a
				// disabled align button stays disabled.
				switch (realTimeData.getError()) {
				case -393268:
					m_errorPopup.display(-393268);
					m_alignOsc.m_alignBtn.setEnabled(true);
					m_alignOsc.m_noteLbl.setText("");
					m_window.unlockWindow();
					break;
				case -262160:
					m_errorPopup.display(-262160);
					// Ends the screen through the no-argument overload, which also unregisters it
					// from ScreenManager.
					closeScreen();
					break;
				default:
					break;
				}
			} else {
				try {
					// Only the first name selects the branch; a name other than the two below
					// changes nothing.
					String parameterName = realTimeData.getName(0);
					if (parameterName.equals("Alignment")) {
						// Popups are skipped while the frame is hidden, but the controls are still
						// reset, so a reopened screen shows a usable button.
						if (m_window.isVisible()) {
							m_infoPopup.display(-393267);
						}
						m_alignOsc.m_alignBtn.setEnabled(true);
						m_alignOsc.m_noteLbl.setText("");
						m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					} else if (parameterName.equals("AlignmentError")) {
						// Clearing this flag makes m_alignOsc.updateAlignment skip its in-progress
						// note and popup even when it later gets a zero error.
						m_alignOsc.setRTSErrorStatus(false);
						if (m_window.isVisible()) {
							m_errorPopup.display(-393268);
							m_window.unlockWindow();
						}
						m_alignOsc.m_alignBtn.setEnabled(true);
						m_alignOsc.m_noteLbl.setText("");
						m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				} catch (NotFoundException error) {
					Audit.audit(1002, toString(), "Name not found ");
				}
			}
		}
		Audit.audit(1010, toString(), "Exit realTimeUpdate ");
	}

	/**
	 * Supplies the arguments used to start the session
	 * 
	 * @return Object
	 */
	public Object[] startSession() {
		Audit.audit(1009, toString(), "Enter start session");

		// Both header bytes are zero; with cmAlignment they fill, in order, the first three
		// argument names of command 10001 in CmAlignmentScreenMaker: ProtocolConnectionType,
		// TransmitType, TranslationInfo.
		Byte protocolConnectionType = new Byte((byte) 0);
		Byte transmitType = new Byte((byte) 0);

		// cmAlignmentRules is not declared in this class, so it comes from one of the implemented
		// interfaces.
		Object cmAlignment[][] = cmAlignmentRules;
		// Object values in order of CmdHandlerRules.arg[]
		Object result[] = { protocolConnectionType, transmitType, cmAlignment };
		Audit.audit(1010, toString(), "Exit start session " + result);
		return result;
	}

	/**
	 * handle screen when session is started or not
	 * 
	 * @param g_error
	 *            int
	 */
	public void handleStartSession(int g_error) {
		Audit.audit(1009, toString(), "Enter handleStartSession" + g_error);
		// The cursor is reset first so it is restored even when the session fails and the screen
		// closes.
		m_window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		if (g_error != 0) {
			PnmDialog.error(m_window, "unable_to_start_session");
			closeScreen();
		}
		Audit.audit(1010, toString(), "Exit handleStartSession");
	}

	/**
	 * Screen Close operation
	 */
	public void closeScreen() {
		Audit.audit(1009, FILE, "Enter TestMeasurement:closeScreen");
		if (m_window != null) {
			m_window.unlockWindow();
			m_window.setVisible(false);
		}
		// Unregistration runs even when no frame was ever built.
		ScreenManager.removeScreen(this);
		Audit.audit(1010, FILE, "Exit TestMeasurement:closeScreen");
	}

	/**
	 * Start's screen
	 */
	@Override
	public void startScreen() {
		final String _SM = "startScreen()";
		Audit.audit(1009, FILE, "Enter " + _SM);
		initialize();
		Audit.audit(1010, FILE, "Exit " + _SM);
	}

	/**
	 * Closes screen
	 * 
	 * @param g_cleanup
	 *            boolean
	 */
	@Override
	public void closeScreen(boolean g_cleanup) {
		final String _SM = "closeScreen()";
		Audit.audit(1009, FILE, "Enter " + _SM + ": " + "g_cleanup = "
				+ g_cleanup);
		// With cleanup the frame is closed through setClosed and a veto is ignored; without it the
		// frame is only unlocked and hidden, and the screen stays registered.
		if (g_cleanup) {
			try {
				m_window.setClosed(true);
			} catch (PropertyVetoException error) {
				// veto is ignored
			}
		} else {
			m_window.unlockWindow();
			m_window.setVisible(false);
		}
		Audit.audit(1010, FILE, "Exit " + _SM);
	}

}
