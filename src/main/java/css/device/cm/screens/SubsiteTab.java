/*
 * Shows the state and cause of 15 subsites in a three-column Swing table and copies live changes
 * into a shared HistoryTab. The constructor only stores the HistoryTab. buildScreen must run
 * before every other method, because it creates m_table and stores the window that is later
 * unlocked and checked for visibility. Bulk results come in through updateSSParams, which maps
 * each 1-based instance number to a table row, and single trap events come in through
 * realTimeUpdate, which also adds a history entry. Both paths turn numeric codes into text through
 * the two private translate methods, and writeToFile hands a tab-separated dump of the table to
 * the HistoryTab.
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
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import pnm.ui.UIInternalFrame;
import pnm.util.Audit;

/***********************************************************************
 * The SubsiteTab class creates the Subsite tab.
 **********************************************************************/
public class SubsiteTab extends JPanel implements CssConstants, DeviceErrorCodes 
{
  /** File name */
  private final String FILE = "SubsiteTab";
	
  /** Subsite States Messages */
  private final String UNKNOWN = "Unknown";
  private final String ENABLED = "Enabled";
  private final String CRITICAL_MALFUNCTION = "Critical Malfunction";
  private final String UNCONFIGURED = "Unconfigured";
	
  /** Causes Messages */
  private final String NO_REASON = "No Reason";
  /**
   * LINK_FAILURE is shown for cause code 2, EXPECTED_BOARD_MISSED for 3 and
   * SS_LINK_UNCONFIGURED_BY_USER for 4, with NO_REASON for code 1, as chosen in translateSSCauses.
   */
  private final String LINK_FAILURE = "Subsite Link Down";
  private final String EXPECTED_BOARD_MISSED = "Subsite Configured Wireline Missing";
  private final String SS_LINK_UNCONFIGURED_BY_USER = "Subsite Link Not Configured By User";
	
  /**  CssJTable - the subsite states and causes table */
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
  public SubsiteTab(HistoryTab g_history)
  {
	// The HistoryTab is held for realTimeUpdate and writeToFile, and the one-by-one grid makes the
	// single scroll pane added in buildScreen fill the whole tab.
	m_history = g_history;
	setLayout(new GridLayout(1,1));
  }

  /***********************************************************************
   * Called to build the content of the screen.
   **********************************************************************/
  public void buildScreen( UIInternalFrame g_window, StatusBarListener g_statusBarListener )
  {
	Audit.audit(1009,FILE,"Enter buildScreen() arguments:" +
			"g_window = " + g_window + " g_statusBarListener = " + g_statusBarListener);
    // Kept so updateSSParams can unlock the window and popupError can test its visibility; both
    // dereference it, so buildScreen has to run first.
    m_window = g_window;

	//set up subsite tab table
	
    Object[][] subsiteData = {
      { "1",  "", "" },
      { "2",  "", "" },
      { "3",  "", "" },
      { "4",  "", "" },
      { "5",  "", "" },
      { "6",  "", "" },
      { "7",  "", "" },
      { "8",  "", "" },
      { "9",  "", "" },
      { "10", "", "" },
      { "11", "", "" },
      { "12", "", "" },
      { "13", "", "" },
      { "14", "", "" },
      { "15", "", "" }
       };

     String[] columnNames = { "Subsite ID",
                              "State",
			      "Cause" };
     // The model starts with fixed IDs 1 to 15 in column 0 and blank state and cause cells, so a
     // row index is the subsite ID minus one, which both update paths rely on.
     DefaultTableModel subsiteTableModel = new DefaultTableModel( subsiteData, columnNames );
     m_table = new CssJTable( subsiteTableModel );
     // With auto-resize off, the preferred widths set below (75 + 90 + 250 = 415) are kept even
     // though the pane is 400 wide, so a horizontal scroll bar can appear.
     m_table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
     // JTable.setValueAt takes view column indices, so blocking drag reordering keeps view columns
     // 1 and 2 on State and Cause for every update.
     m_table.getTableHeader().setReorderingAllowed(false);
     m_table.setShowHorizontalLines(true);
     m_table.setShowVerticalLines(true);

     JScrollPane scrollPane = new JScrollPane(m_table);
     scrollPane.setPreferredSize(new Dimension(400, 285));
     add(scrollPane);

    ((JTextField)m_table.getCellEditor(0,0).getTableCellEditorComponent(m_table, null, true, 0, 0)).setEnabled(false);
    ((JTextField)m_table.getCellEditor(0,0).getTableCellEditorComponent(m_table, null, true, 0, 1)).setEnabled(false);
    ((JTextField)m_table.getCellEditor(0,0).getTableCellEditorComponent(m_table, null, true, 0, 2)).setEnabled(false);
	
    //Set the tool tips for table headings
     {
	// getHeaderRenderer returns only a renderer set on the column itself, which is null by
	// default; instanceof is false for null, so a tooltip is set only when such a renderer exists.
	TableCellRenderer cellRenderer = m_table.getColumnModel().getColumn(0).getHeaderRenderer();
	if (cellRenderer instanceof DefaultTableCellRenderer)
	    ((DefaultTableCellRenderer)cellRenderer).setToolTipText("Subsite ID");
	
	TableCellRenderer cellRenderer1 = m_table.getColumnModel().getColumn(1).getHeaderRenderer();
	if (cellRenderer1 instanceof DefaultTableCellRenderer)
	    ((DefaultTableCellRenderer)cellRenderer1).setToolTipText("State");
	
	TableCellRenderer cellRenderer2 = m_table.getColumnModel().getColumn(2).getHeaderRenderer();
	if (cellRenderer2 instanceof DefaultTableCellRenderer)
	    ((DefaultTableCellRenderer)cellRenderer2).setToolTipText("Cause");
	
	TableColumn           column = null;
	
	// Widths go by index: 75 for the ID, 90 for State and 250 for Cause, whose texts are the
	// longest.
	for (int i = 0; i < columnNames.length; i++) 
	{
	    if (i == 0) 
		{
		    column = m_table.getColumnModel().getColumn(i);
		    column.setPreferredWidth(75);
		}
	    else if (i == 1) 
		{
		   column = m_table.getColumnModel().getColumn(i);
		   column.setPreferredWidth(90);
		}
	    else if (i == 2) 
		{
		    column = m_table.getColumnModel().getColumn(i);
		    column.setPreferredWidth(250);
		}
	}
     }
	 Audit.audit(1010, FILE, "Exit buildScreen()");
  } 

