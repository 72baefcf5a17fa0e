/*
 * Shows the state and cause of 8 wirelines in a three-column Swing table and records live changes
 * in the shared HistoryTab. buildScreen creates m_table and stores the window, and it must come
 * before any other call, since initialize, the update methods, writeToFile and popupError all use
 * those fields. updateWLParams fills rows from parallel arrays in a bulk response and then unlocks
 * the window, while realTimeUpdate applies a single trap and also adds a history entry.
 * translateWLStates turns state codes 1 to 6 into text and translateWLCauses turns cause codes 1
 * to 7 into text, with N/A for any other code, and writeToFile hands a tab-separated dump of the
 * table to the HistoryTab.
 */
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import pnm.ui.UIInternalFrame;
import pnm.util.Audit;

/***********************************************************************
 * The WirelineTab class creates the Wireline tab.
 **********************************************************************/
public class WirelineTab extends JPanel implements CssConstants, DeviceErrorCodes 
{
  /** File name */
  private final String FILE = "WirelineTab";
	
  /** Wireline States Messages */
  private final String UNKNOWN = "Unknown";
  /**
   * State text by code as mapped in translateWLStates: 1 Unknown, 2 Critical Malfunction, 3 Not
   * Present, 4 UnExpected, 5 Enabled and 6 Unconfigured.
   */
  private final String CRITICAL_MALFUNCTION = "Critical Malfunction";
  private final String NOT_PRESENT = "Not Present";
  private final String UNEXPECTED = "UnExpected";
  private final String ENABLED = "Enabled";
  private final String UNCONFIGURED = "Unconfigured";
	
  /** Causes Messages */
  private final String NO_REASON = "No Reason";
  /**
   * The cause texts from here down match codes 2 to 7 in order, and NO_REASON is code 1, as mapped
   * in translateWLCauses.
   */
  private final String WL_BOARD_FAILURE = "Wireline Board Failure During Initialization";
  private final String UNEXPECTED_BOARD = "Unexpected Board. Wireline Present, All Ports Disabled";
  private final String EXPECTED_BOARD = "Expected Board. Wireline Missing, Ports Enabled";
  private final String WL_NOT_PRESENT_AND_UNCONFIGURED_BY_USER = "Wireline Not In Use";
  private final String NO_SOFTWARE_VERSION = "Wireline Missing Software Version";
  private final String INCOMPATIBLE_SOFTWARE = "Wireline Software Incompatible With Control Card";

	
  /** CssJTable - the wireline table */
  public CssJTable m_table;
  
  /** The ui internal frame window in which this screen resides */
  private UIInternalFrame m_window;

  /** The error popup */
  private ErrorPopup m_errPopup = new ErrorPopup();
  
  /** The HistoryTab */
  private HistoryTab m_history;

  
  /**
   * Constructor
   */
  public WirelineTab(HistoryTab g_history)
  {
	// The HistoryTab is held for realTimeUpdate and writeToFile, and the one-by-one grid lets the
	// single scroll pane added in buildScreen fill the tab.
	m_history = g_history;
	setLayout(new GridLayout(1,1));
  } 
  
  /***********************************************************************
   * Called to build the content of the screen.
   **********************************************************************/
  public void buildScreen( UIInternalFrame g_window, StatusBarListener g_statusBarListener )
  {
	Audit.audit( 1009, this.toString(),
						"Enter buildScreen() arguments:" +
                        "g_window = " + g_window +
                        " g_statusBarListener = " + g_statusBarListener);  
    // Stored for updateWLParams, which unlocks it, and for popupError, which checks its
    // visibility; both dereference it, so it must be set here first.
    m_window = g_window;
            
    Object[][] wlData = {
      { "1", "", "" },
      { "2", "", "" },
      {	"3", "", "" },
      { "4", "", "" },
      { "5", "", "" },
      { "6", "", "" },
      { "7", "", "" },
      { "8", "", "" }
       };

     String[] columnNames = { "Wireline ID",
                              "State",
			      "Cause" };
     // Rows hold fixed IDs 1 to 8 with blank state and cause cells, so a row index equals the
     // wireline ID minus one, and both update paths depend on that.
     DefaultTableModel wlTableModel = new DefaultTableModel( wlData, columnNames );
     m_table = new CssJTable( wlTableModel );
     // Auto-resize is off, so the widths set below (75 + 90 + 250 = 415) are kept inside the
     // 400-pixel-wide pane and a horizontal scroll bar can appear.
     m_table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
     // setValueAt works on view columns, so forbidding reordering keeps columns 1 and 2 on State
     // and Cause for every update.
     m_table.getTableHeader().setReorderingAllowed(false);
     m_table.setShowHorizontalLines(true);
     m_table.setShowVerticalLines(true);
        
     JScrollPane scrollPane = new JScrollPane(m_table);
     scrollPane.setPreferredSize(new Dimension(400,250));
     add(scrollPane);

   TableColumn           column = null;
   // Widths go by index: 75 for the ID, 90 for State and 250 for Cause, which has the longest
   // texts, up to the unexpected-board message.
   for ( int i = 0; i < columnNames.length; i++ ) 
   {
     if ( i == 0 ) 
       {
	 column = m_table.getColumnModel().getColumn(i);
	 column.setPreferredWidth(75);
       }
     else if ( i == 1 ) 
       {
	 column = m_table.getColumnModel().getColumn(i);
	 column.setPreferredWidth(90);
       }
     else if ( i == 2 ) 
       {
	 column = m_table.getColumnModel().getColumn(i);
	 column.setPreferredWidth(250);
       }
       
   }
	 	//Set the tool tips for table headings
	 {
		 // A TableColumn's own header renderer is null unless one was set, and instanceof is false
		 // for null, so each tooltip is applied only when such a renderer exists.
		 TableCellRenderer cellRenderer = m_table.getColumnModel().getColumn(0).getHeaderRenderer();
		 if (cellRenderer instanceof DefaultTableCellRenderer)
			 ((DefaultTableCellRenderer)cellRenderer).setToolTipText("Wireline ID");
		 
		 TableCellRenderer cellRenderer1 = m_table.getColumnModel().getColumn(1).getHeaderRenderer();
		 if (cellRenderer1 instanceof DefaultTableCellRenderer)
			 ((DefaultTableCellRenderer)cellRenderer1).setToolTipText("State");
		 
		 TableCellRenderer cellRenderer2 = m_table.getColumnModel().getColumn(2).getHeaderRenderer();
		 if (cellRenderer2 instanceof DefaultTableCellRenderer)
			 ((DefaultTableCellRenderer)cellRenderer2).setToolTipText("Cause");
		 
	 }	 
	 Audit.audit( 1010, this.toString(), "Exit buildScreen()");  
  } 
  
