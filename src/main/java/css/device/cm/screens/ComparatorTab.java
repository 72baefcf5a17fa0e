package css.device.cm.screens;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CssConstants;
import css.core.util.component.CssJTable;
import css.core.util.popup.ErrorPopup;
import css.device.common.util.DeviceErrorCodes;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import pnm.ui.UIInternalFrame;
import pnm.util.Audit;

/**
 * ComparatorTab is a class which contains the table model for the 
 * 'Comparator' tab
 *
 */
public class ComparatorTab 
extends JPanel
implements CssConstants, DeviceErrorCodes 
{
	/**
	 * Constants, instance and define variables
	 */
	//file name
	public static final String FILE = "ComparatorTab";

	//object names rows
	private final String COMPARATOR = "Comparator";
	private final String CONTROL_CARD = "Control Card";
	private final String POWER_SUPPLY = "Power Supply";

	//states
	private final String UNKNOWN = "Unknown";
	private final String RESTART = "Restart";
	private final String USER_DISABLED = "User Disabled";
	private final String MAJOR_MALFUNCTION = "Major Malfunction";
	private final String MINOR_MALFUNCTION = "Minor Malfunction";
	private final String INTERMEDIATE_MALFUNCTION = "Intermediate Malfunction";
	private final String WARNING_MALFUNCTION = "Warning Malfunction";
	private final String CRITICAL_MALFUNCTION = "Critical Malfunction";
	private final String ENABLED = "Enabled";
	private final String INITIALIZATION = "Initialization";
	private final String FACE_LIFT = "Failsoft";
	private final String SOFTWARE_DOWNLOAD = "Software Download";

	//causes
	private final String NO_REASON = "No Reason";
	private final String FATAL_INT_SW_ERROR = "Fatal Error";
	private final String MISSING_FRAME_ERROR = "Missing Frame, Frame Lost On Int HDLC Bus";
	private final String NO_SW_VERSION = "Wireline Missing Software Version";
	private final String INCOMPATIBLE_SW = "Wireline Software Incompatible With Control Card";
	private final String SYSTEM_RESET = "Comparator Reset";
	private final String V52_TEST_REQ = "Comparator In User Requested V.52 Test Mode";
	private final String HB_DISABLED = "Comparator Heartbeat Function Disabled";
	private final String SWDL_REQ = "Comparator Is In User Requested Software Download State";
	private final String USER_REQ = "User Requested";
	private final String FAILSOFT = "Comparator In Channel Failsoft";
	private final String BAD_FLASH_ERROR =	"Bad Flash Error. Software Fileset Version In The Comparator " +
	"Is Mismatched With The Information in swdl.cfg File";
	
	//Control Card causes
	private final String PPS_FAILURE_AFTER_START = "1 PPS Failure After OK Start";
	private final String PPS_FAILURE_ON_START = "1 PPS Failure On Start";
	private final String EXT_5MHZ_LOSS = "5 MHz External Reference Lost Or Too Long";
	private final String EXT_REF_LOCK = "Cannot Lock On To 5 MHz External Reference";

	//Power Supply causes
	private final String TEMP_PROBE_NOT_DET = "Temp Probe Not Detected";
	private final String ENT_BATT_REV_MODE = "Enter Battery Revert Mode";

	public CssJTable m_table;
	private UIInternalFrame m_window;
	private ErrorPopup m_errPopup = new ErrorPopup();
	private HistoryTab m_history;

	/***
	 * Constructor for the ComparatorTab class
	 *
	 */
	public ComparatorTab(HistoryTab h) 
	{
		m_history = h;
		// A 1x1 grid lets the single scroll pane added in buildScreen fill the whole panel.
		setLayout(new GridLayout(1,1));
	}

	/**
	 * Method to build the ComparatorTab table
	 * @param g_window - reference to running instance of UIInternalFrame class
	 * that called the constructor and should be used to call lockWindow() when
	 * ready for input on windows, and unlockWindow() when returned from a UI action
	 * @param g_statusBarListener - implementation of StatusBarListener
	 */
	public void buildScreen(UIInternalFrame g_window, StatusBarListener g_statusBarListener) 
	{
		// buildScreen must run before initialize, any update method or writeToFile, because those
		// use m_table and m_window, which are set only here.
		Audit.audit(1009, FILE,
		"Enter buildScreen()" +
		" arguments:g_window = " + g_window + 
		" g_statusBarListener = " + g_statusBarListener);

		//reference to the window
		m_window = g_window;

		//create the table rows
		Object data[][] = {
			// create the object name column with each row containing a category of parameters
				{COMPARATOR, "", ""},
				{CONTROL_CARD, "", ""},
				{POWER_SUPPLY, "", ""}
		};

		String columnNames[] = {"Object Name", "State", "Cause"};

		DefaultTableModel model = new DefaultTableModel(data, columnNames);
		m_table = new CssJTable(model);
		// With auto-resize off, the preferred widths set below (90 + 125 + 200 = 415) exceed the
		// 400-wide viewport, so a horizontal scrollbar appears instead of the columns shrinking.
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_table.getTableHeader().setReorderingAllowed(false);

		JScrollPane scrollPane = new JScrollPane(m_table);
		scrollPane.setPreferredSize(new Dimension(400, 250));
		this.add(scrollPane);

		JTextField textField;
		// The editor fetched for cell (0,0) is asked for its component at each of the three row-0
		// columns; the default text editor hands back one shared JTextField, so all three calls
		// disable the same field and later edits in any cell use a disabled editor.
		textField = (JTextField) m_table.getCellEditor(0, 0).getTableCellEditorComponent(m_table, null, true,0,0);
		textField.setEnabled(false);
		textField = (JTextField) m_table.getCellEditor(0, 0).getTableCellEditorComponent(m_table, null, true,0,1);
		textField.setEnabled(false);
		textField = (JTextField) m_table.getCellEditor(0, 0).getTableCellEditorComponent(m_table, null, true,0,2);
		textField.setEnabled(false);

		// The header renderer is null unless one was set explicitly, so the instanceof checks
		// simply skip the tooltip in that case.
		TableCellRenderer cellRenderer = m_table.getColumnModel().getColumn(0).getHeaderRenderer();
		if ( cellRenderer instanceof DefaultTableCellRenderer) {
			((DefaultTableCellRenderer) cellRenderer).setToolTipText("Object Name");
		}

		cellRenderer = m_table.getColumnModel().getColumn(1).getHeaderRenderer();
		if ( cellRenderer instanceof DefaultTableCellRenderer) {
			((DefaultTableCellRenderer) cellRenderer).setToolTipText("State");
		}

		cellRenderer = m_table.getColumnModel().getColumn(2).getHeaderRenderer();
		if ( cellRenderer instanceof DefaultTableCellRenderer) {
			((DefaultTableCellRenderer) cellRenderer).setToolTipText("Cause");
		}

		for (int column = 0; column < columnNames.length; column++) {

			if(column == 0) {
				m_table.getColumnModel().getColumn(column).setPreferredWidth(90);
			}
			else if(column == 1) {
				m_table.getColumnModel().getColumn(column).setPreferredWidth(125);
			}
			else if(column == 2) {
				m_table.getColumnModel().getColumn(column).setPreferredWidth(200);
			}
		}

		Audit.audit(1010, FILE,
		"Exit buildScreen()");
	}

	/**
	 * Method to initialize the table with empty values after build
	 */
	public void initialize() 
	{
		Audit.audit(1009, FILE,
		"Enter initialize()");

		for(int row=0; row<m_table.getRowCount(); row++) {
			for(int column=0; column<m_table.getColumnCount(); column++) {
				if ( column != 0 ) {
					// A single space is written rather than an empty string, matching what the
					// update methods overwrite; column 0 keeps the fixed object names.
					m_table.setValueAt(" ", row, column);
				}
			}
		}

		Audit.audit(1010, FILE,
		"Exit initialize()");
	}

	/**
	 * Method that updates all the comparator module parameter values in the Comparator Tab
	 * @param g_error - error to be updated
	 * @param g_instance - array of Integer instances
	 * @param g_state - array of Integer states
	 * @param g_cause - array of Integer causes
	 */
	public void updateCmParams(int g_error, Integer[] g_instance, Integer[] g_state, Integer[] g_cause) 
	{
		Audit.audit(1009, FILE,
		"Enter updateCmParams()" +
		"arguments: g_error = " + g_error +
		"g_instance = " + g_instance +
		"g_state = " + g_state +
		"g_cause = " + g_cause);

		try {
			// Only the first element of each array is read; an empty g_state or g_cause array
			// throws ArrayIndexOutOfBoundsException, which the catch below does not handle.
			if(g_error == 0) {
				//translate numbers to text for each field value
				String s_CMState = translateCMStates(g_state[0].intValue());
				String s_CMCause = translateCMCauses(g_cause[0].intValue());

				//update the table with the new values
				m_table.setValueAt(s_CMState, 0, 1);
				m_table.setValueAt(s_CMCause, 0, 2);
			}
			else {
				Audit.audit(1002, FILE, "Error in getting CM State and Cause fields");
				// Each module has its own negative error code; the popup is shown only while the
				// window is visible.
				popupError(-393368);
			}
		}
		catch (NumberFormatException nfe) {
			Audit.audit(1002, FILE, "Number Format Exception while updating CM Params");
		}

		// The window is unlocked whether the reply succeeded, reported an error or hit the
		// NumberFormatException, so the caller's lock never outlives the reply; an exception of
		// any other kind escapes first and leaves it locked.
		m_window.unlockWindow();

		Audit.audit(1010, FILE,
		"Exit updateCmParams()");
	}

	/**
	 * Method that updates all the control card parameter values in the Comparator Tab
	 * @param g_error - error to be updated
	 * @param g_instance - array of Integer instances
	 * @param g_state - array of Integer states
	 * @param g_cause - array of Integer causes
	 */
	public void updateCCParams(int g_error, Integer[] g_instance, Integer[] g_state, Integer[] g_cause) 
	{
		Audit.audit(1009, FILE,
		"Enter updateCCParams()" +
		"arguments: g_error = " + g_error +
		"g_instance = " + g_instance +
		"g_state = " + g_state +
		"g_cause = " + g_cause);

		try {
			// Same contract as updateCmParams: element 0 only, and the window is unlocked on every
			// handled path.
			if(g_error == 0) {
				//translate numbers to text for each field value
				String s_CCState = translateCCandPSStates(g_state[0].intValue());
				String s_CCCause = translateCCCauses(g_cause[0].intValue());

				//update the table with the new values
				m_table.setValueAt(s_CCState, 1, 1);
				m_table.setValueAt(s_CCCause, 1, 2);
			}
			else {
				Audit.audit(1002, FILE, "Error in getting Control Card State and Cause fields");
				popupError(-393369);
			}
		}
		catch (NumberFormatException nfe) {
			Audit.audit(1002, FILE, "Number Format Exception while updating CC Params");
		}

		m_window.unlockWindow();

		Audit.audit(1010, FILE,
		"Exit updateCCParams()");
	}

	/**
	 * Method that updates all the power supply module parameter values in the Comparator Tab
	 * @param g_error - Error to be updated
	 * @param g_instance - Array of Integer instances
	 * @param g_state - Array of Integer states
	 * @param g_cause - Array of Integer causes
	 */
	public void updatePSParams(int g_error, Integer[] g_instance, Integer[] g_state, Integer[] g_cause) 
	{
		Audit.audit(1009, FILE,
		"Enter updatePSParams()" +
		"arguments: g_error = " + g_error +
		"g_instance = " + g_instance +
		"g_state = " + g_state +
		"g_cause = " + g_cause);

		try {
			// Same contract as updateCmParams: element 0 only, and the window is unlocked on every
			// handled path.
			if(g_error == 0) {
				//translate numbers to text for each field value
				String s_PSState = translateCCandPSStates(g_state[0].intValue());
				String s_PSCause = translatePSCauses(g_cause[0].intValue());

				//update the table with the new values
				m_table.setValueAt(s_PSState, 2, 1);
				m_table.setValueAt(s_PSCause, 2, 2);
			}
			else {
				Audit.audit(1002, FILE, "Error in getting Power Supply State and Cause fields");
				popupError(-393370);
			}
		}
		catch (NumberFormatException nfe) {
			Audit.audit(1002, FILE, "Number Format Exception while updating PS Params");
		}

		m_window.unlockWindow();

		Audit.audit(1010, FILE,
		"Exit updatePSParams()");
	}
	
	/**
	 * Method that updates the Comparator Module State and Cause value. This method is
	 * invoked when a trap is received to indicate to the user that something is wrong.
	 * @param g_time - has the time when the event occurred
	 * @param g_stateNum - has value that indicates that this type of module's state 
	 * @param g_stateVal - indicates the state of the module
	 * @param g_causeNum - has value that indicates that this type of module's cause
	 * @param g_causeVal - indicates the cause of the error
	 */
	public void realTimeUpdateCMParams(String g_time, String g_stateNum, String g_stateVal,
	String g_causeNum, String g_causeVal)
	{
		Audit.audit(1009, FILE,
		"Enter realTimeUpdateCMParams()" +
		"arguments: g_time = " + g_time +
		"g_stateNum = " + g_stateNum +
		"g_stateVal = " + g_stateVal +
		"g_causeNum = " + g_causeNum +
		"g_causeVal = " + g_causeVal);

	    // The -1 defaults are the fallback after a parse failure; every translate method maps -1
	    // to "N/A" through its default branch.
	    int n_state = -1;
	    int n_cause = -1;

	    try 
	    {
	    	// If either value fails to parse, the one that failed stays -1 and the translation
	    	// shows "N/A"; the row and the history entry are still written, so a malformed trap
	    	// never leaves the table stale.
	    	n_state = (new Integer(g_stateVal)).intValue();
	    	// When g_stateVal fails to parse this line is skipped, so a valid cause still reads -1
	    	// and shows "N/A" alongside the state.
	    	n_cause = (new Integer(g_causeVal)).intValue();
	    }
	    catch ( NumberFormatException nfe ) 
	    {
		  Audit.audit(1002, FILE, "Number Format Exception while processing the CM Trap");
		}

		//translate numbers to text for each field value
		String s_CMState = translateCMStates(n_state);
		String s_CMCause = translateCMCauses(n_cause);
		
		//update the table with the new values
	    m_table.setValueAt(s_CMState, 0, 1);
	    m_table.setValueAt(s_CMCause, 0, 2);

	    // The history entry receives the translated text, not the raw numbers, so "N/A" is
	    // recorded for unknown or unparsable values.
	    m_history.updateHistoryTable(g_time, COMPARATOR, s_CMState, s_CMCause);

	    Audit.audit(1010, FILE,
	    "Exit realTimeUpdateCMParams()");
	}
	
	/**
	 * Method that updates the CC Module State and Cause value. This method is
	 * invoked when a trap is received to indicate to the user that something is wrong.
	 * @param g_time - has the time when the event occurred
	 * @param g_stateNum - has value that indicates that this type of module's state 
	 * @param g_stateVal - indicates the state of the module
	 * @param g_causeNum - has value that indicates that this type of module's cause
	 * @param g_causeVal - indicates the cause of the error
	 */
	public void realTimeUpdateCCParams(String g_time, String g_stateNum, String g_stateVal,
	String g_causeNum, String g_causeVal)
	{
		Audit.audit(1009, FILE,
		"Enter realTimeUpdateCCParams()" +
		"arguments: g_time = " + g_time +
		"g_stateNum = " + g_stateNum +
		"g_stateVal = " + g_stateVal +
		"g_causeNum = " + g_causeNum +
		"g_causeVal = " + g_causeVal);

	    int n_state = -1;
	    int n_cause = -1;

	    try 
	    {
	    	// As in the CM trap handler, a parse failure leaves the value at -1, which translates
	    	// to "N/A" while the row and history are still updated.
	    	n_state = (new Integer(g_stateVal)).intValue();
	    	n_cause = (new Integer(g_causeVal)).intValue();
	    }
	    catch ( NumberFormatException nfe ) 
	    {
		  Audit.audit(1002, FILE, "Number Format Exception while processing the CC Trap");
		}

		//translate numbers to text for each field value
		String s_CCState = translateCCandPSStates(n_state);
		String s_CCCause = translateCCCauses(n_cause);
		
		//update the table with the new values
	    m_table.setValueAt(s_CCState, 1, 1);
	    m_table.setValueAt(s_CCCause, 1, 2);

	    m_history.updateHistoryTable(g_time, CONTROL_CARD, s_CCState, s_CCCause);

	    Audit.audit(1010, FILE,
	    "Exit realTimeUpdateCCParams()");
	}
	
	/**
	 * Method that updates the Power Supply Module State and Cause value. This method is
	 * invoked when a trap is received to indicate to the user that something is wrong.
	 * @param g_time - has the time when the event occurred
	 * @param g_stateNum - has value that indicates that this type of module's state 
	 * @param g_stateVal - indicates the state of the module
	 * @param g_causeNum - has value that indicates that this type of module's cause
	 * @param g_causeVal - indicates the cause of the error
	 */
	public void realTimeUpdatePSParams(String g_time, String g_stateNum, String g_stateVal,
	String g_causeNum, String g_causeVal)
	{
		Audit.audit(1009, FILE,
		"Enter realTimeUpdatePSParams()" +
		"arguments: g_time = " + g_time +
		"g_stateNum = " + g_stateNum +
		"g_stateVal = " + g_stateVal +
		"g_causeNum = " + g_causeNum +
		"g_causeVal = " + g_causeVal);

	    int n_state = -1;
	    int n_cause = -1;

	    try 
	    {
	    	// As in the CM trap handler, a parse failure leaves the value at -1, which translates
	    	// to "N/A" while the row and history are still updated.
	    	n_state = (new Integer(g_stateVal)).intValue();
	    	n_cause = (new Integer(g_causeVal)).intValue();
	    }
	    catch ( NumberFormatException nfe ) 
	    {
		  Audit.audit(1002, FILE, "Number Format Exception while processing the PS Trap");
		}

		//translate numbers to text for each field value
		String s_PSState = translateCCandPSStates(n_state);
		String s_PSCause = translatePSCauses(n_cause);
		
		//update the table with the new values
	    m_table.setValueAt(s_PSState, 2, 1);
	    m_table.setValueAt(s_PSCause, 2, 2);

	    m_history.updateHistoryTable(g_time, POWER_SUPPLY, s_PSState, s_PSCause);

	    Audit.audit(1010, FILE,
	    "Exit realTimeUpdatePSParams()");
	}
	
	/**
	 * Method to translate the state number to its text form
	 */
	private String translateCMStates(int g_state)
	{
		String s_CMState = "N/A";

		Audit.audit(1009, FILE, "Enter translateCMStates()" +
		"arguments: g_state = " + g_state);

	    switch ( g_state ) {

			case 1: //UNKNOWN = 1
				s_CMState = UNKNOWN;
				break;

			case 2: //RESTART = 2
				s_CMState = RESTART;
				break;

			case 3: //CRITICAL_MALFUNCTION = 3
				s_CMState = CRITICAL_MALFUNCTION;
				break;

			case 4: //USER_DISABLED = 4
				s_CMState = USER_DISABLED;
				break;

			case 5: //MAJOR_MALFUNCTION = 5
				s_CMState = MAJOR_MALFUNCTION;
				break;

			case 6: //MINOR_MALFUNCTION = 6
				s_CMState = MINOR_MALFUNCTION;
				break;

			case 7: //SOFTWARE_DOWNLOAD = 7
				s_CMState = SOFTWARE_DOWNLOAD;
				break;

			case 8: //WARNING_MALFUNCTION = 8
				s_CMState = WARNING_MALFUNCTION;
				break;

			case 9: //ENABLED = 9
				s_CMState = ENABLED;
				break;

			case 10: //INITIALIZATION = 10
				s_CMState = INITIALIZATION;
				break;
			

			case 11: //FACE_LIFT = 11
				s_CMState = FACE_LIFT;
				break;

			default:
				s_CMState = "N/A";
	    }

	    Audit.audit(1010, FILE, "Exit translateCMStates() return: " + s_CMState);

		return(s_CMState);
	}
	
	/**
	 * Method to translate the cause number to its text form
	 */
	private String translateCMCauses(int g_cause)
	{
		String s_CMCause = "N/A";

		Audit.audit(1009, FILE, "Enter translateCMCauses()" +
		"arguments: g_cause = " + g_cause);

		switch ( g_cause ) {

			case 1: //NO_REASON = 1
				s_CMCause = NO_REASON;
				break;

			case 2: //FATAL_INT_SW_ERROR = 2
				s_CMCause = FATAL_INT_SW_ERROR;
				break;

			case 3: //MISSING_FRAME_ERROR = 3
				s_CMCause = MISSING_FRAME_ERROR;
				break;

			case 4: //NO_SW_VERSION = 4
				s_CMCause = NO_SW_VERSION;
				break;

			case 5: //INCOMPATIBLE_SW = 5
				s_CMCause = INCOMPATIBLE_SW;
				break;

			case 6: //SYSTEM_RESET = 6
				s_CMCause = SYSTEM_RESET;
				break;

			case 8: //V52_TEST_REQ = 8
				s_CMCause = V52_TEST_REQ;
				break;

			case 11: //HB_DISABLED = 11
				s_CMCause = HB_DISABLED;
				break;

			case 12: //USER_DISABLED = 12
				s_CMCause = USER_DISABLED;
				break;

			case 13: //SWDL_REQ = 13
				s_CMCause = SWDL_REQ;
				break;

			case 14: //USER_REQ = 14
				s_CMCause = USER_REQ;
				break;

			case 15: //FAILSOFT = 15
				s_CMCause = FAILSOFT;
				break;

			case 17: //BAD_FLASH_ERROR = 17
				s_CMCause = BAD_FLASH_ERROR;
				break;

			default:
				s_CMCause = "N/A";
	    }

	    Audit.audit(1010, FILE, "Exit translateCMCauses() return: " + s_CMCause);

		return(s_CMCause);
	}
	
	/**
	 * Method to translate the Control Card and Power Supply state number to its text form
	 */
	private String translateCCandPSStates(int g_state)
	{
		String s_CCPSState = "N/A";

		Audit.audit(1009, FILE, "Enter translateCCandPSStates()" +
		"arguments: g_state = " + g_state);

		switch ( g_state ) {

			case 1: //UNKNOWN = 1
				s_CCPSState = UNKNOWN;
				break;

			case 2: //CRITICAL_MALFUNCTION = 2
				s_CCPSState = CRITICAL_MALFUNCTION;
				break;

			case 3: //MAJOR_MALFUNCTION = 3
				s_CCPSState = MAJOR_MALFUNCTION;
				break;

			case 4: //MINOR_MALFUNCTION = 4
				s_CCPSState = MINOR_MALFUNCTION;
				break;

			case 5: //WARNING_MALFUNCTION = 5
				s_CCPSState = WARNING_MALFUNCTION;
				break;

			case 6: //INTERMEDIATE_MALFUNCTION = 6
				s_CCPSState = INTERMEDIATE_MALFUNCTION;
				break;

			case 7: //ENABLED = 7
				s_CCPSState = ENABLED;
				break;

			default:
				s_CCPSState = "N/A";
	    }

	    Audit.audit(1010, FILE, "Exit translateCCandPSStates() return: " + s_CCPSState);

		return(s_CCPSState);
	}
	
	/**
	 * Method to translate the Control Card cause number to its text form
	 */
	private String translateCCCauses(int g_cause)
	{
		String s_CCCause = "N/A";

		Audit.audit(1009, FILE, "Enter translateCCCauses()" +
		"arguments: g_cause = " + g_cause);

		switch ( g_cause ) {

			case 1: //NO_REASON = 1
				s_CCCause = NO_REASON;
				break;

			case 2: //PPS_FAILURE_AFTER_START = 2
				s_CCCause = PPS_FAILURE_AFTER_START;
				break;

			case 3: //PPS_FAILURE_ON_START = 3
				s_CCCause = PPS_FAILURE_ON_START;
				break;

			case 4: //EXT_5MHZ_LOSS = 4
				s_CCCause = EXT_5MHZ_LOSS;
				break;

			case 5: //EXT_REF_LOCK = 5
				s_CCCause = EXT_REF_LOCK;
				break;

			default:
				s_CCCause = "N/A";
	    }

	    Audit.audit(1010, FILE, "Exit translateCCCauses() return: " + s_CCCause);

		return(s_CCCause);
	}
	
	/**
	 * Method to translate the Power Supply cause number to its text form
	 */
	private String translatePSCauses(int g_cause)
	{
		String s_PSCause = "N/A";

		Audit.audit(1009, FILE, "Enter translatePSCauses()" +
		"arguments: g_cause = " + g_cause);

		switch ( g_cause ) {

			case 1: //NO_REASON = 1
				s_PSCause = NO_REASON;
				break;

			case 2: //TEMP_PROBE_NOT_DET = 2
				s_PSCause = TEMP_PROBE_NOT_DET;
				break;

			case 3: //ENT_BATT_REV_MODE = 3
				s_PSCause = ENT_BATT_REV_MODE;
				break;

			default:
				s_PSCause = "N/A";
	    }

	    Audit.audit(1010, FILE, "Exit translatePSCauses() return: " + s_PSCause);

		return(s_PSCause);
	}

	/**
	 * Method that writes all the data values to a string and hands it to the history tab
	 */
	public void writeToFile( ) 
	{
		Audit.audit(1009, FILE,
		"Enter writeToFile()");

		//write a header and then call the history class to append the string
		String s_string = "Comparator Tab Information: \n";
		s_string += "---------------------------------------------------------\n";
		s_string += "Object Name"  + "\t\t" +
		"State" + "\t\t\t" + "Cause" + "\n";
		s_string += "---------------------------------------------------------\n";

		// Every cell, including the name column, is followed by two tabs, so each line ends with
		// trailing tabs before the newline.
		for(int row=0; row<m_table.getRowCount(); row++) {
			for(int column=0; column<m_table.getColumnCount(); column++) {
				s_string += m_table.getValueAt(row, column) + "\t\t";
			}
			s_string += "\n";
		}
		s_string += "---------------------------------------------------------\n\n";

		//append the table contents to the history output
		m_history.appendString(s_string);

		Audit.audit(1010, FILE,
		"Exit writeToFile()");
	}

	/**
	 * Method that pops up the error dialog
	 * @param g_errNum - error num to be displayed
	 */
	private void popupError(int g_errNum) 
	{
		// No dialog is raised while the window is hidden; the error is then recorded only by the
		// audit call made before this one.
		if ( m_window.isVisible() )
		{
			m_errPopup.display(g_errNum);
		}
	}
}