  /***********************************************************************
   * Initalize blanks every field in the panel.
   **********************************************************************/
  public void initialize()
  {
	Audit.audit(1009,FILE,"Enter initialize()");
    // Clears State and Cause in every row but leaves column 0, so the fixed subsite IDs survive
    // and later row lookups still line up.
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
	Audit.audit(1010,FILE,"Exit initialize()");
  }

 /***********************************************************************
   * Receive Parameter response updates
   **********************************************************************/
    public void updateSSParams(int g_error, Integer[] g_Instance, 
				 Integer[] g_State, Integer[] g_Cause)
  {
	// The three arrays are read in parallel, so entry i of g_Instance, g_State and g_Cause
	// describes one subsite; a nonzero g_error leaves the table untouched and raises an error
	// popup instead.
	Audit.audit(1009,FILE,"Enter updateSSParams()arguments: " +
			"g_error = " + g_error + "g_instance = " + g_Instance +
			"g_state = " + g_State + "g_cause = " + g_Cause);
	// The try covers only the update branch, so execution reaches unlockWindow after a success,
	// after a reported error and after a caught NumberFormatException alike, releasing the window
	// for the next request.
	try {
    if (g_error == 0)
      {
        // Stops at the array end or after 15 entries, the table's row count. Instance numbers are
        // 1-based, so instance 4 with state 3 and cause 2 writes Enabled and Subsite Link Down
        // into row 3.
        for(int i=0;i<g_Instance.length && i !=15;++i)
	      updateSSStateCause((g_Instance[i].intValue())-1, g_State[i].intValue(), g_Cause[i].intValue());
      }
    else
      {
	Audit.audit(1002,FILE,"Error in getting Subsite State and Cause fields");
	// The popup appears only if the window is visible, as popupError decides.
	popupError(-393372);
      }
	} catch(NumberFormatException nfe)
     {
	 Audit.audit(1002,FILE,"Number Format Exception while updating SS Params");
     }
		// re-enable the window.
		m_window.unlockWindow();
		Audit.audit(1010, FILE, "Exit updateSSParams()");
  }
	
  
	 /***********************************************************************
	 *  Updates the State & Cause 
	 **********************************************************************/
    public void updateSSStateCause(int g_row, int g_state, int g_cause)
  {
	Audit.audit(1009,FILE,"Enter updateSSStateCause()" +
			" arguments:g_row = " + g_row + "g_state = " + g_state +
						"g_cause = " + g_cause);
    // g_row is the 0-based table row, so callers pass the subsite ID minus one; codes that do not
    // match are written as N/A.
    String stateStr = translateSSStates(g_state);
    String causeStr = translateSSCauses(g_cause);
    m_table.setValueAt(stateStr, g_row,1);
    m_table.setValueAt(causeStr, g_row,2);
	Audit.audit(1010,FILE,"Exit updateSSStateCause()");
  }