  /***********************************************************************
   * Initalize blanks every field in the panel.
   **********************************************************************/
  public void initialize()
  {
	Audit.audit( 1009, this.toString(), "Enter initialize()");  
    // Blanks State and Cause in all eight rows but leaves the ID column, so row positions keep
    // matching wireline numbers.
    for ( int row = 0; row < m_table.getRowCount(); row++ )
    {
      for ( int column = 0; column < m_table.getColumnCount(); column++ )
      {
        // do not clear first column (the ID # col)
        if( column != 0 )
        {
          m_table.setValueAt( "", row, column );
        }
      }
    }
	Audit.audit( 1010, this.toString(), "Exit initialize()");  
  }
  
  /***********************************************************************
   * Receive Parameter response updates
   **********************************************************************/
    public void updateWLParams(int g_error, Integer[] g_Instance, 
				 Integer[] g_State, Integer[] g_Cause)
  {
	// Entry i of g_Instance, g_State and g_Cause describe the same wireline. A nonzero g_error
	// skips the table and raises an error popup instead.
	Audit.audit( 1009, this.toString(),
						"Enter updateWLParams()arguments: " +
                        "g_error = " + g_error +
                        "g_instance = " + g_Instance +
						"g_state = " + g_State + "g_cause = " + g_Cause);
	// Only the update branch is inside the try, so unlockWindow below runs after success, a
	// reported error or a caught NumberFormatException alike.
	try {
    if (g_error == 0)
      {
	// Stops at the array end or after 8 entries, the table's row count. Instance 2 with state 6
	// and cause 5 writes Unconfigured and Wireline Not In Use into row 1.
	for(int i=0;i<g_Instance.length && i !=8;++i)
	    updateWLStateCause((g_Instance[i].intValue())-1, g_State[i].intValue(), g_Cause[i].intValue());
		
      }
    else
      {
	Audit.audit(1002,FILE,"Error in getting Wireline State and Cause fields");
	// Shown only while the window is visible, as popupError decides.
	popupError(-393371);
      }
	} catch(NumberFormatException nfe)
     {
	 Audit.audit(1002,FILE,"Number Format Exception while updating WL Params");
     }
		// re-enable the window.
		m_window.unlockWindow();
	Audit.audit( 1010, FILE, "Exit updateWLParams()");  
  }
	

	 /***********************************************************************
	 *  Updates the Wireline State & Cause 
	 **********************************************************************/
     public void updateWLStateCause(int g_row, int g_state, int g_cause)
  {
	Audit.audit( 1009, FILE,
			"Enter updateChlStateCause() arguments:" +
			"g_row = " + g_row + "g_state = " + g_state + "g_cause = " + g_cause);
    // g_row is the 0-based table row, so callers pass the wireline ID minus one, and codes outside
    // the known ranges are written as N/A.
    String stateStr = translateWLStates(g_state);
    String causeStr = translateWLCauses(g_cause);
    m_table.setValueAt(stateStr, g_row,1);
    m_table.setValueAt(causeStr, g_row,2);
	Audit.audit( 1010, FILE,		"Exit updatePSStateCause()");
  }

  /***********************************************************************
   * realTimeUpdate.  A trap has been received.
   **********************************************************************/
    public void realTimeUpdate(String d_time, String stateNum, String stateVal,
				 String causeNum, String causeVal)
  {
    // Each starts at -1, so a value that fails to parse stays -1, and -1 translates to N/A for
    // both state and cause.
    int state=-1; 
    int cause=-1; 
    int row=-1;
	Audit.audit( 1009, FILE,
			"Enter realTimeUpdate()arguments: " +
			"g_time = " + d_time + "g_stateNum = " + stateNum +
						"g_stateVal = " + stateVal + "g_causeNum = " + causeNum + "g_causeVal = " + causeVal);
    // The wireline number is whatever follows the last dot of the trap's state identifier, and
    // without a dot the whole string is used. An identifier ending in .5 with stateVal 4 and
    // causeVal 3 puts UnExpected and the unexpected-board cause into row 4.
    int lastOccur = stateNum.lastIndexOf("."); //find the last occurance of . in trap
    String rowStr;
    try{
      rowStr = stateNum.substring(lastOccur + 1);      
      row = new Integer(rowStr).intValue() - 1; //get the wireline number
      state = new Integer(stateVal).intValue(); //get the state value
      cause = new Integer(causeVal).intValue(); //get the cause value
      }
      catch (NumberFormatException nfe)
      {
	  Audit.audit(1002,FILE,"Number Format Exception while processing the Trap");
      }
    String stateStr = translateWLStates(state);
    String causeStr = translateWLCauses(cause);
    m_table.setValueAt(stateStr, row,1);
    m_table.setValueAt(causeStr, row,2);
    // The history label uses the 1-based number, so row 4 becomes Wireline.5, with the same texts
    // shown in the table.
    String wireline = "Wireline." + (row + 1);
    m_history.updateHistoryTable(d_time, wireline,stateStr, causeStr);
	Audit.audit( 1010, FILE, "Exit realTimeUpdate()");
  }
 
      
  /***********************************************************************
	* Translates the Wireline States 
	**********************************************************************/
  private String translateWLStates(int g_state)
  {
   // Returned for any state code outside 1 to 6, such as the -1 left by a failed parse.
   String wlState = "N/A";
	Audit.audit( 1009, FILE, "Enter translateWLStates()arguments: "+ "g_state = " + g_state);
    switch ( g_state )
    {
      case 1:
        wlState = UNKNOWN;
        break;

      case 2:
		wlState = CRITICAL_MALFUNCTION;
        break;

      case 3:
        wlState = NOT_PRESENT;
        break;

      case 4:
		wlState = UNEXPECTED;
        break;

      case 5:
		wlState = ENABLED;
        break;

      case 6:
        wlState = UNCONFIGURED;
        break;

      default:
        break;
      }
	  Audit.audit( 1010, FILE, "Exit translateWLStates() return: "+ wlState);
		return wlState;
  }
  
    /***********************************************************************
	* Translates the Wireline Causes 
	**********************************************************************/
  private String translateWLCauses(int g_cause)
  {
   // Returned for any cause code outside 1 to 7.
   String wlCause = "N/A";
		Audit.audit( 1009, FILE, "Enter translateWLCauses()arguments: "+ "g_cause = " + g_cause);
    switch ( g_cause )
    {
      case 1:
        wlCause = NO_REASON;
        break;

      case 2:
		wlCause = WL_BOARD_FAILURE;
        break;

      case 3:
		wlCause = UNEXPECTED_BOARD;
        break;
      
      case 4:
		wlCause = EXPECTED_BOARD;
        break;

      case 5:
		wlCause = WL_NOT_PRESENT_AND_UNCONFIGURED_BY_USER;
        break;

      case 6:
        wlCause = NO_SOFTWARE_VERSION;
        break;

      case 7:
        wlCause = INCOMPATIBLE_SOFTWARE;
        break;
 
      default:
        break;
      }
	  Audit.audit( 1010, FILE, "Exit translateWLCauses() return: "+ wlCause);
		return wlCause;
  }

  //write wireline states and cause to file
  public void writeToFile()
  {
    Audit.audit( 1009, this.toString(), "Enter writeToFile()");
	  // Builds a text block with a title, a header between dashed rules and one line per row in
	  // which every cell is followed by two tab characters; the block is handed to the HistoryTab
	  // rather than written to a file here.
	  String str =  new String("Wireline Tab Information: \n");
	  str = str + new String("---------------------------------------------------------\n");
	  str = str + new String("Wireline ID" + "\t\t" + "State" + "\t\t"+"Cause\n");
	  str = str + new String("---------------------------------------------------------\n");
    for (int row = 0; row < m_table.getRowCount(); row++) {
      for (int column = 0; column < m_table.getColumnCount(); column++) {
				str = str + m_table.getValueAt(row, column) + "\t\t";
      }
			str = str + "\n";
    }
	  str = str + new String("---------------------------------------------------------\n\n");
    m_history.appendString(str);
		Audit.audit( 1010, this.toString(), "Exit writeToFile()");
  }
	
  /***********************************************************************
   * Helper method for popping up an error of passed-in id.
   **********************************************************************/
  private void popupError( int g_id )
  {
    // only show the error while the window is visible
    if (m_window.isVisible())
    {
      // An error raised while the window is hidden is dropped, and the id is passed unchanged to
      // ErrorPopup.
      m_errPopup.display(g_id);
    }
  }

  
}//end of class WirelineTab