  /***********************************************************************
   * realTimeUpdate.  A trap has been received.
   * instance = stateNum 
   **********************************************************************/
    public void realTimeUpdate(String d_time, String stateNum, String stateVal,
				 String causeNum, String causeVal)
  {
    // Each starts at -1, so a field that fails to parse keeps -1, and a state or cause of -1
    // translates to N/A.
    int state=-1; 
    int cause=-1; 
    int row=-1;
	Audit.audit(1009,FILE,"Enter realTimeUpdate()arguments: " +
			"g_time = " + d_time + "g_stateNum = " + stateNum +
			"g_stateVal = " + stateVal + "g_causeNum = " + causeNum +
			"g_causeVal = " + causeVal);
    // The subsite number is the text after the last dot of the trap's state identifier, and with
    // no dot lastIndexOf gives -1 so the whole string is used. For example, an identifier ending
    // in .7 with stateVal 2 and causeVal 3 sets row 6 to Critical Malfunction and Subsite
    // Configured Wireline Missing.
    int lastOccur = stateNum.lastIndexOf("."); //find the last occurance of . in trap
    try{
      String rowStr = stateNum.substring(lastOccur + 1);      
      row = new Integer(rowStr).intValue() - 1; //get the subsite number
      state = new Integer(stateVal).intValue(); //get the state value
      cause = new Integer(causeVal).intValue(); //get the cause value
      }
      catch (NumberFormatException nfe)
      {
	  Audit.audit(1002,FILE,"Number Format Exception while processing the Trap for SS");
      }
    String stateStr = translateSSStates(state);
    String causeStr = translateSSCauses(cause);
    m_table.setValueAt(stateStr, row,1);
    m_table.setValueAt(causeStr, row,2);
    // The history entry names the subsite with its 1-based number, so row 6 becomes Subsite.7, and
    // it carries the same texts just written to the table.
    String subsite = "Subsite." + (row + 1);
    m_history.updateHistoryTable(d_time, subsite,stateStr, causeStr);
	Audit.audit(1010,FILE,"Exit realTimeUpdate()");
  }
  
    
  /***********************************************************************
	* Translates the Subsite States 
	**********************************************************************/
  private String translateSSStates(int g_state)
  {
   // Returned for any code outside 1 to 4, including the -1 left by a failed parse in
   // realTimeUpdate.
   String ssState = "N/A";
	Audit.audit(1009,FILE,"Enter translateSSStates()arguments: " +
				"g_state = " + g_state);
    switch ( g_state )
    {
      case 1:
        ssState = UNKNOWN;
      break;

      case 2:
		ssState = CRITICAL_MALFUNCTION;
      break;

      case 3:
        ssState =  ENABLED;
      break;
            
      case 4:
        ssState = UNCONFIGURED;
      break;
 			
      default:
      break;
   }

   Audit.audit(1010, FILE, "Exit translateSSStates() return: "+ssState);
   return ssState;
  }
	
	/***********************************************************************
	* Translates the Subsite Causes 
	**********************************************************************/
  private String translateSSCauses(int g_cause)
  {
   // Returned for any cause code outside 1 to 4.
   String ssCause = "N/A";
	Audit.audit(1009,FILE,"Enter translateSSCauses()arguments: " +
				"g_cause = " + g_cause);
    switch ( g_cause )
    {
      case 1:
        ssCause = NO_REASON;
      break;

      case 2:
		ssCause = LINK_FAILURE;
      break;

      case 3:
		ssCause = EXPECTED_BOARD_MISSED;
      break;
      
      case 4:
        ssCause = SS_LINK_UNCONFIGURED_BY_USER;
      break;

      default:
      break;
    }
	 Audit.audit(1010, FILE, "Exit translateSSCauses() return: "+ssCause);
   return ssCause;
  }

    //write SS state to file
  public void writeToFile()
  {
      Audit.audit(1009, FILE, "Enter writeToFile()");
      // Builds a text block: a title, then a header between dashed rules, then one line per row in
      // which each cell is followed by two tab characters, for example "1", "Enabled", "No Reason"
      // each followed by two tabs. Blank cells add nothing but their tabs, and the block goes to
      // the HistoryTab instead of being written here.
      String str =  new String("Subsite Tab Information: \n");
      str = str + new String("---------------------------------------------------------\n");
      str = str + new String("Subsite ID" + "\t\t" + "State" + "\t\t\t"+"Cause\n");
      str = str + new String("---------------------------------------------------------\n");
      for (int row = 0; row < m_table.getRowCount(); row++) {
	  for (int column = 0; column < m_table.getColumnCount(); column++) {
	      str = str + m_table.getValueAt(row, column) + "\t\t";
	  }
	  str = str + "\n";
      }
      str = str + new String("---------------------------------------------------------\n\n");
      m_history.appendString(str);
      Audit.audit(1010, FILE, "Exit writeToFile()");
  }

    /***********************************************************************
   * Helper method for popping up an error of passed-in id.
   **********************************************************************/
  private void popupError( int id )
  {
    // only show the error while the window is visible
    if (m_window.isVisible())
    {
      // Errors raised while the window is hidden are dropped rather than held, and the id goes
      // unchanged to ErrorPopup.
      m_errPopup.display(id);
    }
  }
	
}
